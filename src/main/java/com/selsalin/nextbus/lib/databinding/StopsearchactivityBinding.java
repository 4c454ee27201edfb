/*
 * Binds the stop search activity layout, a RelativeLayout root that must contain a FrameLayout
 * with id ads_search. Both inflate overloads inflate without attaching, add the root to the parent
 * only when asked, and then call bind. bind casts the root, which is exposed as both rootView and
 * LinearLayout1, and throws a NullPointerException naming ads_search when that child is absent.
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

public final class StopsearchactivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout LinearLayout1;

  @NonNull
  public final FrameLayout adsSearch;

  private StopsearchactivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout LinearLayout1, @NonNull FrameLayout adsSearch) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.adsSearch = adsSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StopsearchactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StopsearchactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.stopsearchactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StopsearchactivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast throws ClassCastException if the view handed to bind is not a RelativeLayout; the
      // root needs no id lookup.
      RelativeLayout LinearLayout1 = (RelativeLayout) rootView;

      // id is set before the lookup so that, on a miss, the code after the labeled block can
      // report which view was missing.
      id = R.id.ads_search;
      FrameLayout adsSearch = ViewBindings.findChildViewById(rootView, id);
      if (adsSearch == null) {
        break missingId;
      }

      return new StopsearchactivityBinding((RelativeLayout) rootView, LinearLayout1, adsSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
