/*
 * Binds the dialog_disclaimer layout, whose root is a ConstraintLayout, to four text views found
 * by id. inflate creates the view tree and hands it to bind. bind checks the four children in a
 * fixed order and either returns a binding or throws NullPointerException naming the first id it
 * could not find. The root has no public field and is reached only through getRoot.
 */
package com.selsalin.nextbus.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsalin.nextbus.lib.R;

public final class DialogDisclaimerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textDisclaimerContent;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView txtPrivacyContent;

  /**
   * Only bind calls this, after all four lookups have returned non-null views.
   */
  private DialogDisclaimerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textDisclaimerContent, @NonNull TextView textView,
      @NonNull TextView textView3, @NonNull TextView txtPrivacyContent) {
    this.rootView = rootView;
    this.textDisclaimerContent = textDisclaimerContent;
    this.textView = textView;
    this.textView3 = textView3;
    this.txtPrivacyContent = txtPrivacyContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDisclaimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters suited to it, even though attaching
    // happens separately below.
    View root = inflater.inflate(R.layout.dialog_disclaimer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDisclaimerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.textDisclaimerContent;
      TextView textDisclaimerContent = ViewBindings.findChildViewById(rootView, id);
      if (textDisclaimerContent == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Example: if textDisclaimerContent and textView are found but textView3 is not, id is left
      // as R.id.textView3, the privacy view is never searched, and the message names textView3.
      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // The id txt_privacy_content backs the field txtPrivacyContent, so search the layout for the
      // underscore form.
      id = R.id.txt_privacy_content;
      TextView txtPrivacyContent = ViewBindings.findChildViewById(rootView, id);
      if (txtPrivacyContent == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root of the wrong type fails with
      // ClassCastException only when every child was found.
      return new DialogDisclaimerBinding((ConstraintLayout) rootView, textDisclaimerContent,
          textView, textView3, txtPrivacyContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
