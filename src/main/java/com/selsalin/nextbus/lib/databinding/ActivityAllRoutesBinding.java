/*
 * Wraps the activity_all_routes layout in an object that holds typed references to its views, so
 * callers read fields instead of looking views up by id. Either inflate method builds the view
 * tree and hands its root to bind. bind finds each required child, casts the root to
 * ConstraintLayout and stores everything in final fields through the private constructor. bind can
 * also be called on its own for a tree inflated elsewhere. It either returns a binding with every
 * field set or throws, and never returns one with a null field.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.selsalin.nextbus.lib.R;

public final class ActivityAllRoutesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adsFrame;

  @NonNull
  public final ChipGroup agentsChipGroup;

  @NonNull
  public final LinearLayout agentsSelector;

  @NonNull
  public final Chip chipAll;

  @NonNull
  public final Chip chipNone;

  /**
   * Same object as rootView: bind fills it by casting the root itself, so the root view carries
   * this id rather than a child.
   */
  @NonNull
  public final ConstraintLayout routeListConstraintLayout;

  @NonNull
  public final ListView routelist;

  @NonNull
  public final TextView txtRoute;

  private ActivityAllRoutesBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adsFrame, @NonNull ChipGroup agentsChipGroup,
      @NonNull LinearLayout agentsSelector, @NonNull Chip chipAll, @NonNull Chip chipNone,
      @NonNull ConstraintLayout routeListConstraintLayout, @NonNull ListView routelist,
      @NonNull TextView txtRoute) {
    this.rootView = rootView;
    this.adsFrame = adsFrame;
    this.agentsChipGroup = agentsChipGroup;
    this.agentsSelector = agentsSelector;
    this.chipAll = chipAll;
    this.chipNone = chipNone;
    this.routeListConstraintLayout = routeListConstraintLayout;
    this.routelist = routelist;
    this.txtRoute = txtRoute;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAllRoutesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAllRoutesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, and addView below does it instead; the
    // parent still supplies the root's layout params. With attachToParent true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_all_routes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllRoutesBinding bind(@NonNull View rootView) {
    // A missing required child view breaks out of the block and is reported below.
    int id;
    // id keeps the last id looked up, so after a break it names exactly the view that was not
    // found. When several are missing, the first in this order is reported, e.g. chipAll before
    // routelist.
    missingId: {
      id = R.id.ads_frame;
      // findChildViewById searches the descendants of rootView; the root itself is not matched.
      FrameLayout adsFrame = ViewBindings.findChildViewById(rootView, id);
      if (adsFrame == null) {
        break missingId;
      }

      id = R.id.agents_chip_group;
      ChipGroup agentsChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (agentsChipGroup == null) {
        break missingId;
      }

      id = R.id.agents_selector;
      LinearLayout agentsSelector = ViewBindings.findChildViewById(rootView, id);
      if (agentsSelector == null) {
        break missingId;
      }

      id = R.id.chipAll;
      Chip chipAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = R.id.chipNone;
      Chip chipNone = ViewBindings.findChildViewById(rootView, id);
      if (chipNone == null) {
        break missingId;
      }

      // No lookup here: the root is the view with this id. A root that is not a ConstraintLayout
      // makes this cast throw ClassCastException.
      ConstraintLayout routeListConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.routelist;
      ListView routelist = ViewBindings.findChildViewById(rootView, id);
      if (routelist == null) {
        break missingId;
      }

      id = R.id.txtRoute;
      TextView txtRoute = ViewBindings.findChildViewById(rootView, id);
      if (txtRoute == null) {
        break missingId;
      }

      return new ActivityAllRoutesBinding((ConstraintLayout) rootView, adsFrame, agentsChipGroup,
          agentsSelector, chipAll, chipNone, routeListConstraintLayout, routelist, txtRoute);
    }
    // getResourceName gives the id's full name in package:type/entry form, which becomes the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
