/*
 * Wraps the startactivity layout, whose RelativeLayout root is exposed both by getRoot and as
 * LinearLayout1. bind performs no child lookups, and the inflate overloads pass it the freshly
 * inflated root.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selsalin.nextbus.lib.R;

public final class StartactivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout LinearLayout1;

  private StartactivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout LinearLayout1) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below so bind gets the layout root; parent must then be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.startactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartactivityBinding bind(@NonNull View rootView) {
    // Casting null would succeed and leave both fields null, so null is rejected here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // LinearLayout1 is the root itself despite its name, and any root that is not a RelativeLayout
    // throws ClassCastException.
    RelativeLayout LinearLayout1 = (RelativeLayout) rootView;

    return new StartactivityBinding((RelativeLayout) rootView, LinearLayout1);
  }
}
