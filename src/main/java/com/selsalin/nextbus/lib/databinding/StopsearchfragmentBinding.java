/*
 * Binds the stop search fragment layout: a LinearLayout root holding a RelativeLayout toolbar, two
 * AutoCompleteTextView inputs, an ImageButton, a ListView, four TextViews and a FrameLayout.
 * inflate turns the layout into views and always ends in bind, which resolves every field by id in
 * a fixed order and either returns a fully populated holder or throws. The root does double duty
 * as rootView and routeListLayout, so those two fields reference one object.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsalin.nextbus.lib.R;

public final class StopsearchfragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adsSearch;

  @NonNull
  public final AutoCompleteTextView autoCompleteRoute;

  @NonNull
  public final AutoCompleteTextView autoCompleteStop;

  @NonNull
  public final ImageButton btnSearch;

  @NonNull
  public final LinearLayout routeListLayout;

  @NonNull
  public final ListView routelist;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final TextView txtErrorMsg;

  @NonNull
  public final TextView txtNoResult;

  private StopsearchfragmentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adsSearch, @NonNull AutoCompleteTextView autoCompleteRoute,
      @NonNull AutoCompleteTextView autoCompleteStop, @NonNull ImageButton btnSearch,
      @NonNull LinearLayout routeListLayout, @NonNull ListView routelist,
      @NonNull TextView textView1, @NonNull TextView textView2, @NonNull RelativeLayout toolbar,
      @NonNull TextView txtErrorMsg, @NonNull TextView txtNoResult) {
    this.rootView = rootView;
    this.adsSearch = adsSearch;
    this.autoCompleteRoute = autoCompleteRoute;
    this.autoCompleteStop = autoCompleteStop;
    this.btnSearch = btnSearch;
    this.routeListLayout = routeListLayout;
    this.routelist = routelist;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.toolbar = toolbar;
    this.txtErrorMsg = txtErrorMsg;
    this.txtNoResult = txtNoResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StopsearchfragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StopsearchfragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params from it
    // while still returning the layout root; the manual addView then attaches the root only when
    // asked.
    View root = inflater.inflate(R.layout.stopsearchfragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StopsearchfragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first and breaks out on null, so the first missing view in this order
    // is the one reported and later lookups are not attempted. For example, if btnSearch and
    // routelist were both absent, the message would name btnSearch.
    missingId: {
      id = R.id.ads_search;
      FrameLayout adsSearch = ViewBindings.findChildViewById(rootView, id);
      if (adsSearch == null) {
        break missingId;
      }

      id = R.id.autoCompleteRoute;
      AutoCompleteTextView autoCompleteRoute = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteRoute == null) {
        break missingId;
      }

      id = R.id.autoCompleteStop;
      AutoCompleteTextView autoCompleteStop = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteStop == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      ImageButton btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      // The route list layout is the root view itself
      LinearLayout routeListLayout = (LinearLayout) rootView;

      id = R.id.routelist;
      ListView routelist = ViewBindings.findChildViewById(rootView, id);
      if (routelist == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // toolbar is typed RelativeLayout; if the view with this id has another type, the assignment
      // from the generic lookup fails with ClassCastException instead of reaching the null check.
      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtErrorMsg;
      TextView txtErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtErrorMsg == null) {
        break missingId;
      }

      id = R.id.txtNoResult;
      TextView txtNoResult = ViewBindings.findChildViewById(rootView, id);
      if (txtNoResult == null) {
        break missingId;
      }

      // Reached only when all ten id lookups have succeeded, so every @NonNull field is set; the
      // root is passed once as rootView and again as routeListLayout.
      return new StopsearchfragmentBinding((LinearLayout) rootView, adsSearch, autoCompleteRoute,
          autoCompleteStop, btnSearch, routeListLayout, routelist, textView1, textView2, toolbar,
          txtErrorMsg, txtNoResult);
    }
    // Only reached through a break. getResourceName expands the int in id to its
    // package:type/entry name, so a missing txtNoResult gives a message ending in id/txtNoResult
    // rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
