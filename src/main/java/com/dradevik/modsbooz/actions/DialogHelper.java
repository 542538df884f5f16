/*
 * Builds and shows two-button alert dialogs and forwards each click to a DialogCallback. The
 * purchase dialog is just one fixed set of texts passed to the general message dialog.
 */
package com.dradevik.modsbooz.actions;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogHelper {

    /**
     * Title or message may be null; the buttons report through the callback.
     */
    public static void showMessageDialog(Activity activity, String positive, String negative, String title, String message, DialogCallback callback) {
        // The dialog is shown at once and closes after either button. Backing out or tapping
        // outside cancels it without reaching either callback.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> callback.onPositiveClick())
                .setNegativeButton(negative, (dialog, which) -> callback.onNegativeClick())
                .show();
    }

    /**
     * Positive buys, negative takes the free way.
     */
    public static void showPurchaseDialog(Activity activity, DialogCallback callback) {
        showMessageDialog(activity, "Buy", "Free", "Unlock downloads", "Buy to download without ads, or watch a video to download for free.", callback);
    }
}
