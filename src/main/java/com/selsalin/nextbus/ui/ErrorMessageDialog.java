/*
 * Maps a failure to a string resource and shows that message in an alert with one OK button.
 * setThrowable must be called before the dialog is shown, because onCreateDialog reads the stored
 * throwable.
 */
package com.selsalin.nextbus.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.selsalin.nextbus.lib.R;
import com.selsalin.nextbus.realtime.nextbus.model.NextBusResponseException;
import com.selsalin.nextbus.utils.WebClientException;

import java.io.IOException;

/**
 * Shows the user-facing message for a failure.
 */
public class ErrorMessageDialog extends DialogFragment {
    private Throwable throwable;

    public ErrorMessageDialog() {
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public static int getErrorMessageResourceId(Throwable t) {
        // The checks run in order: network failures first, then service response errors. Anything
        // else, including null, gets the generic message.
        if (t instanceof IOException || t instanceof WebClientException) {
            return R.string.error_network;
        }
        if (t instanceof NextBusResponseException) {
            return R.string.error_service;
        }
        return R.string.error_generic;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getErrorMessageResourceId(throwable))
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
