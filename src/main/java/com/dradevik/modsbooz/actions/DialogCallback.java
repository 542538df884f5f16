/*
 * Receives which button of a two-button dialog was pressed.
 */
package com.dradevik.modsbooz.actions;

public interface DialogCallback {
    void onNegativeClick();
    void onPositiveClick();
}
