/*
 * Binds the gmap_info layout: a LinearLayout root with a ListView and a text view. inflate builds
 * the tree and calls bind, which finds the two children in order and throws NullPointerException
 * naming the first missing id.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsalin.nextbus.lib.R;

public final class GmapInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found through R.id.trip_list, the same id constant the full-schedule layout uses for a
   * RecyclerView. Id constants are shared across layouts, so the view type here depends on this
   * layout alone.
   */
  @NonNull
  public final ListView tripList;

  @NonNull
  public final TextView txtContent;

  private GmapInfoBinding(@NonNull LinearLayout rootView, @NonNull ListView tripList,
      @NonNull TextView txtContent) {
    this.rootView = rootView;
    this.tripList = tripList;
    this.txtContent = txtContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmapInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GmapInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.gmap_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GmapInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // If trip_list is missing, id stays R.id.trip_list and txtContent is never searched.
      id = R.id.trip_list;
      ListView tripList = ViewBindings.findChildViewById(rootView, id);
      if (tripList == null) {
        break missingId;
      }

      id = R.id.txtContent;
      TextView txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups succeed, so a root other than a
      // LinearLayout fails with ClassCastException at this point.
      return new GmapInfoBinding((LinearLayout) rootView, tripList, txtContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
