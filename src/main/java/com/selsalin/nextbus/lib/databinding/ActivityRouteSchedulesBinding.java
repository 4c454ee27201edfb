/*
 * Binds the activity_route_schedules layout to typed fields, including a nested
 * ComponentRouteBinding for the included compRoute view. Callers reach that component's views
 * through compRoute instead of searching again. inflate creates the tree and delegates to bind.
 * bind looks children up in a fixed order and breaks out on the first missing required one to
 * report its id, while six optional views are stored as found, null or not. The nested binding is
 * built before the remaining lookups, so it runs even if a later required view turns out to be
 * missing.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsalin.nextbus.lib.R;

public final class ActivityRouteSchedulesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView MapView;

  @Nullable
  public final ConstraintLayout StopsContainer;

  @NonNull
  public final CardView StopsView;

  @NonNull
  public final FrameLayout adsInRouteSchedule;

  @Nullable
  public final Button btnRealtime;

  @Nullable
  public final Button btnSave;

  @Nullable
  public final ImageButton btnSwitchDirection;

  /**
   * Not a view but the binding built by ComponentRouteBinding.bind from the child with the
   * compRoute id.
   */
  @NonNull
  public final ComponentRouteBinding compRoute;

  @NonNull
  public final Guideline horizonGuideLine;

  @NonNull
  public final ListView listStops;

  @Nullable
  public final FragmentContainerView mapStop;

  @Nullable
  public final TextView txtInstructions;

  private ActivityRouteSchedulesBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView MapView, @Nullable ConstraintLayout StopsContainer,
      @NonNull CardView StopsView, @NonNull FrameLayout adsInRouteSchedule,
      @Nullable Button btnRealtime, @Nullable Button btnSave,
      @Nullable ImageButton btnSwitchDirection, @NonNull ComponentRouteBinding compRoute,
      @NonNull Guideline horizonGuideLine, @NonNull ListView listStops,
      @Nullable FragmentContainerView mapStop, @Nullable TextView txtInstructions) {
    this.rootView = rootView;
    this.MapView = MapView;
    this.StopsContainer = StopsContainer;
    this.StopsView = StopsView;
    this.adsInRouteSchedule = adsInRouteSchedule;
    this.btnRealtime = btnRealtime;
    this.btnSave = btnSave;
    this.btnSwitchDirection = btnSwitchDirection;
    this.compRoute = compRoute;
    this.horizonGuideLine = horizonGuideLine;
    this.listStops = listStops;
    this.mapStop = mapStop;
    this.txtInstructions = txtInstructions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRouteSchedulesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRouteSchedulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_route_schedules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRouteSchedulesBinding bind(@NonNull View rootView) {
    // A missing required child view breaks out of the block and is reported below.
    int id;
    // id holds the id of the latest lookup, so a break reports the first required view missing in
    // this order, e.g. StopsView ahead of listStops.
    missingId: {
      id = R.id.MapView;
      CardView MapView = ViewBindings.findChildViewById(rootView, id);
      if (MapView == null) {
        break missingId;
      }

      // The fields that allow null are optional: a layout without them leaves them null.
      id = R.id.StopsContainer;
      ConstraintLayout StopsContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.StopsView;
      CardView StopsView = ViewBindings.findChildViewById(rootView, id);
      if (StopsView == null) {
        break missingId;
      }

      id = R.id.ads_in_route_schedule;
      FrameLayout adsInRouteSchedule = ViewBindings.findChildViewById(rootView, id);
      if (adsInRouteSchedule == null) {
        break missingId;
      }

      id = R.id.btnRealtime;
      // None of the three buttons has a break: each stays null when absent, and its id is
      // overwritten before any later break.
      Button btnRealtime = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btnSwitchDirection;
      ImageButton btnSwitchDirection = ViewBindings.findChildViewById(rootView, id);

      id = R.id.compRoute;
      // Looked up as a plain View because only its presence is checked here; the typed wrapper
      // comes from the nested bind below.
      View compRoute = ViewBindings.findChildViewById(rootView, id);
      if (compRoute == null) {
        break missingId;
      }
      // Wraps the found view in its own binding before the remaining lookups. Whatever that bind
      // throws propagates out of this method unchanged.
      ComponentRouteBinding binding_compRoute = ComponentRouteBinding.bind(compRoute);

      id = R.id.horizon_guide_line;
      Guideline horizonGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (horizonGuideLine == null) {
        break missingId;
      }

      id = R.id.listStops;
      ListView listStops = ViewBindings.findChildViewById(rootView, id);
      if (listStops == null) {
        break missingId;
      }

      id = R.id.mapStop;
      // mapStop and txtInstructions are optional and may be null in the returned binding.
      FragmentContainerView mapStop = ViewBindings.findChildViewById(rootView, id);

      id = R.id.txtInstructions;
      TextView txtInstructions = ViewBindings.findChildViewById(rootView, id);

      return new ActivityRouteSchedulesBinding((ConstraintLayout) rootView, MapView, StopsContainer,
          StopsView, adsInRouteSchedule, btnRealtime, btnSave, btnSwitchDirection, binding_compRoute,
          horizonGuideLine, listStops, mapStop, txtInstructions);
    }
    // Only reached by a break, so id is always the id of a required view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
