/*
 * Binds the stopinfo layout: a RelativeLayout root that must contain a FrameLayout with id
 * ads_stopinfo, a ListView with id stoproutelist and a TextView with id txtNoResult. The inflate
 * overloads build the layout and pass its root to bind. bind looks up the three children in that
 * order and returns a holder for them plus the root, or throws at the first one absent.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsalin.nextbus.lib.R;

public final class StopinfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adsStopinfo;

  @NonNull
  public final ListView stoproutelist;

  @NonNull
  public final TextView txtNoResult;

  private StopinfoBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout adsStopinfo,
      @NonNull ListView stoproutelist, @NonNull TextView txtNoResult) {
    this.rootView = rootView;
    this.adsStopinfo = adsStopinfo;
    this.stoproutelist = stoproutelist;
    this.txtNoResult = txtNoResult;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StopinfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StopinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the returned view the layout root; parent, if given, only supplies
    // layout params.
    View root = inflater.inflate(R.layout.stopinfo, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StopinfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id is updated before each lookup. Example: if ads_stopinfo is present but stoproutelist is
    // not, the block is left with id equal to R.id.stoproutelist and txtNoResult is never looked
    // up.
    missingId: {
      id = R.id.ads_stopinfo;
      FrameLayout adsStopinfo = ViewBindings.findChildViewById(rootView, id);
      if (adsStopinfo == null) {
        break missingId;
      }

      id = R.id.stoproutelist;
      ListView stoproutelist = ViewBindings.findChildViewById(rootView, id);
      if (stoproutelist == null) {
        break missingId;
      }

      id = R.id.txtNoResult;
      TextView txtNoResult = ViewBindings.findChildViewById(rootView, id);
      if (txtNoResult == null) {
        break missingId;
      }

      // The RelativeLayout cast comes after all lookups, so a root of another type with all three
      // children fails here with ClassCastException.
      return new StopinfoBinding((RelativeLayout) rootView, adsStopinfo, stoproutelist,
          txtNoResult);
    }
    // Only the first missing view is named, even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
