/*
 * Holds typed references for the stop list item layout, whose root is itself the TextView. Both
 * inflate overloads end in bind, which casts the root once and stores that one object as both
 * rootView and txtStopName.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selsalin.nextbus.lib.R;

public final class StoplistitemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView txtStopName;

  private StoplistitemBinding(@NonNull TextView rootView, @NonNull TextView txtStopName) {
    this.rootView = rootView;
    this.txtStopName = txtStopName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoplistitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoplistitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's own root rather than
    // the parent, while a non-null parent still supplies layout params; attaching is done by hand
    // just after.
    View root = inflater.inflate(R.layout.stoplistitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoplistitemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView txtStopName = (TextView) rootView;

    return new StoplistitemBinding((TextView) rootView, txtStopName);
  }
}
