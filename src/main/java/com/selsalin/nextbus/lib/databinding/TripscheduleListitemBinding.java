/*
 * Binds the trip schedule list item layout: a LinearLayout root with four TextViews, txtSchedule,
 * txtServiceName, txtServiceRange and txtTripHeadSign. Both inflate overloads inflate the layout
 * and hand its root to bind. bind looks up the four views in that order and either returns a
 * holder with every field set or throws naming the missing id.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsalin.nextbus.lib.R;

/**
 * Instances come only from bind because the constructor is private, so a holder never has a null
 * field.
 */
public final class TripscheduleListitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtSchedule;

  @NonNull
  public final TextView txtServiceName;

  @NonNull
  public final TextView txtServiceRange;

  @NonNull
  public final TextView txtTripHeadSign;

  private TripscheduleListitemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtSchedule, @NonNull TextView txtServiceName,
      @NonNull TextView txtServiceRange, @NonNull TextView txtTripHeadSign) {
    this.rootView = rootView;
    this.txtSchedule = txtSchedule;
    this.txtServiceName = txtServiceName;
    this.txtServiceRange = txtServiceRange;
    this.txtTripHeadSign = txtTripHeadSign;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripscheduleListitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TripscheduleListitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tripschedule_listitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripscheduleListitemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Setting id before each lookup keeps the error path accurate: a break leaves id at the view
      // that was just searched for.
      id = R.id.txtSchedule;
      TextView txtSchedule = ViewBindings.findChildViewById(rootView, id);
      if (txtSchedule == null) {
        break missingId;
      }

      id = R.id.txtServiceName;
      TextView txtServiceName = ViewBindings.findChildViewById(rootView, id);
      if (txtServiceName == null) {
        break missingId;
      }

      id = R.id.txtServiceRange;
      TextView txtServiceRange = ViewBindings.findChildViewById(rootView, id);
      if (txtServiceRange == null) {
        break missingId;
      }

      id = R.id.txtTripHeadSign;
      TextView txtTripHeadSign = ViewBindings.findChildViewById(rootView, id);
      if (txtTripHeadSign == null) {
        break missingId;
      }

      // The root cast happens last, after all four lookups, so a root that contains the four views
      // but is not a LinearLayout fails here with ClassCastException.
      return new TripscheduleListitemBinding((LinearLayout) rootView, txtSchedule, txtServiceName,
          txtServiceRange, txtTripHeadSign);
    }
    // getResourceName turns the id into a package:type/entry string, which concat appends to the
    // fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
