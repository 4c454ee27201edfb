/*
 * Holds typed references to the views of the component_route layout: a ConstraintLayout root with
 * an image button and three text views. inflate builds the view tree and passes its root to bind.
 * bind looks up each child by id, stops at the first missing one and throws NullPointerException
 * with that id's resource name; otherwise it returns the binding. FullscheduleactivityBinding
 * calls bind on an included copy of this layout.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsalin.nextbus.lib.R;

public final class ComponentRouteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind takes both from the single root it is given.
   */
  @NonNull
  public final ConstraintLayout routeComponent;

  @NonNull
  public final ImageButton txtAlert;

  @NonNull
  public final TextView txtRoute;

  @NonNull
  public final TextView txtRouteDes;

  @NonNull
  public final TextView txtRouteIcon;

  private ComponentRouteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout routeComponent, @NonNull ImageButton txtAlert,
      @NonNull TextView txtRoute, @NonNull TextView txtRouteDes, @NonNull TextView txtRouteIcon) {
    this.rootView = rootView;
    this.routeComponent = routeComponent;
    this.txtAlert = txtAlert;
    this.txtRoute = txtRoute;
    this.txtRouteDes = txtRouteDes;
    this.txtRouteIcon = txtRouteIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, since attachToRoot is false. parent only shapes the layout
   * parameters and addView attaches afterwards, so attachToParent true with a null parent throws
   * NullPointerException.
   */
  @NonNull
  public static ComponentRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentRouteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a ConstraintLayout throws ClassCastException
      // first.
      ConstraintLayout routeComponent = (ConstraintLayout) rootView;

      id = R.id.txtAlert;
      ImageButton txtAlert = ViewBindings.findChildViewById(rootView, id);
      if (txtAlert == null) {
        break missingId;
      }

      // Example: if txtAlert exists but txtRoute does not, id is R.id.txtRoute at the break,
      // txtRouteDes and txtRouteIcon are never searched, and the message names txtRoute.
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

      return new ComponentRouteBinding((ConstraintLayout) rootView, routeComponent, txtAlert,
          txtRoute, txtRouteDes, txtRouteIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
