/*
 * Holds typed references to the views of the nearbyfragment layout so callers can reach them
 * without repeated lookups. Either inflate overload builds the layout from R.layout.nearbyfragment
 * and hands its root to bind. bind can also be called directly on a view inflated elsewhere. It
 * looks up each required child by id, casts the root, and returns an object whose fields are set
 * once in the private constructor.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsalin.nextbus.lib.R;

public final class NearbyfragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRefresh;

  /**
   * Not a separate child: bind fills it with the root view cast to RelativeLayout, so it is the
   * same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout nearbyScrollView;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final ListView stopList;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final TextView txtNoNearbyRoutes;

  private NearbyfragmentBinding(@NonNull RelativeLayout rootView, @NonNull Button btnRefresh,
      @NonNull RelativeLayout nearbyScrollView, @NonNull ProgressBar progressLoading,
      @NonNull ListView stopList, @NonNull RelativeLayout toolbar,
      @NonNull TextView txtNoNearbyRoutes) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.nearbyScrollView = nearbyScrollView;
    this.progressLoading = progressLoading;
    this.stopList = stopList;
    this.toolbar = toolbar;
    this.txtNoNearbyRoutes = txtNoNearbyRoutes;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NearbyfragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a parent
    // and stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearbyfragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because with attachment it would return the parent
    // instead of the layout root. The parent is still passed so it can supply layout params, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.nearbyfragment, parent, false);
    // When attachToParent is true, parent must be non-null, or the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NearbyfragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each lookup sets id before searching, so after a break id names the missing view and later
    // views are never searched. Example: if progressLoading exists but stopList does not, id is
    // R.id.stopList, and toolbar and txtNoNearbyRoutes are not looked up.
    missingId: {
      id = R.id.btnRefresh;
      Button btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. Otherwise this cast throws ClassCastException before
      // the remaining lookups run.
      RelativeLayout nearbyScrollView = (RelativeLayout) rootView;

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.stopList;
      ListView stopList = ViewBindings.findChildViewById(rootView, id);
      if (stopList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtNoNearbyRoutes;
      TextView txtNoNearbyRoutes = ViewBindings.findChildViewById(rootView, id);
      if (txtNoNearbyRoutes == null) {
        break missingId;
      }

      return new NearbyfragmentBinding((RelativeLayout) rootView, btnRefresh, nearbyScrollView,
          progressLoading, stopList, toolbar, txtNoNearbyRoutes);
    }
    // getResourceName gives the full package:type/entry name, so the message ends in something
    // like :id/stopList rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
