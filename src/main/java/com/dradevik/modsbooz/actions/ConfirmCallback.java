/*
 * A two-way answer to a confirmation: one call for yes, one for no.
 */
package com.dradevik.modsbooz.actions;

public interface ConfirmCallback {
    void onConfirm();
    void onCancel();
}
