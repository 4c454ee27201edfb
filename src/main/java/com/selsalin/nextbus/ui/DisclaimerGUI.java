/*
 * Shows the disclaimer layout in a dialog and records a flag in the default shared preferences, so
 * callers can check wasShownBefore and show it only once. showAlert wraps the layout in an
 * AlertDialog with a close button; showUntitledDialog uses a plain Dialog with no title bar. Both
 * make links in the content text tappable.
 */
package com.selsalin.nextbus.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.selsalin.nextbus.lib.R;

public class DisclaimerGUI {
    private static final String DISCLAIMER_SHOWN = "DISCLAIMER_SHOWN";
    
    public static boolean wasShownBefore(Context ctx) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Defaults to false when the flag has never been written.
        return shared.getBoolean(DISCLAIMER_SHOWN, false);
    }

    public static void setShown(Context ctx) {
        PreferenceManager.getDefaultSharedPreferences(ctx)
                .edit()
                .putBoolean(DISCLAIMER_SHOWN, true)
                .apply();
    }
    
    public static void showAlert(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        View view = inflater.inflate(R.layout.dialog_disclaimer, null);
        TextView txtContent = view.findViewById(R.id.txt_privacy_content);
        // LinkMovementMethod makes link spans in the text respond to taps.
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
    
        new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(R.string.close, ((dialog, which) -> dialog.dismiss()))
                .create()
                .show();
        // The flag is set as soon as the dialog is shown, not when the user closes it.
        setShown(context);
    }

    public static void showUntitledDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_disclaimer);
        TextView txtContent = dialog.findViewById(R.id.txt_privacy_content);
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.show();
        setShown(context);
    }
}
