/*
 * Shows one route at one stop with its live prediction and a save toggle. onCreateView takes the
 * ids from the host activity's intent, and populateRouteStopInfo builds a single row from them
 * into routeInfoLayout. forceRefresh and saveFavorate reuse the same ids to rebuild the row or
 * flip its saved state.
 */
package com.selsalin.nextbus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.DataLayerFactory;
import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.RouteDepatureTimes;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.utils.AnalyticsHelper;
import com.selsalin.nextbus.utils.Logger;


public class RouteInfoFragment extends Fragment {

	private final static String TAG = "RouteInfoFragment";

	private int routeId;
	private int stopId;

	private View fragmentView = null;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle b) {
		Logger.debug(TAG, "create for the first time");
		LinearLayout linearLayout;
		View rootView = layoutInflater.inflate(R.layout.routeinfofragment, parent, false);
		fragmentView = rootView;
		Activity act = getActivity();
		Intent intent = act.getIntent();
		// Missing extras default to 0, which then goes to the data layer like any other id; if no
		// stop has that id, the layout is left empty.
		routeId = intent.getIntExtra("ROUTE_ID", 0);
		stopId = intent.getIntExtra("STOP_ID", 0);
		linearLayout = rootView.findViewById(R.id.routeInfoLayout);
		populateRouteStopInfo(linearLayout);
		return rootView;
	}

	@Override
	public void onPause() {
		Logger.debug(TAG, "OnPause");
		super.onPause();
	}

	@Override
	public void onStart() {
		Logger.debug(TAG, "OnStart");
		super.onStart();
	}

	@Override
	public void onSaveInstanceState(Bundle b) {
		Logger.debug(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(b);
	}


	public void forceRefresh() {
		Logger.info(TAG, "force refresh NearbyFragment");
		Activity act = getActivity();
		LinearLayout linearLayout = act.findViewById(R.id.routeInfoLayout);
		if (linearLayout != null) {
			// Views are removed first because populateRouteStopInfo adds a row on each call;
			// without this step a refresh would stack a second copy.
			linearLayout.removeAllViews();
			populateRouteStopInfo(linearLayout);
		}
	}

	public void saveFavorate() {
		Activity act = getActivity();
		Context ctx = act.getApplicationContext();
		AnalyticsHelper analytics = AnalyticsHelper.getInstance(ctx);

		DataAccessLayer dal = DataLayerFactory.getDataAccessLayer(ctx);
		// A saved pair is deleted and the button reverts to save. Otherwise the pair is saved and
		// labelled unsave, and only this branch logs an analytics event.
		if (isThisFavorate()) {
			dal.deleteFavoriteRouteStop(stopId, routeId);
			changeFavButtonText(false);
		} else {
			dal.saveFavoriteRouteStop(routeId, stopId);
			changeFavButtonText(true);
			analytics.logSaveStopEvent(routeId, stopId);
		}
	}

	protected boolean isThisFavorate() {
		DataAccessLayer dal = DataLayerFactory.getDataAccessLayer(getActivity().getApplicationContext());
		return dal.isSaved(routeId, stopId);
	}

	protected void changeFavButtonText(boolean select) {
		Button btnAddFav = fragmentView.findViewById(R.id.btnAddFav);
		// true means the pair is saved, so the button offers to unsave it.
		if (select)
			btnAddFav.setText(R.string.unsave);
		else
			btnAddFav.setText(R.string.save);
	}

	protected void populateRouteStopInfo(LinearLayout linearLayout) {
		Logger.debug(TAG, "create route info fragment for route %d and stop %d", routeId, stopId);
		Activity act = getActivity();
		if (act == null)
			return;
		Context ctx = act.getApplicationContext();
		LayoutInflater layoutInflater = LayoutInflater.from(ctx);
		RouteStopViewHolder holder;

		// Inflated with no parent and added to the layout below, only after the stop lookup
		// succeeds.
		View convertView = layoutInflater.inflate(R.layout.routestopfragment, null);
		holder = new RouteStopViewHolder(act, ctx, convertView, false);

		DataAccessLayer dal = DataLayerFactory.getDataAccessLayer(ctx);
		Stop stop = dal.getStop(stopId);
		// A missing stop leaves the layout empty and the favourite button label untouched.
		if (stop == null) {
			Logger.error(TAG, "Cannot get stop for stopTag %d", stopId);
			return;
		}
		Route route = dal.getRoute(routeId);

		RouteDepatureTimes routeTimes = new RouteDepatureTimes(stop, route);
		holder.setStopAndRouteTitle(routeTimes);
		holder.requestPrediction(routeTimes);
		linearLayout.addView(convertView);
		// The label is set last from the stored state, so it matches the database whenever the row
		// is built.
		changeFavButtonText(isThisFavorate());
	}

}
