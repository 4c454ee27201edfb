/*
 * Binds the favbusstopsfragment layout: a ConstraintLayout root holding an info panel, two
 * buttons, a list, a text view and a progress bar. inflate builds the view tree and hands the root
 * to bind. bind searches for the six children in a fixed order and throws NullPointerException
 * naming the first one absent. The root is reachable both through getRoot and through the public
 * favRelativeLayout field.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsalin.nextbus.lib.R;

public final class FavbusstopsfragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout NoFavInfo;

  @NonNull
  public final Button btnBrowseAllRoutes;

  @NonNull
  public final Button btnNoFavShowNearyBy;

  /**
   * Same object as the private rootView; bind casts the one root for each.
   */
  @NonNull
  public final ConstraintLayout favRelativeLayout;

  @NonNull
  public final ListView favstoplist;

  @NonNull
  public final TextView noFavStops;

  @NonNull
  public final ProgressBar progressLoading;

  /**
   * Argument order matches the field order; bind passes the root first and favRelativeLayout
   * fifth, both as the same instance.
   */
  private FavbusstopsfragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout NoFavInfo, @NonNull Button btnBrowseAllRoutes,
      @NonNull Button btnNoFavShowNearyBy, @NonNull ConstraintLayout favRelativeLayout,
      @NonNull ListView favstoplist, @NonNull TextView noFavStops,
      @NonNull ProgressBar progressLoading) {
    this.rootView = rootView;
    this.NoFavInfo = NoFavInfo;
    this.btnBrowseAllRoutes = btnBrowseAllRoutes;
    this.btnNoFavShowNearyBy = btnNoFavShowNearyBy;
    this.favRelativeLayout = favRelativeLayout;
    this.favstoplist = favstoplist;
    this.noFavStops = noFavStops;
    this.progressLoading = progressLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavbusstopsfragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is always done by addView rather than by the inflater, so a true attachToParent
   * needs a non-null parent.
   */
  @NonNull
  public static FavbusstopsfragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.favbusstopsfragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavbusstopsfragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.NoFavInfo;
      LinearLayout NoFavInfo = ViewBindings.findChildViewById(rootView, id);
      if (NoFavInfo == null) {
        break missingId;
      }

      id = R.id.btnBrowseAllRoutes;
      Button btnBrowseAllRoutes = ViewBindings.findChildViewById(rootView, id);
      if (btnBrowseAllRoutes == null) {
        break missingId;
      }

      id = R.id.btnNoFavShowNearyBy;
      Button btnNoFavShowNearyBy = ViewBindings.findChildViewById(rootView, id);
      if (btnNoFavShowNearyBy == null) {
        break missingId;
      }

      // This cast sits after the three earlier lookups, so a missing NoFavInfo or button is
      // reported before a root of the wrong type raises ClassCastException.
      ConstraintLayout favRelativeLayout = (ConstraintLayout) rootView;

      // Example: if every earlier view exists but favstoplist is absent, id holds R.id.favstoplist
      // when the block is left. noFavStops and progressLoading are never searched, and the message
      // names favstoplist.
      id = R.id.favstoplist;
      ListView favstoplist = ViewBindings.findChildViewById(rootView, id);
      if (favstoplist == null) {
        break missingId;
      }

      id = R.id.noFavStops;
      TextView noFavStops = ViewBindings.findChildViewById(rootView, id);
      if (noFavStops == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      return new FavbusstopsfragmentBinding((ConstraintLayout) rootView, NoFavInfo,
          btnBrowseAllRoutes, btnNoFavShowNearyBy, favRelativeLayout, favstoplist, noFavStops,
          progressLoading);
    }
    // Only reached after a break; id still holds the constant assigned just before the failed
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
