/*
 * Holds the views of the routeinfofragment layout: a RelativeLayout root, two LinearLayout panes
 * and four buttons. inflate builds the layout and passes the root to bind. bind looks up the six
 * children in a fixed order and fails on the first one absent. The root is also exposed as
 * FragmentRootLayout.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsalin.nextbus.lib.R;

public final class RouteinfofragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Set from the root itself in bind, so it is the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout FragmentRootLayout;

  @NonNull
  public final LinearLayout bottomPane;

  @NonNull
  public final Button btnAddFav;

  @NonNull
  public final Button btnMapView;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final Button btnVehicleLoc;

  @NonNull
  public final LinearLayout routeInfoLayout;

  private RouteinfofragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout FragmentRootLayout, @NonNull LinearLayout bottomPane,
      @NonNull Button btnAddFav, @NonNull Button btnMapView, @NonNull Button btnRefresh,
      @NonNull Button btnVehicleLoc, @NonNull LinearLayout routeInfoLayout) {
    this.rootView = rootView;
    this.FragmentRootLayout = FragmentRootLayout;
    this.bottomPane = bottomPane;
    this.btnAddFav = btnAddFav;
    this.btnMapView = btnMapView;
    this.btnRefresh = btnRefresh;
    this.btnVehicleLoc = btnVehicleLoc;
    this.routeInfoLayout = routeInfoLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteinfofragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteinfofragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with no attachment lets it supply layout params while bind still receives the
    // layout's own root.
    View root = inflater.inflate(R.layout.routeinfofragment, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteinfofragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Lookups run in the order bottomPane, btnAddFav, btnMapView, btnRefresh, btnVehicleLoc,
    // routeInfoLayout, and id is set before each. If btnMapView and routeInfoLayout are both
    // absent, the error names btnMapView, because the block is left at the first failure.
    missingId: {
      // Casting before any lookup means a root that is not a RelativeLayout throws
      // ClassCastException at once, ahead of any missing-view error.
      RelativeLayout FragmentRootLayout = (RelativeLayout) rootView;

      id = R.id.bottomPane;
      LinearLayout bottomPane = ViewBindings.findChildViewById(rootView, id);
      if (bottomPane == null) {
        break missingId;
      }

      id = R.id.btnAddFav;
      Button btnAddFav = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFav == null) {
        break missingId;
      }

      id = R.id.btnMapView;
      Button btnMapView = ViewBindings.findChildViewById(rootView, id);
      if (btnMapView == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      Button btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnVehicleLoc;
      Button btnVehicleLoc = ViewBindings.findChildViewById(rootView, id);
      if (btnVehicleLoc == null) {
        break missingId;
      }

      id = R.id.routeInfoLayout;
      LinearLayout routeInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (routeInfoLayout == null) {
        break missingId;
      }

      return new RouteinfofragmentBinding((RelativeLayout) rootView, FragmentRootLayout, bottomPane,
          btnAddFav, btnMapView, btnRefresh, btnVehicleLoc, routeInfoLayout);
    }
    // Only the first missing view is reported, so after that id is added to the layout, a further
    // missing id can still surface on the next run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
