/*
 * Binds the map_fragment layout: a ConstraintLayout root holding one FragmentContainerView with id
 * map. inflate builds the tree and passes it to bind. bind casts the root, finds the container,
 * and returns the binding or throws NullPointerException naming the id if it is missing.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsalin.nextbus.lib.R;

public final class MapFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Aliases rootView; both come from the single root passed to bind.
   */
  @NonNull
  public final ConstraintLayout LinearLayout1;

  @NonNull
  public final FragmentContainerView map;

  private MapFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout LinearLayout1, @NonNull FragmentContainerView map) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.map = map;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater itself never attaches, so passing attachToParent true with a null parent throws
   * NullPointerException at addView.
   */
  @NonNull
  public static MapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.map_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The cast runs before the lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even if map exists.
      ConstraintLayout LinearLayout1 = (ConstraintLayout) rootView;

      id = R.id.map;
      FragmentContainerView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      return new MapFragmentBinding((ConstraintLayout) rootView, LinearLayout1, map);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
