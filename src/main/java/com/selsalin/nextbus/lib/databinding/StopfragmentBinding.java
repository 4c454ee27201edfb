/*
 * Binds the stopfragment layout: a LinearLayout root that must contain a LinearLayout with id
 * routelist and a TextView with id txtStop. inflate builds the layout and hands the root to bind.
 * bind looks up both children and either returns a holder for all three views or throws naming the
 * first one missing.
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

public final class StopfragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout routelist;

  @NonNull
  public final TextView txtStop;

  private StopfragmentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout routelist,
      @NonNull TextView txtStop) {
    this.rootView = rootView;
    this.routelist = routelist;
    this.txtStop = txtStop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StopfragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StopfragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; bind needs the layout's own root, which the inflater
    // would not return if asked to attach.
    View root = inflater.inflate(R.layout.stopfragment, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StopfragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // routelist is checked before txtStop, so if both are absent the exception names routelist.
    missingId: {
      id = R.id.routelist;
      LinearLayout routelist = ViewBindings.findChildViewById(rootView, id);
      if (routelist == null) {
        break missingId;
      }

      id = R.id.txtStop;
      TextView txtStop = ViewBindings.findChildViewById(rootView, id);
      if (txtStop == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a root of the wrong type throws
      // ClassCastException here rather than a missing-view error.
      return new StopfragmentBinding((LinearLayout) rootView, routelist, txtStop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
