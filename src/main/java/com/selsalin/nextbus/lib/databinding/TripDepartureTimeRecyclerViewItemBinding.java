/*
 * Binds a card item layout for a trip's departure times: a CardView root with a TextView
 * trip_header and a ListView fullScheduleList. inflate builds the views and passes the root to
 * bind, which looks up the list first and then the header. It either returns the holder or throws
 * a NullPointerException naming whichever id was not found.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsalin.nextbus.lib.R;

public final class TripDepartureTimeRecyclerViewItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ListView fullScheduleList;

  @NonNull
  public final TextView tripHeader;

  private TripDepartureTimeRecyclerViewItemBinding(@NonNull CardView rootView,
      @NonNull ListView fullScheduleList, @NonNull TextView tripHeader) {
    this.rootView = rootView;
    this.fullScheduleList = fullScheduleList;
    this.tripHeader = tripHeader;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TripDepartureTimeRecyclerViewItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TripDepartureTimeRecyclerViewItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the card itself; when attachToParent is true
    // the card is added to parent afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.trip_departure_time_recycler_view_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripDepartureTimeRecyclerViewItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fullScheduleList;
      ListView fullScheduleList = ViewBindings.findChildViewById(rootView, id);
      if (fullScheduleList == null) {
        break missingId;
      }

      id = R.id.trip_header;
      TextView tripHeader = ViewBindings.findChildViewById(rootView, id);
      if (tripHeader == null) {
        break missingId;
      }

      // The root is cast to CardView only here, so a root of another type passes both lookups and
      // then fails with ClassCastException at this point.
      return new TripDepartureTimeRecyclerViewItemBinding((CardView) rootView, fullScheduleList,
          tripHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
