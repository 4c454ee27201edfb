/*
 * Binds the activity_vehicle_location layout, which holds one required child, an ad frame, under a
 * ConstraintLayout root. inflate builds the tree and hands it to bind, which either returns a
 * binding with both views set or throws naming the missing id.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsalin.nextbus.lib.R;

public final class ActivityVehicleLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adsMap;

  private ActivityVehicleLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adsMap) {
    this.rootView = rootView;
    this.adsMap = adsMap;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVehicleLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVehicleLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; addView below attaches only when asked, and then parent must not
    // be null.
    View root = inflater.inflate(R.layout.activity_vehicle_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVehicleLocationBinding bind(@NonNull View rootView) {
    // A missing required child view breaks out of the block and is reported below.
    int id;
    // With only one lookup, a break can only mean ads_map was not found below the root.
    missingId: {
      id = R.id.ads_map;
      FrameLayout adsMap = ViewBindings.findChildViewById(rootView, id);
      if (adsMap == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityVehicleLocationBinding((ConstraintLayout) rootView, adsMap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
