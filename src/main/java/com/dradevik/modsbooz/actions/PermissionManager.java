/*
 * Checks the storage write permission against one stored Activity and asks for it when it is
 * missing. init must run before the check, because the static field starts out null.
 */
package com.dradevik.modsbooz.actions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The storage write permission that downloads need.
 */
public class PermissionManager {

    private static Activity activity;

    public static void init(Activity theActivity) {
        activity = theActivity;
    }

    /**
     * False, and the permission is asked for, while it is not granted.
     */
    public static boolean isPermissionGranted() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The activity's onRequestPermissionsResult sees request code 1. The answer arrives later,
        // so this call has already returned false and the caller must check again after that
        // answer.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }
}
