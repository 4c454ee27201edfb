/*
 * Shows the full departure schedule of one route at one stop for a chosen day, taking the route
 * and stop from the ROUTE_ID and STOP_ID extras. currentDate holds the selected day, and the date
 * picker and the previous-day and next-day handlers change it in place, then call
 * populateSchedule. populateSchedule updates the date label and runs GetTripScheduleTask through
 * the TaskRunner. That task loads the schedule, stop, route and saved flag, storing the stop and
 * route on the activity. The callback then renders the route and stop headers, the favourite
 * toggle, and either the horizontal trip grid or the no-service view.
 */
package com.selsalin.nextbus.lib.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.DataLayerFactory;
import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.data.RouteDepatureTimes;
import com.selsalin.nextbus.data.ServiceSchedule;
import com.selsalin.nextbus.data.Stop;
import com.selsalin.nextbus.data.Time;
import com.selsalin.nextbus.data.TripDepartureTimes;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.ui.IRouteDisplay;
import com.selsalin.nextbus.ui.TripDepartureTimeRecyclerViewAdapter;
import com.selsalin.nextbus.ui.model.TripDepartureTimesModel;
import com.selsalin.nextbus.utils.AdMobHelper;
import com.selsalin.nextbus.utils.AnalyticsHelper;
import com.selsalin.nextbus.utils.Logger;
import com.selsalin.nextbus.utils.RouteDisplayFactory;
import com.selsalin.nextbus.utils.StopDisplayFactory;
import com.selsalin.nextbus.utils.TaskRunner;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("WeakerAccess")
public class FullScheduleActivity extends AppCompatActivity {
  private static final String TAG = "FullScheduleActivity";
  /**
   * One Calendar instance for the activity's lifetime, mutated in place by the day navigation and
   * the date picker.
   */
  private Calendar currentDate;
  /**
   * Stays 0 when the intent has no ROUTE_ID extra.
   */
  private int routeId = 0;
  private int stopId = 0;
  /**
   * Both stop and route are written by GetTripScheduleTask.call and read in the populateSchedule
   * callback, so they hold values only after a task has run.
   */
  private Stop stop = null;
  private Route route = null;
  private RecyclerView tripTimesRecyclerView;
  private final TaskRunner taskRunner = new TaskRunner();
  private AnalyticsHelper analyticsHelper;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    analyticsHelper = AnalyticsHelper.getInstance(this);
    analyticsHelper.logScreenViewEvent();

    setContentView(R.layout.fullscheduleactivity);
    this.setTitle(getResources().getString(R.string.fullSchedule));
    final TextView txtRouteDes = findViewById(R.id.txtRouteDes);
    txtRouteDes.setText(R.string.LoadDb);

    tripTimesRecyclerView = findViewById(R.id.trip_list);
    tripTimesRecyclerView.setHasFixedSize(true);
    // A single-row grid with horizontal orientation places the trips side by side and scrolls
    // sideways.
    GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
    layoutManager.setOrientation(RecyclerView.HORIZONTAL);
    tripTimesRecyclerView.setLayoutManager(layoutManager);

    // we don't need route icon for 1 route.
    final View viewRouteIcon = findViewById(R.id.txtRouteIcon);
    if (viewRouteIcon != null) {
      viewRouteIcon.setVisibility(View.GONE);
    }
    AdView mAdView = AdMobHelper.createAdView(this);
    if (mAdView != null) {
      FrameLayout adBar = findViewById(R.id.ad_bar);
      adBar.addView(mAdView);
    }

    final Intent intent = getIntent();
    routeId = intent.getIntExtra("ROUTE_ID", 0);
    stopId = intent.getIntExtra("STOP_ID", 0);
    currentDate = Calendar.getInstance();

    populateSchedule(currentDate);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.activity_main, menu);
    return true;
  }

  public void showDatePicker(final View v) {

    final DatePickerDialog datePickerDialog = new DatePickerDialog(this);
    // Opens the picker on the current date. The month is passed unchanged because both Calendar
    // and the picker count months from 0.
    datePickerDialog.updateDate(this.currentDate.get(Calendar.YEAR), this.currentDate.get(Calendar.MONTH),
        this.currentDate.get(Calendar.DAY_OF_MONTH));

    datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok),
        (dialog, which) -> {
          if (which == DialogInterface.BUTTON_POSITIVE) {
            // Sets only the year, month and day, keeping the other Calendar fields, then reloads
            // the schedule for that day.
            currentDate.set(datePickerDialog.getDatePicker().getYear(),
                datePickerDialog.getDatePicker().getMonth(),
                datePickerDialog.getDatePicker().getDayOfMonth());
            populateSchedule(currentDate);
          }
          return;
        });
    datePickerDialog.show();

  }

  public void onPreviousDay(final View view) {

    // Calendar.add carries across month and year boundaries; for example, March 1 minus one day
    // becomes the last day of February.
    currentDate.add(Calendar.DAY_OF_MONTH, -1);
    populateSchedule(currentDate);

  }

  public void onNextDay(final View view) {
    currentDate.add(Calendar.DAY_OF_MONTH, 1);
    populateSchedule(currentDate);
  }

  /**
   * The initial icon comes from isFavorite. Each click asks dal.isSaved again, so the toggle
   * follows the stored state rather than that initial flag.
   */
  private void showFavImageButton(final boolean isFavorite) {
    final int routeId = this.routeId;
    final int stopId = this.stopId;
    final DataAccessLayer dal = DataLayerFactory.getDataAccessLayer(this);
    final ImageButton btnFav = findViewById(R.id.btnSave);
    btnFav.setOnClickListener(view -> {
      if (dal.isSaved(routeId, stopId)) {
        dal.deleteFavoriteRouteStop(stopId, routeId);
        btnFav.setImageDrawable(getDrawable(R.drawable.ic_unfav));
        Snackbar.make(btnFav, R.string.fav_stop_removed, Snackbar.LENGTH_SHORT).show();
      } else {
        analyticsHelper.logSaveStopEvent(routeId, stopId);
        dal.saveFavoriteRouteStop(routeId, stopId);
        btnFav.setImageDrawable(getDrawable(R.drawable.ic_favorite));
        Snackbar.make(btnFav, R.string.fav_stop_saved, Snackbar.LENGTH_SHORT).show();
      }

    });

    if (isFavorite) {
      btnFav.setImageDrawable(getDrawable(R.drawable.ic_favorite));
    } else {
      btnFav.setImageDrawable(getDrawable(R.drawable.ic_unfav));
    }
  }

  private void populateSchedule(final Calendar calendar) {
    // The Date is captured before the task starts. The label is formatted from currentDate, which
    // is the same calendar every caller passes in.
    final Date date = toDate(calendar);
    ((TextView) findViewById(R.id.editTextDate))
        .setText(DateFormat.getDateInstance().format(toDate(currentDate)));

    GetTripScheduleTask task = new GetTripScheduleTask(this, date);

    taskRunner.executeAsync(task, (result) -> {
      // populate route information
      final IRouteDisplay routeDisplay = RouteDisplayFactory.createRouteDisplay(this);
      final TextView txtRoute = findViewById(R.id.txtRoute);
      final TextView txtRouteDesc = findViewById(R.id.txtRouteDes);

      // A null icon view is passed because the icon view is hidden in onCreate.
      routeDisplay.renderRouteView(route, null, txtRoute, txtRouteDesc);
      // populate stop information
      ((TextView) findViewById(R.id.txtStop)).setText(
          StopDisplayFactory.createStopDisplay(this).getDisplay(stop, route.getAgentId()));
      showFavImageButton(result.isSaved);

      // A null or empty collection means there are no trips for that day, so the no-service view
      // is shown instead of the grid.
      if (result.tripDepartureTimes == null || result.tripDepartureTimes.isEmpty()) {
        showNoService(true);
      } else {
        showNoService(false);
        // populate trip times
        final List<TripDepartureTimesModel> items = new ArrayList<TripDepartureTimesModel>();
        for (TripDepartureTimes tripDepartureTimes : result.tripDepartureTimes) {
          items.add(new TripDepartureTimesModel(tripDepartureTimes.getTripHeadSign(), tripDepartureTimes));
        }
        // specify an adapter
        final TripDepartureTimeRecyclerViewAdapter tripDepartureTimeAdapter =
            new TripDepartureTimeRecyclerViewAdapter(items, this);
        // Trip header colours come from the route loaded by the task.
        String bkColor = route.getRouteBkColor();
        String txtColor = route.getRouteTxtColor();
        tripDepartureTimeAdapter.setTripHeaderBkColor(bkColor);
        tripDepartureTimeAdapter.setTripHeaderTextColor(txtColor);
        tripTimesRecyclerView.setAdapter(tripDepartureTimeAdapter);
      }
    });
  }

  /**
   * The trip list is always toggled, while the no-service view is changed only if the layout
   * contains it.
   */
  private void showNoService(final boolean show) {
    View listView = findViewById(R.id.trip_list);
    listView.setVisibility(show ? View.GONE : View.VISIBLE);
    View noSch = findViewById(R.id.no_service);
    if (noSch != null) {
      noSch.setVisibility(show ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * On API 26 and later this converts through Instant. Earlier versions build the Date from epoch
   * milliseconds, and both paths give the same instant.
   */
  private Date toDate(final Calendar calendar) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return Date.from(calendar.toInstant());
    }
    final Date d = new Date();
    d.setTime(calendar.getTimeInMillis());
    return d;
  }

  /**
   * Each known menu id opens its screen and returns true. Any other id falls through to the
   * default handling.
   */
  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    int id = item.getItemId();

    // noinspection SimplifiableIfStatement
    if (id == R.id.itemSearch) {
      final Intent newIntent = new Intent(this, SearchActivity.class);
      this.startActivity(newIntent);
      return true;
    } else if (id == R.id.itemFav) { // noinspection SimplifiableIfStatement
      final Intent newIntent = new Intent(this, FavStopsActivity.class);
      this.startActivity(newIntent);
      return true;
    } else if (id == R.id.itemMap) { // noinspection SimplifiableIfStatement
      final Intent newIntent = new Intent(this, GoogleMapView.class);
      this.startActivity(newIntent);
      return true;
    } else if (id == R.id.itemNearby) {
      final Intent newIntent = new Intent(this, NearbyActivity.class);
      this.startActivity(newIntent);
      return true;
    } else if (id == R.id.itemRoutes) {
      final Intent newIntent = new Intent(this, AllRoutesActivity.class);
      this.startActivity(newIntent);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  public void onSwtichToMap(final View v) {
    final Intent newIntent = new Intent(this, GoogleMapView.class);
    this.startActivity(newIntent);
  }

  /**
   * Returns the index of the first time after now, scanning in list order. For example, if only
   * the third entry is later than now, it returns 2. It also returns 0 when no time is later, the
   * same as when the first one is.
   */
  public int getFirstPositionAfterNow(final List<Time> times) {
    final Date now = new Date();
    int position = 0;
    for (final Time time : times) {
      if (time.after(now)) {
        return position;
      } else {
        position++;
      }
    }
    return 0;

  }

  /**
   * Carries the saved flag and the day's trip times from the background task to the callback.
   */
  private static class AsyncTaskResult {
    boolean isSaved;
    Collection<TripDepartureTimes> tripDepartureTimes;
  }

  /**
   * A non-static inner class, so it reads the activity's routeId and stopId and writes its stop
   * and route fields.
   */
  private class GetTripScheduleTask implements Callable<AsyncTaskResult> {
    private final Context ctx;
    private final Date date;

    public GetTripScheduleTask(final Context ctx, final Date date) {
      this.ctx = ctx;
      this.date = date;
    }

    @Override
    public AsyncTaskResult call() throws Exception {
      Logger.info(TAG, "execute AsyncNearbyStopScheduleRequests");

      DataAccessLayer dal = DataLayerFactory.getDataAccessLayer(ctx);
      RouteDepatureTimes routeDepartureTimes = dal.getFullRouteSchedule(routeId, stopId);
      // Stop and route are stored on the activity before the result is returned, because the
      // callback reads them from there.
      stop = routeDepartureTimes.getStop();
      route = dal.getRoute(routeId);
      boolean isSaved = dal.isSaved(routeId, stopId);
      // The service schedule is combined with the chosen date to select the trip departure times
      // returned in the result.
      ServiceSchedule todaySchedule = dal.getServiceSchedule();
      AsyncTaskResult result = new AsyncTaskResult();
      result.tripDepartureTimes = routeDepartureTimes.getTripDepartureTimes(date, todaySchedule);
      result.isSaved = isSaved;
      // access departure times here, inside the background task
      for (TripDepartureTimes tdt : routeDepartureTimes.getDepartureTimes()) {
        tdt.getDepartureTimes();
      }
      return result;
    }
  }

}
