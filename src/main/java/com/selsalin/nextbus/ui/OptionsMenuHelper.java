/*
 * Shared options menu for the app's screens. createOptionMenus inflates the activity_main menu and
 * can hide one item, and onMenuSelected turns a chosen item into the matching screen or the
 * disclaimer dialog.
 */
package com.selsalin.nextbus.ui;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.lib.activity.AllRoutesActivity;
import com.selsalin.nextbus.lib.activity.FavStopsActivity;
import com.selsalin.nextbus.lib.activity.GoogleMapView;
import com.selsalin.nextbus.lib.activity.NearbyActivity;
import com.selsalin.nextbus.lib.activity.SearchActivity;

public class OptionsMenuHelper {
	public static void createOptionMenus(AppCompatActivity activity, Menu menu,
			int itemIdToHide) {
		MenuInflater inflater = activity.getMenuInflater();
		inflater.inflate(R.menu.activity_main, menu);

		// Values of 0 or below hide nothing; otherwise every item whose id equals itemIdToHide is
		// hidden, normally the screen already open.
		if (itemIdToHide > 0)
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				if (item.getItemId() == itemIdToHide) {
					item.setVisible(false);
				}

			}
	}

	/**
	 * @param item
	 * @param context
	 * @return true if the event is handled
	 */
	public static boolean onMenuSelected(MenuItem item, Context context) {
		int id = item.getItemId();
		// Each known id starts its activity with a bare Intent that carries no extras and reports
		// true. The disclaimer instead opens a dialog in place rather than a new screen.
		if (id == R.id.itemSearch) {
			Intent intent = new Intent(context, SearchActivity.class);
			context.startActivity(intent);
			return true;
		} else if (id == R.id.itemNearby) {
			Intent intent = new Intent(context, NearbyActivity.class);
			context.startActivity(intent);
			return true;
		} else if (id == R.id.itemMap) {
			Intent intent = new Intent(context, GoogleMapView.class);
			context.startActivity(intent);
			return true;
		} else if (id == R.id.itemRoutes) {
			Intent intent = new Intent(context, AllRoutesActivity.class);
			context.startActivity(intent);
			return true;
		} else if (id == R.id.itemFav) {
			Intent intent = new Intent(context, FavStopsActivity.class);
			context.startActivity(intent);
			return true;
		} else if (id == R.id.itemDisclaimer) {
			DisclaimerGUI.showAlert(context);
			return true;
		} else {
			// Unknown ids return false, so the caller can pass the item on to its own or the
			// default handling.
			return false;
		}
	}
}
