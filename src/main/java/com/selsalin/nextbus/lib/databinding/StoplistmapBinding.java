/*
 * Binds the stop map screen layout: a RelativeLayout root and one required FrameLayout child with
 * id ads_map. Either inflate overload inflates the layout and passes its root to bind, which looks
 * up the child and builds the holder, or throws naming the missing id. LinearLayout1 is the root
 * itself, not a separate view.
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

public final class StoplistmapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout LinearLayout1;

  @NonNull
  public final FrameLayout adsMap;

  private StoplistmapBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout LinearLayout1,
      @NonNull FrameLayout adsMap) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.adsMap = adsMap;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoplistmapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoplistmapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.stoplistmap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoplistmapBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this labeled block skips the return and falls through to the error below,
    // with id still holding the id that was not found.
    missingId: {
      RelativeLayout LinearLayout1 = (RelativeLayout) rootView;

      id = R.id.ads_map;
      FrameLayout adsMap = ViewBindings.findChildViewById(rootView, id);
      if (adsMap == null) {
        break missingId;
      }

      return new StoplistmapBinding((RelativeLayout) rootView, LinearLayout1, adsMap);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message names
    // ads_map rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
