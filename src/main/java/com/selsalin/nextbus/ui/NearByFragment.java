/*
 * Lists routes and departure times around the device's location. A reload starts on resume when
 * the position has moved, on a location change the listener helper accepts, on a provider being
 * enabled, or on loadMoreNearbyStops. Each reload shows a progress spinner and runs an
 * AsyncNearbyStopRequest, which queries the box from LocationHelper.getNearby in the background
 * and binds the results to the stopList view through RouteListItemAdapter. The task writes
 * _currLocation, and onResume compares against it to decide whether to reload.
 */
package com.selsalin.nextbus.ui;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.DataLayerFactory;
import com.selsalin.nextbus.data.GeoCoordinate;
import com.selsalin.nextbus.data.NextBusConfig;
import com.selsalin.nextbus.data.RouteDepatureTimes;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.location.LocationHelper;
import com.selsalin.nextbus.location.LocationListenerHelper;
import com.selsalin.nextbus.utils.Logger;

import java.util.List;

public class NearByFragment extends Fragment implements LocationListener {
	private static final String TAG = "NearByFragment";
	private final LocationListenerHelper _listenerHelper = new LocationListenerHelper();
	/**
	 * Written on the task's background thread and read in onResume on the main thread, hence
	 * volatile; it stays null until a query with a usable box has run.
	 */
	private volatile GeoCoordinate _currLocation = null;

	private LocationHelper _location;
	private View _nearbyFragment;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle b) {
		_location = new LocationHelper();
		_location.init(getActivity()); // setup the location manager
		_location.addListener(this); // add this fragment as the location listener
		_nearbyFragment = layoutInflater.inflate(R.layout.nearbyfragment, parent, false);
		return _nearbyFragment;
	}

	@Override
	public void onResume() {
		Log.d(TAG,"OnResume - check if current location is changed");
		// A null _currLocation means no query has yet passed the box check, so the first resume
		// always loads.
		if(_currLocation == null || !_currLocation.isVirtuallyTheSameLocation(_location.getLastKnownLocation())) {
			Log.d(TAG,"OnResume - current location changed");
			populateNearByStops(_nearbyFragment, true);
		}
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Registered in onCreateView.
		_location.removeListener(this);
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		Log.d(TAG,"OnStart");
		super.onStart();
	}

	@Override
	public void onSaveInstanceState(Bundle b) {
		Log.d(TAG,"onSaveInstanceState");
		super.onSaveInstanceState(b);
	}

	public void loadMoreNearbyStops() {
		populateNearByStops(_nearbyFragment, false);
	}

	/**
	 * Each call starts a new task and earlier ones keep running, so whichever finishes last sets
	 * the list adapter.
	 */
	private void populateNearByStops(final View rootView, boolean usePrevResults) {
		showStopList(false);
		FragmentActivity act = getActivity();
		if (act != null) {
			AsyncNearbyStopRequest asyncRequest = new AsyncNearbyStopRequest(act);
			asyncRequest.execute();
		}
	}


	class AsyncNearbyStopRequest extends
			AsyncTask<Void, Void, List<RouteDepatureTimes>> {
		private final Context ctx;
		/**
		 * Nothing assigns error, so the dialog branch in onPostExecute stays
		 * unreachable here.
		 */
		private Throwable error = null;

		public AsyncNearbyStopRequest(Context ctx) {
			super();
			this.ctx = ctx;
		}

		public void execute() {
			execute((Void)null);
		}

		@Override
		protected void onPreExecute() {
			showStopList(false);
			super.onPreExecute();
		}

		@Override
		protected List<RouteDepatureTimes> doInBackground(Void... args) {
			Logger.info(TAG, "execute AsyncNearbyStopScheduleRequests");
			// The location is read before the box, but _currLocation is updated only once the box
			// is known, so a failed lookup leaves onResume free to try again.
			GeoCoordinate currLoc = _location.getLastKnownLocation();
			Log.d(TAG,"run - check if current location is changed");
			Log.d(TAG,"current location changed");

			Pair<GeoCoordinate, GeoCoordinate> pair = _location.getNearby();
			// A null box makes onPostExecute hide the spinner, log an error and stop.
			if(pair==null) {
				return null;
			}
			_currLocation = currLoc;
			GeoCoordinate min = pair.first;
			GeoCoordinate max = pair.second;
			DataAccessLayer dal = DataLayerFactory
					.getDataAccessLayer(ctx);
			List<RouteDepatureTimes> list = dal
					.getNearbyStopsAndRoutes(
							NextBusConfig.maxStopArraySize(),
							min, max,
							currLoc);
			Log.d(TAG, String.format("Found %d stop info between (%s),(%s)",
					list.size(), min.toString(),
					max.toString()));
			return list;

		}

		@Override
		protected void onPostExecute(List<RouteDepatureTimes> list) {
			Logger.debug(TAG, "onPostExecute");
			// The spinner is hidden first, so it comes down whether the task errs, returns null or
			// succeeds.
			showStopList(true);
			if (error != null) {
				ErrorMessageDialog dlg = new ErrorMessageDialog();
				dlg.setThrowable(error);
				dlg.show(getFragmentManager(), "Nearby Error");
				Logger.error(TAG, "cannot get nearby", error);
				return;
			}
			if (list == null) {
				Logger.error(TAG,
						"no result returned from AsyncNearbyStopRequest");
				return;
			}
			Activity act = getActivity();
			if (act != null) {
				View noItem = act.findViewById(R.id.txtNoNearbyRoutes);
				// An empty result shows the no-routes text. INVISIBLE rather than GONE keeps that
				// text's space in the layout when rows are present.
				if (list.size() == 0) {
					noItem.setVisibility(View.VISIBLE);
				}
				else {
					noItem.setVisibility(View.INVISIBLE);
				}
				ListView stopList = act.findViewById(R.id.stopList);
				// The activity serves as both the Activity and the Context, and false is passed
				// through as showRemove to every row holder.
				BaseAdapter adapter = new RouteListItemAdapter(act, act, false,
						list);
				stopList.setAdapter(adapter);
			}

		}

	}

	/**
	 * Inverted flag: false makes the progressLoading spinner visible and true hides it. The change
	 * is posted through runOnUiThread, so it can be called from any thread.
	 */
	protected void showStopList(boolean show) {
		if (getActivity() == null)
			return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getActivity().findViewById(R.id.progressLoading)
						.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
			}
		});
	}


	@Override
	public void onLocationChanged(Location location) {
		// Reloads only when the listener helper reports the new fix as a change.
		boolean locationChanged = _listenerHelper.onLocationChanged(
				location, _location);
		if(locationChanged) {
			populateNearByStops(_nearbyFragment, true);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		_listenerHelper.onProviderDisabled(provider, _location);
	}

	@Override
	public void onProviderEnabled(String provider) {
		_listenerHelper.onProviderEnabled(provider, _location);
		// Unlike onLocationChanged, enabling a provider always reloads.
		populateNearByStops(_nearbyFragment, true);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		_listenerHelper.onStatusChanged(provider, status, extras,
				_location);
	}


	public void forceRefresh() {
		Logger.info(TAG, "force refresh NearbyFragment");
		FragmentActivity act = getActivity();
		if (act == null)
			return;
		ListView stopList = _nearbyFragment
				.findViewById(R.id.stopList);
		// Instead of querying again, the existing list view is handed to
		// RouteStopViewHolder.fresh.
		RouteStopViewHolder.fresh(act, stopList);
	}
}
