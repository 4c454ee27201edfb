/*
 * Binds the trip list item layout: a LinearLayout root holding a nested LinearLayout
 * trip_departuretime_list and four TextViews, txtComing, txtGone, txtLater and txtTripName. Every
 * path from inflate ends in bind, which resolves the five ids in a fixed order and stops at the
 * first one missing. Otherwise it builds the holder with all fields set.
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

public final class TriplistitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout tripDeparturetimeList;

  @NonNull
  public final TextView txtComing;

  @NonNull
  public final TextView txtGone;

  @NonNull
  public final TextView txtLater;

  @NonNull
  public final TextView txtTripName;

  private TriplistitemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout tripDeparturetimeList, @NonNull TextView txtComing,
      @NonNull TextView txtGone, @NonNull TextView txtLater, @NonNull TextView txtTripName) {
    this.rootView = rootView;
    this.tripDeparturetimeList = tripDeparturetimeList;
    this.txtComing = txtComing;
    this.txtGone = txtGone;
    this.txtLater = txtLater;
    this.txtTripName = txtTripName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TriplistitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TriplistitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false keeps the return value as the item's own root and
    // still lets a non-null parent supply its layout params.
    View root = inflater.inflate(R.layout.triplistitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TriplistitemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // tripDeparturetimeList is found by id like the text views, so it is a view below the root,
      // not the root itself.
      id = R.id.trip_departuretime_list;
      LinearLayout tripDeparturetimeList = ViewBindings.findChildViewById(rootView, id);
      if (tripDeparturetimeList == null) {
        break missingId;
      }

      id = R.id.txtComing;
      TextView txtComing = ViewBindings.findChildViewById(rootView, id);
      if (txtComing == null) {
        break missingId;
      }

      id = R.id.txtGone;
      TextView txtGone = ViewBindings.findChildViewById(rootView, id);
      if (txtGone == null) {
        break missingId;
      }

      id = R.id.txtLater;
      TextView txtLater = ViewBindings.findChildViewById(rootView, id);
      if (txtLater == null) {
        break missingId;
      }

      id = R.id.txtTripName;
      TextView txtTripName = ViewBindings.findChildViewById(rootView, id);
      if (txtTripName == null) {
        break missingId;
      }

      return new TriplistitemBinding((LinearLayout) rootView, tripDeparturetimeList, txtComing,
          txtGone, txtLater, txtTripName);
    }
    // id holds the id that was being searched for when the break happened; for example, a layout
    // lacking txtLater but having the three views looked up before it throws with a name ending in
    // id/txtLater.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
