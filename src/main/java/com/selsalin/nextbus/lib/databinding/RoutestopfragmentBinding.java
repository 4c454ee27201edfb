/*
 * Binds the routestopfragment layout: a LinearLayout root holding a menu button, a progress bar, a
 * nested route component, a departure-time container and five text views. bind looks each one up
 * in turn and stops at the first one absent. The nested component is not stored as a raw view but
 * wrapped in its own ComponentRouteBinding, so its inner views are reached through routeComponent.
 * inflate builds the layout and defers to bind.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsalin.nextbus.lib.R;

public final class RoutestopfragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final ProgressBar progressLoading;

  /**
   * A nested binding rather than a view; its root is the descendant with id route_component.
   */
  @NonNull
  public final ComponentRouteBinding routeComponent;

  @NonNull
  public final LinearLayout tripDeparturetimeList;

  @NonNull
  public final TextView txtComing;

  @NonNull
  public final TextView txtGone;

  @NonNull
  public final TextView txtLater;

  @NonNull
  public final TextView txtNoRoute;

  @NonNull
  public final TextView txtStop;

  private RoutestopfragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnMenu,
      @NonNull ProgressBar progressLoading, @NonNull ComponentRouteBinding routeComponent,
      @NonNull LinearLayout tripDeparturetimeList, @NonNull TextView txtComing,
      @NonNull TextView txtGone, @NonNull TextView txtLater, @NonNull TextView txtNoRoute,
      @NonNull TextView txtStop) {
    this.rootView = rootView;
    this.btnMenu = btnMenu;
    this.progressLoading = progressLoading;
    this.routeComponent = routeComponent;
    this.tripDeparturetimeList = tripDeparturetimeList;
    this.txtComing = txtComing;
    this.txtGone = txtGone;
    this.txtLater = txtLater;
    this.txtNoRoute = txtNoRoute;
    this.txtStop = txtStop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutestopfragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoutestopfragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind receives this layout's root rather than the parent,
    // which still supplies layout params.
    View root = inflater.inflate(R.layout.routestopfragment, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutestopfragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Checks run in the order btnMenu, progressLoading, route_component, trip_departuretime_list,
    // then txtComing, txtGone, txtLater, txtNoRoute and txtStop. The reported id is the first one
    // absent in that order.
    missingId: {
      id = R.id.btnMenu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.route_component;
      // Looked up as a plain View because it is handed to ComponentRouteBinding.bind rather than
      // stored directly.
      View routeComponent = ViewBindings.findChildViewById(rootView, id);
      if (routeComponent == null) {
        break missingId;
      }
      // Runs only after route_component is found. No catch surrounds it, so any exception from
      // ComponentRouteBinding.bind leaves this method before the later views are checked.
      ComponentRouteBinding binding_routeComponent = ComponentRouteBinding.bind(routeComponent);

      id = R.id.trip_departuretime_list;
      LinearLayout tripDeparturetimeList = ViewBindings.findChildViewById(rootView, id);
      if (tripDeparturetimeList == null) {
        break missingId;
      }

      id = R.id.txtComing;
      TextView txtComing = ViewBindings.findChildViewById(rootView, id);
      if (txtComing == null) {
        break missingId;
      }

      id = R.id.txtGone;
      TextView txtGone = ViewBindings.findChildViewById(rootView, id);
      if (txtGone == null) {
        break missingId;
      }

      id = R.id.txtLater;
      TextView txtLater = ViewBindings.findChildViewById(rootView, id);
      if (txtLater == null) {
        break missingId;
      }

      id = R.id.txtNoRoute;
      TextView txtNoRoute = ViewBindings.findChildViewById(rootView, id);
      if (txtNoRoute == null) {
        break missingId;
      }

      id = R.id.txtStop;
      TextView txtStop = ViewBindings.findChildViewById(rootView, id);
      if (txtStop == null) {
        break missingId;
      }

      // The cast to LinearLayout comes last, so a root of another type that holds every child
      // fails here with ClassCastException.
      return new RoutestopfragmentBinding((LinearLayout) rootView, btnMenu, progressLoading,
          binding_routeComponent, tripDeparturetimeList, txtComing, txtGone, txtLater, txtNoRoute,
          txtStop);
    }
    // Turns the id of the first missing view into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
