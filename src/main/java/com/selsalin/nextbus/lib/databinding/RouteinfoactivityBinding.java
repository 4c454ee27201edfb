/*
 * Binds the routeinfoactivity layout: a RelativeLayout root that must contain a FrameLayout with
 * id ads. The inflate overloads build the layout and call bind. bind exposes the root twice, as
 * getRoot and as LinearLayout1, together with the ads container.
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

public final class RouteinfoactivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout LinearLayout1;

  @NonNull
  public final FrameLayout ads;

  private RouteinfoactivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout LinearLayout1, @NonNull FrameLayout ads) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.ads = ads;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteinfoactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteinfoactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not asked to attach, so bind gets the layout root rather than the parent.
    // When attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.routeinfoactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteinfoactivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // LinearLayout1 is the root cast to RelativeLayout, not a child lookup. The cast runs before
      // the ads check, so a wrong root type fails with ClassCastException rather than the
      // missing-view error.
      RelativeLayout LinearLayout1 = (RelativeLayout) rootView;

      // ads is the only lookup, so every missing-view exception from this method names ads.
      id = R.id.ads;
      FrameLayout ads = ViewBindings.findChildViewById(rootView, id);
      if (ads == null) {
        break missingId;
      }

      return new RouteinfoactivityBinding((RelativeLayout) rootView, LinearLayout1, ads);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
