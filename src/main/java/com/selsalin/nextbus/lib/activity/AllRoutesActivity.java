/*
 * Shows every transit route in a list that can be filtered by agency chips. onCreate sets up the
 * layout and ad, then starts GetAllRoutesRequest, which loads agents and routes off the main
 * thread and sorts the routes by their display text without the agent. When the load finishes,
 * onPostExecute stores the sorted routes in allRoutes, builds one checked chip per agent code, and
 * fills the list. Chip clicks and the show-all and show-none handlers rebuild the list from
 * allRoutes, keeping only routes whose agent id is in the union of the checked chips' id sets.
 * Tapping a row opens RouteSchedulesActivity for that route.
 */
package com.selsalin.nextbus.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.selsalin.nextbus.data.Agent;
import com.selsalin.nextbus.data.DataAccessLayer;
import com.selsalin.nextbus.data.DataLayerFactory;
import com.selsalin.nextbus.data.Route;
import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.ui.IRouteDisplay;
import com.selsalin.nextbus.ui.OptionsMenuHelper;
import com.selsalin.nextbus.utils.AdMobHelper;
import com.selsalin.nextbus.utils.AnalyticsHelper;
import com.selsalin.nextbus.utils.Logger;
import com.selsalin.nextbus.utils.RouteDisplayFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

public class AllRoutesActivity extends AppCompatActivity {
  private static String TAG = "com.selsalin.nextbus.lib.activity.AllRoutesActivity";
  /**
   * Full sorted route list. It is set only in onPostExecute, and populateRouteList reads it, so
   * filtering must not run before the load completes.
   */
  private List<Route> allRoutes = null;
  /**
   * Stays null until populateAgentChips runs, which is why the show-all and show-none handlers
   * return early while it is null.
   */
  private List<Chip> allChips = null;
  private AnalyticsHelper analyticsHelper;

  @Override
  protected void onCreate(final Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_all_routes);
    final AdView adView = AdMobHelper.createAdView(this);
    if (adView != null) {
      FrameLayout fl = findViewById(R.id.ads_frame);
      fl.addView(adView);
    }
    analyticsHelper = AnalyticsHelper.getInstance(this);
    analyticsHelper.logScreenViewEvent();
    // The load runs in the background, and its results come back through onPostExecute, which
    // fills allRoutes, the chips and the list in that order.
    new GetAllRoutesRequest(this).execute();
  }

  /**
   * Builds one chip per distinct agent code, with the set of that code's agent ids as the chip's
   * tag. For example, agents (A,1), (A,2) and (B,3) give chip "A" tagged {1,2} and chip "B" tagged
   * {3}.
   */
  protected void populateAgentChips(final List<Agent> agents) {
    allChips = new ArrayList<>();
    ChipGroup group = findViewById(R.id.agents_chip_group);
    // group agents by name (agent code) and collect all their ids.
    Map<String, Set<Integer>> groupedAgents =
        agents.stream().collect(Collectors.groupingBy(Agent::getAgentCode,
            Collectors.mapping(Agent::getAgentId, Collectors.toSet())));
    BiConsumer<String, Set<Integer>> createAgentChips = (agentCode, ids) -> {
      Chip chip = new Chip(this);
      chip.setChipDrawable(ChipDrawable.createFromAttributes(this, null, 0, R.style.AgentChipFilter));
      chip.setText(agentCode);
      chip.setCheckable(true);
      // The view id is taken from one element of the id set. The full set is kept in the tag,
      // which getCheckedChipIds reads back.
      chip.setId(ids.stream().findFirst().get());
      chip.setTag(ids);
      chip.setClickable(true);
      // Every chip starts checked, so the first list shows all routes.
      chip.setChecked(true);

      chip.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Log.d(TAG, "onClick: test clicked");
          boolean checked = ((Chip) v).isChecked();
          Log.d(TAG, "onClick: checked=" + checked);
          // Rebuilds the list from the current checked state of all chips, not just the one
          // clicked.
          populateRouteList();
        }
      });
      group.addView(chip);
      allChips.add(chip);
    };
    groupedAgents.forEach(createAgentChips);
    // With zero or one agent code there is nothing to filter by, so the chip row is hidden.
    if (allChips.size() <= 1) {
      group.setVisibility(View.GONE);
    }
  }

  /**
   * Scans the ChipGroup's children rather than allChips and casts each child to Chip. It returns
   * an empty list when the group has no children.
   */
  protected List<Chip> getCheckedChips() {
    ChipGroup cg = findViewById(R.id.agents_chip_group);
    int childCount = cg.getChildCount();
    if (childCount == 0) {
      return Collections.emptyList();
    }
    List<Chip> checkedChips = new ArrayList<>();
    for (int i = 0; i < childCount; i++) {
      Chip ch = (Chip) cg.getChildAt(i);
      if (ch.isChecked()) {
        checkedChips.add(ch);
      }
    }
    return checkedChips;
  }

  /**
   * Unions the id sets stored in the tags of the checked chips. For example, checked chips tagged
   * {1,2} and {3} give {1,2,3}, and no checked chips give an empty set.
   */
  protected Set<Integer> getCheckedChipIds() {
    List<Chip> checkedChips = getCheckedChips();
    Set<Integer> allIds = new HashSet<>();
    for (Chip chip : checkedChips) {
      Set<Integer> ids = (Set<Integer>) chip.getTag();
      allIds.addAll(ids);
    }
    return allIds;
  }

  /**
   * Creates a new adapter on every call with a filtered copy of allRoutes, so allRoutes itself
   * keeps the full sorted order.
   */
  protected void populateRouteList() {
    Set<Integer> agentIds = getCheckedChipIds();
    final ListView lv = findViewById(R.id.routelist);

    if (lv != null) {

      // A route stays only if its agent id is in the checked set. When no chips are checked, the
      // list comes out empty.
      List<Route> filteredRoutes = allRoutes.stream().filter(r -> agentIds.contains(r.getAgentId()))
          .collect(Collectors.toList());
      lv.setAdapter(new RouteListItemAdapter(this, filteredRoutes));
    }
  }

  /**
   * Click handler with a View parameter: it checks every chip, then refreshes the list once.
   */
  public void onShowAllRoutes(View v) {
    Log.d(TAG, "onShowAllRoutes: clicked");
    if (allChips == null) {
      return;
    }
    for (Chip ch : allChips) {
      ch.setChecked(true);
    }
    populateRouteList();
  }

  /**
   * Unchecks every chip, which leaves the route list empty after the refresh.
   */
  public void onShowNoneRoutes(View v) {
    Log.d(TAG, "onShowNoneRoutes: clicked");

    if (allChips == null) {
      return;
    }
    for (Chip ch : allChips) {
      ch.setChecked(false);
    }
    populateRouteList();
  }


  /**
   * Keeps a reference to the activity. Agents fetched in doInBackground are held in a field so
   * that onPostExecute can hand them to the chip builder.
   */
  private static class GetAllRoutesRequest extends AsyncTask<Void, Void, List<Route>> {
    private final AllRoutesActivity parent;
    private List<Agent> agents = null;

    public GetAllRoutesRequest(final AllRoutesActivity parent) {
      this.parent = parent;
    }

    public void execute() {
      // The task takes no input, so it is executed with a single null argument.
      super.execute(new Void[] {null});
    }

    @Override
    protected List<Route> doInBackground(final Void... voids) {
      Logger.info(TAG, "execute GetAllRoutesRequest");
      DataAccessLayer dal = DataLayerFactory.getDataAccessLayer(this.parent);
      agents = dal.getAllAgents();
      List<Route> routes = dal.getAllRoutes();
      // Sorting happens in the background, so the main thread receives routes already in display
      // order.
      Collections.sort(routes, new RouteDisplayTextComparator(parent));
      return routes;
    }

    @Override
    protected void onPostExecute(final List<Route> routes) {
      Logger.debug(TAG, "onPostExecute");
      parent.allRoutes = routes;
      // Chips must exist before populateRouteList runs. Otherwise getCheckedChipIds finds no
      // checked chips and the list would be empty.
      parent.populateAgentChips(agents);
      parent.populateRouteList();
    }
  }

  /**
   * Treats a null list as empty and uses the position as the item id.
   */
  private static class RouteListItemAdapter extends BaseAdapter {
    private final List<Route> listData;
    private final Context context;

    public RouteListItemAdapter(final Context context, final List<Route> listData) {
      super();
      this.context = context;
      if (listData == null) {
        this.listData = new ArrayList<>();
      } else {
        this.listData = listData;
      }
    }

    @Override
    public int getCount() {
      return listData.size();
    }

    @Override
    public Object getItem(final int position) {
      return listData.get(position);
    }

    @Override
    public long getItemId(final int position) {
      return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
      if (position < 0 || position > listData.size()) {
        return null;
      }
      final Route route = listData.get(position);

      View rowView = convertView;
      // Reuses a recycled row when one is given. Otherwise it inflates a new row without attaching
      // it to a parent.
      if (convertView == null) {
        LayoutInflater li = LayoutInflater.from(context);
        rowView = li.inflate(R.layout.route_list_item, null);
      }

      TextView txtRoute = rowView.findViewById(R.id.txtRoute);
      TextView txtRouteDes = rowView.findViewById(R.id.txtRouteDes);
      TextView txtRouteIcon = rowView.findViewById(R.id.txtRouteIcon);
      ImageButton alertButton = rowView.findViewById(R.id.txtAlert);

      // When the factory returns no display, the route text, icon and alert rendering is skipped
      // for this row.
      final IRouteDisplay routeDisplay = RouteDisplayFactory.createRouteDisplay(this.context);
      if (routeDisplay != null) {
        routeDisplay.renderRouteView(route, txtRouteIcon, txtRoute, txtRouteDes);
        routeDisplay.renderAlert(alertButton, route);
      }

      // The route id is stored on the row so the shared click listener can read it from the
      // clicked view.
      rowView.setTag(route.getId());

      rowView.setOnClickListener(v -> {

        Log.i(TAG, "getView: clicked item");
        int routeId = (Integer) v.getTag();
        // Only positive route ids open the schedule screen, passed as the "ROUTE_ID" extra.
        if (routeId > 0) {
          Intent intent = new Intent(context, RouteSchedulesActivity.class);
          intent.putExtra("ROUTE_ID", routeId);
          context.startActivity(intent);
        }

      });
      return rowView;
    }
  }

  /**
   * Orders routes by their display text with the agent left out, so routes from different agencies
   * are mixed into one sequence.
   */
  private static class RouteDisplayTextComparator implements Comparator<Route> {
    private IRouteDisplay routeDisplay;
    private Context context;

    public RouteDisplayTextComparator(Context context) {
      this.context = context;
      routeDisplay = RouteDisplayFactory.createRouteDisplay(context);
    }

    @Override
    public int compare(Route o1, Route o2) {
      // for comparison, we don't need agent name.
      return routeDisplay.getDisplayNoAgent(o1)
          .compareTo(routeDisplay.getDisplayNoAgent(o2));
    }
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    OptionsMenuHelper.createOptionMenus(this, menu, R.id.itemRoutes);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {

    // Lets the shared menu helper handle the item first, and falls back to the default handling
    // when it does not.
    if (OptionsMenuHelper.onMenuSelected(item, this)) {
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

}
