/*
 * Binds the component_route2 layout, a LinearLayout root with three required TextViews, to final
 * fields. inflate creates the tree and calls bind. bind uses the root itself as routeComponent,
 * looks up the three text views and throws with the first missing id.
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

/**
 * A view with route information property
 */
public final class ComponentRoute2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, since bind takes it from the root by cast.
   */
  @NonNull
  public final LinearLayout routeComponent;

  @NonNull
  public final TextView txtRoute;

  @NonNull
  public final TextView txtRouteDes;

  @NonNull
  public final TextView txtRouteIcon;

  private ComponentRoute2Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout routeComponent, @NonNull TextView txtRoute,
      @NonNull TextView txtRouteDes, @NonNull TextView txtRouteIcon) {
    this.rootView = rootView;
    this.routeComponent = routeComponent;
    this.txtRoute = txtRoute;
    this.txtRouteDes = txtRouteDes;
    this.txtRouteIcon = txtRouteIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentRoute2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentRoute2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches only through addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.component_route2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentRoute2Binding bind(@NonNull View rootView) {
    // A missing required child view breaks out of the block and is reported below.
    int id;
    // id names the view whose lookup broke out, e.g. txtRouteDes when it alone is absent.
    missingId: {
      // A root that is not a LinearLayout fails here with ClassCastException.
      LinearLayout routeComponent = (LinearLayout) rootView;

      id = R.id.txtRoute;
      TextView txtRoute = ViewBindings.findChildViewById(rootView, id);
      if (txtRoute == null) {
        break missingId;
      }

      id = R.id.txtRouteDes;
      TextView txtRouteDes = ViewBindings.findChildViewById(rootView, id);
      if (txtRouteDes == null) {
        break missingId;
      }

      id = R.id.txtRouteIcon;
      TextView txtRouteIcon = ViewBindings.findChildViewById(rootView, id);
      if (txtRouteIcon == null) {
        break missingId;
      }

      return new ComponentRoute2Binding((LinearLayout) rootView, routeComponent, txtRoute,
          txtRouteDes, txtRouteIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
