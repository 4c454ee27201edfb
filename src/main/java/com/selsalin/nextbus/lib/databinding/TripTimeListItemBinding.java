/*
 * Binds the trip time list item layout: a ConstraintLayout root containing two TextViews, txtTimes
 * and txtTrip. The inflate overloads inflate the layout and pass its root to bind. bind exposes
 * the root under both rootView and linearLayout2, looks up the two text views in that order, and
 * throws naming the first id it cannot find.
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

public final class TripTimeListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout linearLayout2;

  @NonNull
  public final TextView txtTimes;

  @NonNull
  public final TextView txtTrip;

  private TripTimeListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout linearLayout2, @NonNull TextView txtTimes,
      @NonNull TextView txtTrip) {
    this.rootView = rootView;
    this.linearLayout2 = linearLayout2;
    this.txtTimes = txtTimes;
    this.txtTrip = txtTrip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripTimeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TripTimeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.trip_time_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripTimeListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field named linearLayout2 is the ConstraintLayout root itself, cast here; a root of
      // another type fails with ClassCastException before either lookup.
      ConstraintLayout linearLayout2 = (ConstraintLayout) rootView;

      id = R.id.txtTimes;
      TextView txtTimes = ViewBindings.findChildViewById(rootView, id);
      if (txtTimes == null) {
        break missingId;
      }

      id = R.id.txtTrip;
      TextView txtTrip = ViewBindings.findChildViewById(rootView, id);
      if (txtTrip == null) {
        break missingId;
      }

      return new TripTimeListItemBinding((ConstraintLayout) rootView, linearLayout2, txtTimes,
          txtTrip);
    }
    // Reached only by a break, with id holding R.id.txtTimes or R.id.txtTrip. If both views are
    // missing, txtTimes is the one named, because it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
