/*
 * Shows the user's favourite stops with departure times in a list, reloading on create, on resume
 * and whenever a favourite changes. Each load runs an AsyncTask that reads the last known location
 * on a worker thread, asks the data layer for favourite stop info, then on the UI thread fills the
 * list through a RouteListItemAdapter, switches the empty-state views and hides the progress bar.
 * Every load passes through one ThrottleHelper and is skipped whenever it says to throttle.
 */
package com.selsalin.nextbus.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selsalin.nextbus.data.DataLayerFactory;
import com.selsalin.nextbus.data.GeoCoordinate;
import com.selsalin.nextbus.data.NextBusConfig;
import com.selsalin.nextbus.data.RouteDepatureTimes;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.location.LocationHelper;
import com.selsalin.nextbus.utils.Logger;
import com.selsalin.nextbus.utils.ThrottleHelper;

import java.util.List;

public class FavStopsFragment extends Fragment implements FavItemChangedListener {

    private static final String TAG = "FavStops";
    /**
     * Inflated root view; showStopList, showProgress and forceRefresh find their views in it, so
     * they need onCreateView to have run first.
     */
    private View mainFragment = null;
    /**
     * Created in onCreateView; the background task reads its last known location.
     */
    private LocationHelper _location;
    /**
     * One throttle per fragment, shared by every load path.
     */
    private final ThrottleHelper throttleHelper = new ThrottleHelper();

    public FavStopsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The location helper must exist before the first load, since the task reads it from the
        // worker thread.
        _location = new LocationHelper();
        _location.init(getActivity());
        mainFragment = inflater.inflate(R.layout.favbusstopsfragment, container, false);
        populateFavoriteStops();
        return mainFragment;
    }

    @Override
    public void onPause() {
        Log.d(TAG, "OnPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        // On first display both onCreateView and onResume ask for a load; whether both run depends
        // on the throttle.
        populateFavoriteStops();
        super.onResume();
    }

    public void repopulateFavoriteStops() {
        Log.d(TAG, "repopulate favorite stops.");

        // Checks the activity's view hierarchy, not the fragment root, and logs and returns if the
        // list is not there.
        View view = getActivity().findViewById(R.id.favstoplist);
        if (view == null) {
            Log.e(TAG, "cannot find fav stop list layout");
            return;
        }

        populateFavoriteStops();
    }

    private void populateFavoriteStops() {
        if(throttleHelper.shouldThrottle()) return;
        Log.d(TAG, "populate favorite stops, hashcode=" + this.hashCode());
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity, so no load is started.
        if (activity == null) return;

        AsyncNearbyStopRequest task = new AsyncNearbyStopRequest(activity, this);
        task.execute();
    }

    protected void showStopList(boolean show) {
        View noStops = mainFragment.findViewById(R.id.noFavStops);
        if(noStops != null) {
            // show=true hides the no-favourites message and both fallback buttons; show=false
            // displays them.
            noStops.setVisibility(show ? View.GONE : View.VISIBLE);
        }

        View noStopsBtn = mainFragment.findViewById(R.id.btnNoFavShowNearyBy);
        if(noStopsBtn != null) {
            noStopsBtn.setVisibility(show ? View.GONE : View.VISIBLE);
        }

        View btnBrowseAllRoutes = mainFragment.findViewById(R.id.btnBrowseAllRoutes);
        if(btnBrowseAllRoutes != null) {
            btnBrowseAllRoutes.setVisibility(!show ? View.VISIBLE : View.GONE);
        }
    }

    protected void showProgress(boolean show) {
        View progress = mainFragment.findViewById(R.id.progressLoading);
        if(progress != null) {
            // INVISIBLE keeps the progress bar's space in the layout, so the list does not shift
            // when it hides.
            progress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void forceRefresh() {
        FragmentActivity activity = getActivity();
        if(activity == null) return;
        ListView listView = mainFragment.findViewById(R.id.favstoplist);
        RouteStopViewHolder.fresh(activity, listView);
    }

    /**
     * Static nested task that holds the fragment and the starting context as explicit fields.
     */
    static class AsyncNearbyStopRequest extends AsyncTask<Void, Void, List<RouteDepatureTimes>> {

        private Throwable error = null;

        private final Context ctx;
        private final FavStopsFragment parentFrame;

        public AsyncNearbyStopRequest(Context ctx, FavStopsFragment fragment) {
            this.ctx = ctx;
            this.parentFrame = fragment;
        }

        /**
         * Passes a single null Void so callers need no varargs; AsyncTask runs an instance only
         * once, which is why each load builds a new task.
         */
        public void execute() {
            execute((Void)null);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the progress bar appears at once.
            parentFrame.showProgress(true);
            super.onPreExecute();
        }

        @Override
        protected List<RouteDepatureTimes> doInBackground(Void... voids) {
            Logger.info(TAG, "execute AsyncNearbyStopScheduleRequests");
            GeoCoordinate geoCoordinate = parentFrame._location.getLastKnownLocation();
            // Runs on the worker thread; the list is built from the configured per-trip time
            // limit, the current date and the location.
            return DataLayerFactory.getDataAccessLayer(ctx).getFavStopInfo(NextBusConfig.maxTimePerTripForDisplay(), NextBusConfig.currentDate(), geoCoordinate);
        }

        @Override
        protected void onPostExecute(List<RouteDepatureTimes> result) {
            Logger.debug(TAG, "onPostExecute");
            // The list is first treated as non-empty; the empty case below turns the empty-state
            // views back on.
            parentFrame.showStopList(true);

            // Nothing sets error, so this branch does not run; if it did, progress would stay
            // visible.
            if(error != null) {
                ErrorMessageDialog dialog = new ErrorMessageDialog();
                dialog.setThrowable(error);
                dialog.show(parentFrame.getFragmentManager(), "Error");
                return;
            }

            Activity activity = parentFrame.getActivity();
            if(activity != null) {
                ListView listView = activity.findViewById(R.id.favstoplist);
                if(listView == null) return;

                Context ctx = activity.getApplicationContext();
                // An empty result shows the no-favourites views and hides the list, yet still sets
                // an adapter so the list holds no rows from an earlier load.
                if(result.size() == 0) {
                    parentFrame.showStopList(false);
                    listView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                }
                RouteListItemAdapter adapter = new RouteListItemAdapter(activity, activity, true, result);
                // The adapter reports favourite changes back here, so toggling a favourite reloads
                // the whole list through onFavItemChanged.
                adapter.setFavItemChangeListener(parentFrame);
                listView.setAdapter(adapter);
            }
            parentFrame.showProgress(false);
            parentFrame.forceRefresh();
        }
    }

    @Override
    public void onFavItemChanged() {
        repopulateFavoriteStops();
    }
}
