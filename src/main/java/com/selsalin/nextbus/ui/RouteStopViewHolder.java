/*
 * Binds one row that shows a route at a stop. It shows the route and stop titles, loads that
 * stop's departure times in the background and lists the next and later departure for each trip.
 * requestPrediction sets the titles. If the shared RouteDepatureTimes item is NOT_REQUESTED, it
 * marks the item REQUESTING and starts AsyncGetPredictionRequests. That task's onPostExecute marks
 * the item RECEIVED_RESULT and calls setRoutePredictionText. Because the request status is kept on
 * the data item and not on this holder, the static fresh method resets it to force a new fetch.
 * The popup menu's save, remove and schedule actions use the routeId and stopId captured by
 * setStopAndRouteTitle, and favourite changes report back through favItemChangeListener once they
 * finish.
 */
package com.selsalin.nextbus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.DataLayerFactory;
import com.selsalin.nextbus.data.NextBusConfig;
import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.RouteDepatureTimes;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.StopDepartureTime;
import com.selsalin.nextbus.data.Time;
import com.selsalin.nextbus.data.Trip;
import com.selsalin.nextbus.data.TripDepartureTimes;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.lib.activity.FullScheduleActivity;
import com.selsalin.nextbus.lib.activity.RouteSchedulesActivity;
import com.selsalin.nextbus.realtime.AbstractRtServiceFactory;
import com.selsalin.nextbus.realtime.ITripUpdateService;
import com.selsalin.nextbus.realtime.RtServiceFactoryBuilder;
import com.selsalin.nextbus.utils.AnalyticsHelper;
import com.selsalin.nextbus.utils.AppProperties;
import com.selsalin.nextbus.utils.Logger;
import com.selsalin.nextbus.utils.RouteDisplayFactory;
import com.selsalin.nextbus.utils.StopDisplayFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class holds the UI information to display the next or a list of next time a
 * stop on a specific route will be arriving
 *
 */
public class RouteStopViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener
{
	
	private static final String TAG = "RouteStopViewHolder";
	private final LayoutInflater layoutInflater;
	private final Activity activity;
	private final Context context;
	private final View parent;
	private TextView routeTitleView;
	private TextView stopTitleView;
	private TextView noRouteView;
	private ImageButton btnPopup;
	
	private LinearLayout tripList; 
	
	/**
	 * Save the fav stop item list after change
	 */
	private volatile FavItemChangedListener  favItemChangeListener;
	
	/**
	 * Menu item show differently if it is used in Nearby or fav stop
	 */
	private final boolean showRemoveInPopupMenu;
	/**
	 * Both ids stay 0 until setStopAndRouteTitle runs, so the menu actions and getters only hold
	 * real values after a row has been bound.
	 */
	private int routeId;
	private int stopId;
	/**
	 * Looks up each child view once from the row view. btnMenu must exist in the layout, or
	 * registering the click listener below throws a NullPointerException.
	 */
	public RouteStopViewHolder(Activity activity, Context ctx, View v, boolean showRemoveInPopupMenu) 
	{
		this.activity = activity;
		this.context = ctx;
		layoutInflater = LayoutInflater.from(ctx);
		this.parent = v;
		this.favItemChangeListener = null;
		this.showRemoveInPopupMenu = showRemoveInPopupMenu;

		this.routeTitleView = parent.findViewById(R.id.txtRoute);
		this.stopTitleView = parent.findViewById(R.id.txtStop);
		this.noRouteView = parent.findViewById(R.id.txtNoRoute);
		this.btnPopup = parent.findViewById(R.id.btnMenu);
		this.tripList = parent.findViewById(R.id.trip_departuretime_list);
		
		// put menu item in additional menu
		btnPopup.setOnClickListener(this);
		
	}
	
	/**
	 * The listener is called on the UI thread after a favourite save or remove task finishes; a
	 * null listener means no one is notified.
	 */
	public void setFavItemChangeListner(FavItemChangedListener aListener) 
	{
		this.favItemChangeListener = aListener;
	}
	
	/**
	 * Fills only the stop text; the route title view is filled by IRouteDisplay in the public
	 * overload.
	 */
	private void setStopAndRouteTitle(String stopTitle, String routeTitle) 
	{
		stopTitleView.setText(stopTitle);
	}
	
	/**
	 * Renders the route icon, title, description and alert badge through the configured route
	 * display, and the stop text through a stop display chosen from app properties. It then
	 * records the route and both ids, which the menu actions read later.
	 */
	public void setStopAndRouteTitle(RouteDepatureTimes routeTimes) {
		String stopDisplay = StopDisplayFactory.createStopDisplay(AppProperties.getInstance(context))
						.getDisplay(routeTimes.getStop(), routeTimes.getAgentId());

		IRouteDisplay routeDisplay = RouteDisplayFactory.createRouteDisplay(context);

		TextView routeIcon = parent.findViewById(R.id.txtRouteIcon);
		TextView routeDesc = parent.findViewById(R.id.txtRouteDes);
		ImageButton alert = parent.findViewById(R.id.txtAlert);
		routeDisplay.renderRouteView(routeTimes.getRoute(), routeIcon, routeTitleView, routeDesc);
		routeDisplay.renderAlert(alert, routeTimes.getRoute());
		// stop code is now hidden
		setStopAndRouteTitle(stopDisplay, "");

		route = routeTimes.getRoute();
		routeId = routeTimes.getRoute().getId();
		stopId = routeTimes.getStop().getId();
	}
	
	/**
	 * Request for prediction
	 * @param routeTimes
	 */
	public void requestPrediction(RouteDepatureTimes routeTimes)
	{
		setStopAndRouteTitle(routeTimes);
		// Only NOT_REQUESTED starts a fetch. An item that is still REQUESTING, for example a row
		// rebound while its fetch runs, goes to setRoutePredictionText, which returns early and
		// leaves the row as it is.
		if ( routeTimes.getRequestStatus() == RouteDepatureTimes.RequestStatus.NOT_REQUESTED ){
			// need to request for the departure time
		    showLoading(true);
		    // The status is changed before the task starts so that a rebind during the fetch does
		    // not start a second request for the same item.
		    routeTimes.setRequestStatus(RouteDepatureTimes.RequestStatus.REQUESTING);
		    new AsyncGetPredictionRequests(this.context).sendRequest(routeTimes);
		}else{
			setRoutePredictionText(routeTimes);
		}
	
	}
	
	/**
	 * Called after the request has returned and result should
	 * be set.
	 * @param routeTimes
	 */
	public void setRoutePredictionText(RouteDepatureTimes routeTimes) 
	{
		// A null item only hides the spinner and logs a warning.
		if ( routeTimes == null ){
			showLoading(false);
			Logger.warn(TAG, "No RoutePrediction is returned");
			return;
		}
		
		// Nothing is redrawn unless a result has arrived, so rows still loading keep their current
		// state.
		if ( routeTimes.getRequestStatus() != RouteDepatureTimes.RequestStatus.RECEIVED_RESULT)
			return;
		
		// The holder is reused across rows and refreshes, so old trip rows are cleared first;
		// without this, trip items would pile up on every render.
		this.tripList.removeAllViews();
		// since there is result here, it is time to hide the
		// loading view
		showLoading(false);
		if ( routeTimes.getTripSize() > 0 )
		{
			noRouteView.setVisibility(View.GONE);
			
			// Let's display trip item now 
			
			Iterator<TripDepartureTimes> allTrips = routeTimes.getTripMap().values().iterator();
			while( allTrips.hasNext()) {
				
				TripDepartureTimes tripDepartureTime =  allTrips.next();
				// With one trip the headsign is hidden. With two or more, each trip item shows its
				// headsign if the app property allows it and the headsign is non-empty.
				boolean displayTripHeadSign = routeTimes.getTripSize() > 1; //If 2 or more trip, display trip name
				createTripItem(tripDepartureTime, displayTripHeadSign);
			}
		}
		else
		{
			noRouteView.setVisibility(View.VISIBLE);
			noRouteView.setText(R.string.no_route);
		}
	}
	
	

	/**
	 * Inflates one trip row, appends it to the trip list and fills it from the formatted departure
	 * strings that getDepartureTime builds. The strings use the short minute label and the
	 * device's locale time format.
	 */
	private void createTripItem(TripDepartureTimes tripDepartureTime, boolean displayTripName) {
		// Construct trip item
		View tripItem = layoutInflater.inflate(R.layout.triplistitem, null);
		
		tripList.addView(tripItem);
	
		
		TextView txtTripName = tripItem.findViewById(R.id.txtTripName);
		TextView txtComing = tripItem.findViewById(R.id.txtComing);
		TextView txtLater = tripItem.findViewById(R.id.txtLater);
		
		AppProperties props = AppProperties.getInstance(this.context);
		String tripHeadSign =  tripDepartureTime.getTripHeadSign();
		if (props.showTripHeadSign() && tripHeadSign != null && !tripHeadSign.isEmpty() && displayTripName)
			txtTripName.setText(tripHeadSign);
		else
			txtTripName.setVisibility(View.GONE);
		
		// first is the stop departure used for the delay colour; second is the list of display
		// strings for that trip.
		Pair<StopDepartureTime, ArrayList<String>> timePredictions = 
				tripDepartureTime.getDepartureTime(NextBusConfig.currentDate(), 
									context.getResources().getString(R.string.minute_short), 
									android.text.format.DateFormat.getTimeFormat(context));
		
		
		
		ArrayList<String> times = timePredictions.second;
		for( int i = 0; i < times.size(); i++) {
			String aTime = times.get(i);
			// Index 0 is never shown and null entries are skipped. Index 1 goes to the "coming"
			// view; each later index overwrites the "later" view, so the last non-null string
			// wins. For example, with four entries the "coming" view shows entry 1 and the "later"
			// view shows entry 3.
			if ( aTime == null || i == 0)
				continue;
			
			if ( i == 1 ) {//next
				// An empty string for the next departure hides the "coming" view.
				if ( aTime.length() > 0 ) {
					txtComing.setText(aTime);
					// render UI
					GuiRenderHelper.setRoundedCornerUseResourceId(txtComing, context, R.color.on_schedule);
					// Add a delay background color when delayed
					StopDepartureTime sdt = timePredictions.first;
					// Only a positive delay replaces the on-schedule background; a delay of zero
					// or below keeps the on-schedule colour.
					if ( sdt != null && sdt.getDelaySecs() > 0 ) {
						GuiRenderHelper.setRoundedCornerUseResourceId(txtComing, context, R.color.delay);
					}
				} else {
					txtComing.setVisibility(View.GONE);
				}
			}
			else {
				txtLater.setText(aTime);
			}
		}
	}

	/**
	 * The spinner and the trip list are shown one at a time, never together.
	 */
	private void showLoading(boolean show) 
	{
		parent.findViewById(R.id.progressLoading).setVisibility(show ? View.VISIBLE : View.GONE);
		parent.findViewById(R.id.trip_departuretime_list).setVisibility(show ? View.GONE : View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) 
	{
		// A new popup is built on each click from one shared menu resource, then trimmed to fit
		// where the row is shown.
		PopupMenu popup = new PopupMenu(context, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.popup, popup.getMenu());
		
		popup.setOnMenuItemClickListener(this);
		
		// When the row is in the favourites list, the add item is dropped; anywhere else, the
		// remove item is dropped.
		if ( showRemoveInPopupMenu ) {
			popup.getMenu().removeItem(R.id.itemFav);
		}
		else
			popup.getMenu().removeItem(R.id.itemRemoveFav);
		
		popup.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) 
	{
		// Returns true for each handled item; false lets other handlers process the click.
		int itemId = item.getItemId();
		
		if (itemId == R.id.itemFav)
			{
				// The save runs in the background and is skipped when the pair is already saved.
				new AsyncSaveFavStopRequest(context).save(routeId, stopId);
				return true;
			}
			
		if (itemId == R.id.itemRemoveFav)
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
			alertDialogBuilder.setTitle(R.string.delfavorite);
			
			alertDialogBuilder.setMessage(R.string.confirm_delete);
			
			// Removal happens only after the user confirms; the dialog is built on the activity
			// because an AlertDialog needs an activity window.
			alertDialogBuilder.setPositiveButton(R.string.yes, (dialog, which) -> new AsyncSaveFavStopRequest(context).remove(routeId, stopId));
			alertDialogBuilder.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
			alertDialogBuilder.show();
			return true;
		}
			
		if (itemId == R.id.itemFullSchedule)
			{
				// Both schedule screens receive the same ROUTE_ID and STOP_ID extras and are
				// started through the stored context.
				Intent intent = new Intent(activity, FullScheduleActivity.class);
				
				// Start the activity in a new task
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("ROUTE_ID", routeId);
				intent.putExtra("STOP_ID", stopId);
				context.startActivity(intent);
				return true;
			}
			
		if (itemId == R.id.itemStopMap)
		{
			Intent intent = new Intent(activity, RouteSchedulesActivity.class);
			
			// Start the activity in a new task
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("ROUTE_ID", routeId);
			intent.putExtra("STOP_ID", stopId);
			context.startActivity(intent);
		    return true;
		}
		
		return false;
	}

	/**
	 * Refresh the list view
	 * @param listView
	 */
	public static void fresh(Activity activity, ListView listView) 
	{
		// Every adapter item is reset so it fetches again when next bound. Only items whose row
		// view exists get an immediate request; child views are indexed from the first visible
		// position.
		for ( int i = 0; i < listView.getCount(); i++ ) {

			RouteDepatureTimes item = (RouteDepatureTimes)listView.getAdapter().getItem(i);
			
			item.setRequestStatus(RouteDepatureTimes.RequestStatus.NOT_REQUESTED);
			
			// For example, with a first visible position of 3, item 5 maps to child 2. Item 1 maps
			// to -1, for which getChildAt returns null.
			View listItem = listView.getChildAt(i - listView.getFirstVisiblePosition());

			if ( listItem != null ) {
				// The row view's tag must hold the RouteStopViewHolder that the list adapter
				// attached to it.
				RouteStopViewHolder viewHolder = (RouteStopViewHolder) listItem.getTag();
				
				if ( viewHolder != null ){
					viewHolder.requestPrediction(item);
				}
			}
		}
		
	}
	
	/***
	 * This class is responsible to send request to service and waiting
	 * for result.
	 *
	 */
	class AsyncGetPredictionRequests 
		extends AsyncTask<RouteDepatureTimes, Void, RouteDepatureTimes> 
	{
		/**
		 * The list's own item. The fetched result is a separate object whose departure times are
		 * copied into this item when the task finishes.
		 */
		private RouteDepatureTimes routePrediction;
		
		private final Context ctx;
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes background writes
		 * visible to onPostExecute.
		 */
		private Throwable error = null;
		
		public AsyncGetPredictionRequests(Context ctx)
		{
			super();
			this.ctx = ctx;
		}
		
		public void sendRequest(RouteDepatureTimes routeTimes)
		{
			this.routePrediction = routeTimes;
			
			// An AsyncTask instance can be executed only once, which is why requestPrediction
			// creates a new task for every request.
			this.execute(routeTimes);
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		
		@Override
		protected RouteDepatureTimes doInBackground(RouteDepatureTimes... params) 
		{
			Logger.info(TAG, "execute AsyncNearbyStopScheduleRequests");
			RouteDepatureTimes routeTimes = params[0];
			DataAccessLayer dal = DataLayerFactory.getDataAccessLayer(ctx);

			try {
				Date aTime = NextBusConfig.currentDate();
				Logger.info(TAG, "getRouteDepartureTime for route %d, stop %d", routeTimes.getRoute().getId(), routeTimes.getStop().getId());
				// The scheduled departures for the current date come from the data layer and are
				// then merged with the realtime trip updates for the stop.
				RouteDepatureTimes result = dal.getRouteDepartureTime(routeTimes.getRoute(), routeTimes.getStop(), aTime);
				// check to see if realtime tripupdate needs to be used
				result.combineWithRealtimeTripUpdates(getRealtimeTripTime(routeTimes.getStop()));
				return result;
			}
			catch( Throwable e ){
				Logger.error(TAG, "Get NearbyRoutePrediction failed", e);
				error = e;
				return null;
			}
		}

		/**
		 * Grab time from the realtime trip update service
		 * @param stop
		 * @return
		 */
		private Map<Trip, List<Time>> getRealtimeTripTime(Stop stop)
		{
			// If no realtime factory or service is available, an empty map is returned, so the
			// merge adds nothing.
			AbstractRtServiceFactory rtServiceFactory = RtServiceFactoryBuilder.create(RouteStopViewHolder.this.context);
			if ( rtServiceFactory != null ) {
				ITripUpdateService rtTripUpdateService = rtServiceFactory.createTripUpdateService();
				if(rtTripUpdateService != null )
					return rtTripUpdateService.getTripUpdateTime(routePrediction.getRoute(), stop);
			}

			return new HashMap<>();
		}
		
		@Override
		protected void onPostExecute(RouteDepatureTimes result) 
		{
			Logger.debug(TAG, "onPostExecute");

			showLoading(false);
			
			// The item is marked as received even on error, so a rebind will not fetch again until
			// fresh resets it; on error the mapped message is written into the no-route view.
			this.routePrediction.setRequestStatus(RouteDepatureTimes.RequestStatus.RECEIVED_RESULT);
			
			if ( error != null ){
				int msgId = ErrorMessageDialog.getErrorMessageResourceId(error);
				String message = context.getString(msgId);
				noRouteView.setText(message);
			}else{
				// The fetched times are copied into the list's item, and that item is rendered.
				this.routePrediction.setTripDepartureTime(result.getDepartureTimes());
				setRoutePredictionText(this.routePrediction);
			}
		}
	}
	
	
	/**
	 * This class is responsible for request a save (or delete favorate)
	 */
	class AsyncSaveFavStopRequest
		extends AsyncTask<Integer, Void, Void>
	{
		private final Context ctx;
		private Throwable error = null;
	
		public AsyncSaveFavStopRequest(Context ctx)
		{
			super();
			this.ctx = ctx;
		}
		
		/**
		 * Save the route and stop
		 * @param routeId
		 * @param stopId
		 */
		public void save(int routeId, int stopId)
		{
			// The parameters are routeId, stopId and a flag: 0 saves, 1 removes.
			this.execute(routeId, stopId, 0);
		}
		
		/**
		 * Remove the favorate stop
		 * @param routeId
		 * @param stopId
		 */
		public void remove(int routeId, int stopId)
		{
			this.execute(routeId, stopId, 1);
		}
		
		
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		
		
		@Override
		protected Void doInBackground(Integer... params) 
		{
			Logger.info(TAG, "execute AsyncNearbyStopScheduleRequests");

			int routeId = params[0];
			int stopId = params[1];
			int saveOrDelete = params[2];
			
			try {
				saveFavorate(routeId, stopId, saveOrDelete);
			}
			catch( Throwable e ){
				Logger.error(TAG, "Get NarbyRoutePrediction failed", e);
				error = e;
			}
			return null;
		}
	
		/**
		 * @param routeId
		 * @param stopId
		 */
		public void saveFavorate(int routeId, int stopId, int saveOrDelete)
		{
			// Runs on the background thread; a new data access layer is requested for each call.
			DataAccessLayer dal = DataLayerFactory.getDataAccessLayer(ctx);
			if ( saveOrDelete == 0 ) {
				// Saving is skipped when the pair is already a favourite, which avoids a duplicate
				// entry and a second analytics event.
				if(!isThisFavorate(routeId, stopId)) {
					AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance(context);
					dal.saveFavoriteRouteStop(routeId, stopId);
					analyticsHelper.logSaveStopEvent(routeId, stopId);
				}
			}
			else 
				dal.deleteFavoriteRouteStop(stopId, routeId);
		}
		
		/**
		 * Asks the data layer whether this route and stop pair is already saved.
		 */
		protected boolean isThisFavorate(int routeId, int stopId)
		{
			DataAccessLayer dal = DataLayerFactory.getDataAccessLayer(ctx);
			return dal.isSaved(routeId, stopId);
		}


		@Override
		protected void onPostExecute(Void result) 
		{
			Logger.debug(TAG, "onPostExecute");
			
			// The listener is notified after every task, including when the save was skipped or an
			// error was caught.
			if ( favItemChangeListener != null )
				favItemChangeListener.onFavItemChanged();

		}
	}

	public int getRouteId(){
		return routeId;
	}

	public int getStopId() {
		return stopId;
	}
	/**
	 * Null until setStopAndRouteTitle has run.
	 */
	public Route getRoute() {
		return route;
	}

	private Route route;

}
