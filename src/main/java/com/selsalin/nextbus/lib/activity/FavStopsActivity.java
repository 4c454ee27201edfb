/*
 * Shows the favourite stops screen, or builds the stop database first if it does not exist yet.
 * onCreate calls init, which either confirms the database and lets the favourites layout and ad
 * load, or shows the start layout while the shared TaskExecutor creates the database. On success,
 * MoveToNextActivity restarts this activity on the UI thread so that init runs again and finds the
 * database. hasDatabase gates the options menu, and the remaining handlers open the nearby and
 * all-routes screens, refresh the favourites fragment, or show a popup menu.
 */
package com.selsalin.nextbus.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.selsalin.nextbus.data.DatabaseHelper;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.ui.FavStopsFragment;
import com.selsalin.nextbus.ui.OptionsMenuHelper;
import com.selsalin.nextbus.utils.AdMobHelper;
import com.selsalin.nextbus.utils.AnalyticsHelper;
import com.selsalin.nextbus.utils.TaskExecutor;

import java.io.IOException;

public class FavStopsActivity extends AppCompatActivity {
  private final String TAG = FavStopsActivity.class.getName();
  /**
   * Set by init during onCreate and read later by onCreateOptionsMenu.
   */
  private boolean hasDatabase;
  static {
    // initialize the shared task executor when the class is loaded.
    TaskExecutor.getInstance();
  }
  private AnalyticsHelper analyticsHelper;
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    analyticsHelper = AnalyticsHelper.getInstance(this);
    analyticsHelper.logScreenViewEvent();
    // The favourites layout is set only when the database already exists. Otherwise init has
    // already shown the start layout.
    if (init()) {
      setContentView(R.layout.favactivity);
      this.setTitle(getResources().getString(R.string.favorite));
      AdView mAdView = AdMobHelper.createAdView(this);
      if (mAdView != null) {

        FrameLayout fr = findViewById(R.id.ads_fav);
        fr.addView(mAdView);
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  /**
   * Returns true only if the database was present at call time. On first launch, creation runs
   * asynchronously, so this returns false.
   */
  private boolean init() {
    final DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
    if (!databaseHelper.checkIfDatabaseExist()) {
      hasDatabase = false;
      setContentView(R.layout.startactivity);
      TaskExecutor.getInstance().executeTask(new Runnable() {
        @Override
        public void run() {
          try {
            databaseHelper.createStopDatabase();
          } catch (IOException e) {
            // No restart: it would fail again and again; the start layout stays.
            Log.e(TAG, "create stop database failed.", e);
            return;
          }

          // The activity restarts and finds the database.
          runOnUiThread(new MoveToNextActivity());
        }
      });
    } else {
      hasDatabase = true;
    }

    return hasDatabase;
  }

  /**
   * Starts a fresh instance of this activity and finishes the current one, so onCreate and init
   * run again with the database in place.
   */
  class MoveToNextActivity implements Runnable {
    public void run() {
      Intent i = new Intent(FavStopsActivity.this, FavStopsActivity.class);
      startActivity(i);
      finish();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    // Returning false shows no options menu while the database is missing or still being built.
    if (!hasDatabase) {
      return false;
    }
    OptionsMenuHelper.createOptionMenus(this, menu, R.id.itemFav);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    if (OptionsMenuHelper.onMenuSelected(item, this)) {
      return false;
    }
    return super.onOptionsItemSelected(item);

  }

  public void onRemoveFav(final View v) {
    Log.d(TAG, "remove fav from view " + v.getId());

  }

  public void onExploreNearby(final View v) {
    Intent intent = new Intent(this, NearbyActivity.class);
    startActivity(intent);
  }

  public void onViewAllRoutes(final View v) {
    Intent intent = new Intent(this, AllRoutesActivity.class);
    startActivity(intent);
  }

  public void onRefresh(final View v) {
    // The fragment is looked up from the current layout. The null check covers the case where the
    // start layout is shown instead.
    FavStopsFragment frag = (FavStopsFragment) getSupportFragmentManager().findFragmentById(R.id.favstopfragment);
    if (frag != null) {
      frag.forceRefresh();
    }
  }

  /**
   * Inflates the popup menu anew on each call. No item listener is attached here.
   */
  public void onShowPopup(final View v) {
    PopupMenu popup = new PopupMenu(this, v);
    MenuInflater inflater = popup.getMenuInflater();
    inflater.inflate(R.menu.popup, popup.getMenu());
    popup.show();
  }

}
