/*
 * Binds the fullscheduleactivity layout: a ConstraintLayout root with an ad frame, day navigation
 * and save buttons, a date area, a no-service text, a trip RecyclerView, a stop text and an
 * included route component. inflate builds the tree and calls bind, which finds each child by id
 * in a fixed order. The included component is not a plain view: its root is found here and handed
 * to ComponentRouteBinding.bind, so that class checks its own children. Any missing required view
 * ends in NullPointerException carrying the resource name of the id that failed.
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
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsalin.nextbus.lib.R;

public final class FullscheduleactivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, cast from the root in bind.
   */
  @NonNull
  public final ConstraintLayout LinearLayout1;

  @NonNull
  public final FrameLayout adBar;

  @NonNull
  public final ImageButton btnNextDay;

  @NonNull
  public final ImageButton btnPreviousDay;

  @NonNull
  public final AppCompatImageButton btnSave;

  /**
   * A nested binding, not a view; its getRoot gives the included layout's ConstraintLayout.
   */
  @NonNull
  public final ComponentRouteBinding compRoute;

  @NonNull
  public final ConstraintLayout datePickerConatainer;

  @NonNull
  public final TextView editTextDate;

  @NonNull
  public final TextView noService;

  @NonNull
  public final RecyclerView tripList;

  @NonNull
  public final TextView txtStop;

  private FullscheduleactivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout LinearLayout1, @NonNull FrameLayout adBar,
      @NonNull ImageButton btnNextDay, @NonNull ImageButton btnPreviousDay,
      @NonNull AppCompatImageButton btnSave, @NonNull ComponentRouteBinding compRoute,
      @NonNull ConstraintLayout datePickerConatainer, @NonNull TextView editTextDate,
      @NonNull TextView noService, @NonNull RecyclerView tripList, @NonNull TextView txtStop) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.adBar = adBar;
    this.btnNextDay = btnNextDay;
    this.btnPreviousDay = btnPreviousDay;
    this.btnSave = btnSave;
    this.compRoute = compRoute;
    this.datePickerConatainer = datePickerConatainer;
    this.editTextDate = editTextDate;
    this.noService = noService;
    this.tripList = tripList;
    this.txtStop = txtStop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullscheduleactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed only for layout parameters. Attachment happens through addView, which
   * needs parent to be non-null when attachToParent is true.
   */
  @NonNull
  public static FullscheduleactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fullscheduleactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullscheduleactivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      ConstraintLayout LinearLayout1 = (ConstraintLayout) rootView;

      id = R.id.ad_bar;
      FrameLayout adBar = ViewBindings.findChildViewById(rootView, id);
      if (adBar == null) {
        break missingId;
      }

      id = R.id.btnNextDay;
      ImageButton btnNextDay = ViewBindings.findChildViewById(rootView, id);
      if (btnNextDay == null) {
        break missingId;
      }

      id = R.id.btnPreviousDay;
      ImageButton btnPreviousDay = ViewBindings.findChildViewById(rootView, id);
      if (btnPreviousDay == null) {
        break missingId;
      }

      id = R.id.btnSave;
      // Typed as AppCompatImageButton, so the view with id btnSave must be that class or a
      // subclass, or this assignment fails with ClassCastException.
      AppCompatImageButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.compRoute;
      // Found as a plain View because its type comes from the included layout, which
      // ComponentRouteBinding.bind casts to ConstraintLayout.
      View compRoute = ViewBindings.findChildViewById(rootView, id);
      if (compRoute == null) {
        break missingId;
      }
      // Failures inside the nested bind are not caught by this block. A missing child of the
      // component throws from ComponentRouteBinding.bind with that child's id, and the remaining
      // views here are never searched.
      ComponentRouteBinding binding_compRoute = ComponentRouteBinding.bind(compRoute);

      id = R.id.datePickerConatainer;
      ConstraintLayout datePickerConatainer = ViewBindings.findChildViewById(rootView, id);
      if (datePickerConatainer == null) {
        break missingId;
      }

      id = R.id.editTextDate;
      TextView editTextDate = ViewBindings.findChildViewById(rootView, id);
      if (editTextDate == null) {
        break missingId;
      }

      // Example: if all views up to editTextDate exist but no_service does not, id is
      // R.id.no_service at the break, and trip_list and txtStop are skipped.
      id = R.id.no_service;
      TextView noService = ViewBindings.findChildViewById(rootView, id);
      if (noService == null) {
        break missingId;
      }

      id = R.id.trip_list;
      RecyclerView tripList = ViewBindings.findChildViewById(rootView, id);
      if (tripList == null) {
        break missingId;
      }

      id = R.id.txtStop;
      TextView txtStop = ViewBindings.findChildViewById(rootView, id);
      if (txtStop == null) {
        break missingId;
      }

      return new FullscheduleactivityBinding((ConstraintLayout) rootView, LinearLayout1, adBar,
          btnNextDay, btnPreviousDay, btnSave, binding_compRoute, datePickerConatainer, editTextDate,
          noService, tripList, txtStop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
