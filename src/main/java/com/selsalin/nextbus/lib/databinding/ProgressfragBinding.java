/*
 * Binds the progressfrag layout. The inflate overloads build it from R.layout.progressfrag and
 * pass the root to bind. bind requires a progress bar and a text view among the root's descendants
 * and returns a holder with both plus the LinearLayout root.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsalin.nextbus.lib.R;

public final class ProgressfragBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBarInFrag;

  @NonNull
  public final TextView txtProgress;

  private ProgressfragBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBarInFrag, @NonNull TextView txtProgress) {
    this.rootView = rootView;
    this.progressBarInFrag = progressBarInFrag;
    this.txtProgress = txtProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressfragBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressfragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so it can supply layout params. Attachment is done below so that bind
    // receives the layout root itself.
    View root = inflater.inflate(R.layout.progressfrag, parent, false);
    // Requires a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressfragBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // progressBarInFrag is checked first, so when both views are absent the exception names
    // progressBarInFrag.
    missingId: {
      id = R.id.progressBarInFrag;
      ProgressBar progressBarInFrag = ViewBindings.findChildViewById(rootView, id);
      if (progressBarInFrag == null) {
        break missingId;
      }

      id = R.id.txtProgress;
      TextView txtProgress = ViewBindings.findChildViewById(rootView, id);
      if (txtProgress == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed, so a root that is not a LinearLayout throws
      // ClassCastException here instead of the missing-view error.
      return new ProgressfragBinding((LinearLayout) rootView, progressBarInFrag, txtProgress);
    }
    // Resolves the id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
