/*
 * Binds the component_next_bus_detail layout, a ConstraintLayout panel holding ten TextViews, to
 * final fields so callers can set texts directly. All ten text views are required. inflate builds
 * the tree, optionally adds it to a parent and delegates to bind. bind checks every child in
 * declaration order and throws on the first absent one rather than returning a partial binding.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsalin.nextbus.lib.R;

public final class ComponentNextBusDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root itself, so busDetailPanel and getRoot() return the same object.
   */
  @NonNull
  public final ConstraintLayout busDetailPanel;

  @NonNull
  public final TextView txtAlert;

  @NonNull
  public final TextView txtDistance;

  @NonNull
  public final TextView txtDistanceValue;

  @NonNull
  public final TextView txtEstArrivalTime;

  @NonNull
  public final TextView txtEstArrivalTimeValue;

  @NonNull
  public final TextView txtRoute;

  @NonNull
  public final TextView txtStop;

  @NonNull
  public final TextView txtStopValue;

  @NonNull
  public final TextView upcomingBus;

  @NonNull
  public final TextView upcomingBusValue;

  private ComponentNextBusDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout busDetailPanel, @NonNull TextView txtAlert,
      @NonNull TextView txtDistance, @NonNull TextView txtDistanceValue,
      @NonNull TextView txtEstArrivalTime, @NonNull TextView txtEstArrivalTimeValue,
      @NonNull TextView txtRoute, @NonNull TextView txtStop, @NonNull TextView txtStopValue,
      @NonNull TextView upcomingBus, @NonNull TextView upcomingBusValue) {
    this.rootView = rootView;
    this.busDetailPanel = busDetailPanel;
    this.txtAlert = txtAlert;
    this.txtDistance = txtDistance;
    this.txtDistanceValue = txtDistanceValue;
    this.txtEstArrivalTime = txtEstArrivalTime;
    this.txtEstArrivalTimeValue = txtEstArrivalTimeValue;
    this.txtRoute = txtRoute;
    this.txtStop = txtStop;
    this.txtStopValue = txtStopValue;
    this.upcomingBus = upcomingBus;
    this.upcomingBusValue = upcomingBusValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentNextBusDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentNextBusDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params. addView does the attaching
    // and requires a non-null parent.
    View root = inflater.inflate(R.layout.component_next_bus_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentNextBusDetailBinding bind(@NonNull View rootView) {
    // A missing required child view breaks out of the block and is reported below.
    int id;
    // id tracks the current lookup, so after a break it names the missing view. If txtAlert and
    // txtStop are both missing, txtAlert is reported because it comes first.
    missingId: {
      // The root is reused for this field instead of being searched for. A root of another type
      // fails this cast with ClassCastException before any lookup runs.
      ConstraintLayout busDetailPanel = (ConstraintLayout) rootView;

      id = R.id.txtAlert;
      // findChildViewById searches only the root's descendants; the root itself is not matched.
      TextView txtAlert = ViewBindings.findChildViewById(rootView, id);
      if (txtAlert == null) {
        break missingId;
      }

      id = R.id.txtDistance;
      TextView txtDistance = ViewBindings.findChildViewById(rootView, id);
      if (txtDistance == null) {
        break missingId;
      }

      id = R.id.txtDistanceValue;
      TextView txtDistanceValue = ViewBindings.findChildViewById(rootView, id);
      if (txtDistanceValue == null) {
        break missingId;
      }

      id = R.id.txtEstArrivalTime;
      TextView txtEstArrivalTime = ViewBindings.findChildViewById(rootView, id);
      if (txtEstArrivalTime == null) {
        break missingId;
      }

      id = R.id.txtEstArrivalTimeValue;
      TextView txtEstArrivalTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (txtEstArrivalTimeValue == null) {
        break missingId;
      }

      id = R.id.txtRoute;
      TextView txtRoute = ViewBindings.findChildViewById(rootView, id);
      if (txtRoute == null) {
        break missingId;
      }

      id = R.id.txtStop;
      TextView txtStop = ViewBindings.findChildViewById(rootView, id);
      if (txtStop == null) {
        break missingId;
      }

      id = R.id.txtStopValue;
      TextView txtStopValue = ViewBindings.findChildViewById(rootView, id);
      if (txtStopValue == null) {
        break missingId;
      }

      id = R.id.upcomingBus;
      TextView upcomingBus = ViewBindings.findChildViewById(rootView, id);
      if (upcomingBus == null) {
        break missingId;
      }

      id = R.id.upcomingBusValue;
      TextView upcomingBusValue = ViewBindings.findChildViewById(rootView, id);
      if (upcomingBusValue == null) {
        break missingId;
      }

      // Every field passed here is non-null, since each required lookup above either succeeded or
      // broke out.
      return new ComponentNextBusDetailBinding((ConstraintLayout) rootView, busDetailPanel,
          txtAlert, txtDistance, txtDistanceValue, txtEstArrivalTime, txtEstArrivalTimeValue,
          txtRoute, txtStop, txtStopValue, upcomingBus, upcomingBusValue);
    }
    // The id's full resource name, in package:type/entry form, is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
