/*
 * Adapts a list of RouteDepatureTimes to rows built by RouteStopViewHolder, reusing recycled
 * views. It requests a prediction for each new row, and for a recycled row only when its item has
 * not been requested yet. Tapping a row opens the vehicle location screen for its route and stop.
 */
package com.selsalin.nextbus.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selsalin.nextbus.data.RouteDepatureTimes;
import com.selsalin.nextbus.lib.R;

import java.util.List;

public class RouteListItemAdapter extends BaseAdapter {

	private final Context context;
	private List<RouteDepatureTimes> listData;
	private LayoutInflater layoutInflater;
	private final Activity activity;
	private final boolean showRemoveInPopup;
	private FavItemChangedListener favItemChangeListener = null;

	public RouteListItemAdapter(Activity act, Context ctx,
			boolean showRemove, List<RouteDepatureTimes> dataList) {
		this.activity = act;
		this.context = ctx;
		this.listData = dataList;
		this.showRemoveInPopup = showRemove;
		layoutInflater = LayoutInflater.from(ctx);
	}

	public void setFavItemChangeListener(FavItemChangedListener listener) {
		this.favItemChangeListener = listener;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change whenever the list is replaced.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RouteDepatureTimes routeTimes = (RouteDepatureTimes)getItem(position);

		RouteStopViewHolder holder;

		// A fresh row gets a new holder stored in the view's tag, which is how the recycled branch
		// below finds it again.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.routestopfragment, null);
			holder = new RouteStopViewHolder(activity, context, convertView, showRemoveInPopup);
			holder.setFavItemChangeListner(favItemChangeListener);
			holder.setStopAndRouteTitle(routeTimes);
			convertView.setTag(holder);
			// make the asynchronous call to populate data
			holder.requestPrediction(routeTimes);
		} else {
			// A recycled view is rebound to the new item: the listener is set again and the item's
			// prediction text is shown. A new request goes out only while the status is
			// NOT_REQUESTED, so scrolling back does not fetch again.
			holder = (RouteStopViewHolder) convertView.getTag();
			holder.setFavItemChangeListner(favItemChangeListener);
			holder.setStopAndRouteTitle(routeTimes);
			holder.setRoutePredictionText(routeTimes);
			if (routeTimes.getRequestStatus() == RouteDepatureTimes.RequestStatus.NOT_REQUESTED) {
				holder.requestPrediction(routeTimes);
			}
		}

		// The click listener is replaced on every bind, so a reused view opens the route and stop
		// of its current holder.
		convertView.setOnClickListener(v -> ActivityHelper
				.openVehicleLocationActivity(activity, holder.getRoute(), holder.getStopId()));

		return convertView;
	}
}
