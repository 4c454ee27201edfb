/*
 * Wraps the routelistfragment layout, whose LinearLayout root is the only view exposed. bind does
 * no child lookups; it checks and casts the view it is given, and the inflate overloads pass it
 * the freshly inflated root.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selsalin.nextbus.lib.R;

public final class RoutelistfragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout routeListLayout;

  private RoutelistfragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout routeListLayout) {
    this.rootView = rootView;
    this.routeListLayout = routeListLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutelistfragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoutelistfragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; when attachToParent is true the root is added by
    // hand, so parent must then be non-null.
    View root = inflater.inflate(R.layout.routelistfragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutelistfragmentBinding bind(@NonNull View rootView) {
    // Without this check a null view would pass the cast and yield a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // routeListLayout and getRoot() are the same object; any other root type throws
    // ClassCastException.
    LinearLayout routeListLayout = (LinearLayout) rootView;

    return new RoutelistfragmentBinding((LinearLayout) rootView, routeListLayout);
  }
}
