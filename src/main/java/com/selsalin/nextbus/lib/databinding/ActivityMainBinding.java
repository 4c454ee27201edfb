/*
 * Binds the activity_main layout, whose root is a ConstraintLayout, to final fields typed after
 * each child view. inflate builds the tree from the layout resource and passes its root to bind.
 * bind looks each child up in a fixed order and fails fast on the first required one that is
 * absent; only then does it call the private constructor. bind stores whatever the two optional
 * lookups return, including null, so callers must null-check FavStopHeader and favHeader before
 * use.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsalin.nextbus.lib.R;

/**
 * Holds the views of the activity_main layout; apart from the optional FavStopHeader and
 * favHeader, every lookup below must succeed or bind throws.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @Nullable
  public final ConstraintLayout FavStopHeader;

  @NonNull
  public final CardView FavView;

  /**
   * Holds the root view itself, the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout LinearLayout1;

  @NonNull
  public final CardView MapView;

  @NonNull
  public final FrameLayout adsFav;

  @NonNull
  public final ImageButton btnFullScreen;

  @NonNull
  public final ImageButton btnRefresh;

  @Nullable
  public final TextView favHeader;

  @NonNull
  public final FragmentContainerView favstopfragment;

  @NonNull
  public final Guideline horizonGuideLine;

  @NonNull
  public final FragmentContainerView nearbystopfragment;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @Nullable ConstraintLayout FavStopHeader, @NonNull CardView FavView,
      @NonNull ConstraintLayout LinearLayout1, @NonNull CardView MapView,
      @NonNull FrameLayout adsFav, @NonNull ImageButton btnFullScreen,
      @NonNull ImageButton btnRefresh, @Nullable TextView favHeader,
      @NonNull FragmentContainerView favstopfragment, @NonNull Guideline horizonGuideLine,
      @NonNull FragmentContainerView nearbystopfragment) {
    this.rootView = rootView;
    this.FavStopHeader = FavStopHeader;
    this.FavView = FavView;
    this.LinearLayout1 = LinearLayout1;
    this.MapView = MapView;
    this.adsFav = adsFav;
    this.btnFullScreen = btnFullScreen;
    this.btnRefresh = btnRefresh;
    this.favHeader = favHeader;
    this.favstopfragment = favstopfragment;
    this.horizonGuideLine = horizonGuideLine;
    this.nearbystopfragment = nearbystopfragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here and the addView call below does the attaching, so attachToParent
    // true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing required child view breaks out of the block and is reported below.
    int id;
    // id is reassigned before every lookup, so after a break it holds the id whose view was
    // missing. If both FavView and MapView are absent, the message names FavView, which is checked
    // first.
    missingId: {
      // FavStopHeader is optional: a layout without it leaves the field null.
      id = R.id.FavStopHeader;
      // No null check follows, so the next assignment to id overwrites this one before any break
      // can report it.
      ConstraintLayout FavStopHeader = ViewBindings.findChildViewById(rootView, id);

      id = R.id.FavView;
      CardView FavView = ViewBindings.findChildViewById(rootView, id);
      if (FavView == null) {
        break missingId;
      }

      // Taken from the root by cast, not by lookup, so LinearLayout1 and getRoot() are the same
      // view. A root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout LinearLayout1 = (ConstraintLayout) rootView;

      id = R.id.MapView;
      CardView MapView = ViewBindings.findChildViewById(rootView, id);
      if (MapView == null) {
        break missingId;
      }

      id = R.id.ads_fav;
      FrameLayout adsFav = ViewBindings.findChildViewById(rootView, id);
      if (adsFav == null) {
        break missingId;
      }

      id = R.id.btnFullScreen;
      ImageButton btnFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnFullScreen == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      ImageButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      // Like FavStopHeader, favHeader is optional and may stay null.
      id = R.id.fav_header;
      TextView favHeader = ViewBindings.findChildViewById(rootView, id);

      id = R.id.favstopfragment;
      FragmentContainerView favstopfragment = ViewBindings.findChildViewById(rootView, id);
      if (favstopfragment == null) {
        break missingId;
      }

      id = R.id.horizon_guide_line;
      Guideline horizonGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (horizonGuideLine == null) {
        break missingId;
      }

      id = R.id.nearbystopfragment;
      FragmentContainerView nearbystopfragment = ViewBindings.findChildViewById(rootView, id);
      if (nearbystopfragment == null) {
        break missingId;
      }

      // The root is cast twice, once for LinearLayout1 and once for rootView, and both refer to
      // the same object.
      return new ActivityMainBinding((ConstraintLayout) rootView, FavStopHeader, FavView,
          LinearLayout1, MapView, adsFav, btnFullScreen, btnRefresh, favHeader, favstopfragment,
          horizonGuideLine, nearbystopfragment);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
