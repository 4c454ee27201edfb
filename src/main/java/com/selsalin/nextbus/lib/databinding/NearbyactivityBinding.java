/*
 * Binds the nearbyactivity layout: a RelativeLayout root and a FrameLayout found by
 * R.id.ads_nearby. inflate builds the tree and hands it to bind. bind casts the root, finds the
 * frame, and returns the binding or throws NullPointerException naming the id when the frame is
 * absent.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsalin.nextbus.lib.R;

public final class NearbyactivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the same RelativeLayout as rootView and getRoot.
   */
  @NonNull
  public final RelativeLayout LinearLayout1;

  @NonNull
  public final FrameLayout adsNearby;

  private NearbyactivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout LinearLayout1, @NonNull FrameLayout adsNearby) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.adsNearby = adsNearby;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a detached tree, since the two-argument overload is called with no parent and
   * attachToParent false.
   */
  @NonNull
  public static NearbyactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearbyactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nearbyactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NearbyactivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      RelativeLayout LinearLayout1 = (RelativeLayout) rootView;

      id = R.id.ads_nearby;
      // findChildViewById searches the root's children, so the frame must sit below the root, not
      // be the root itself.
      FrameLayout adsNearby = ViewBindings.findChildViewById(rootView, id);
      if (adsNearby == null) {
        break missingId;
      }

      return new NearbyactivityBinding((RelativeLayout) rootView, LinearLayout1, adsNearby);
    }
    // Reached only when adsNearby was null; id still holds R.id.ads_nearby.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
