/*
 * Opens RouteInfoActivity for a tapped row in a list of RouteDepatureTimes. It passes the route
 * and stop ids under ROUTE_ID and STOP_ID, the same extra names RouteInfoFragment reads from its
 * activity's intent.
 */
package com.selsalin.nextbus.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selsalin.nextbus.data.RouteDepatureTimes;
import com.selsalin.nextbus.lib.activity.RouteInfoActivity;
import com.selsalin.nextbus.utils.Logger;

public class RouteItemClickListener implements AdapterView.OnItemClickListener {

	private final ListView listView;
	private final Context context;

	public RouteItemClickListener(Context ctx, ListView lstView) {
		context = ctx;
		listView = lstView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is taken from the stored list view rather than from parent, and it must be a
		// RouteDepatureTimes or the cast fails.
		RouteDepatureTimes item = (RouteDepatureTimes)listView.getItemAtPosition(position);
		Logger.info("ItemClick", "clicked routeId=%d", item.getRoute().getId());
		Intent intent = new Intent(context, RouteInfoActivity.class);
		intent.putExtra("ROUTE_ID", item.getRoute().getId());
		intent.putExtra("STOP_ID", item.getStop().getId());
		context.startActivity(intent);
	}

}
