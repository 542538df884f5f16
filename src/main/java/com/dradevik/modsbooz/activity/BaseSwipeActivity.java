/*
 * Base activity that records each screen's class name with the application's tracker once
 * setupActivity runs, and offers a short toast helper.
 */
package com.dradevik.modsbooz.activity;

import android.app.Activity;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dradevik.modsbooz.MyApplication;

/**
 * Base of the app's screens: each screen is tracked once it is set up.
 */
public class BaseSwipeActivity extends FragmentActivity {

    private Activity activityContext;

    /**
     * Subclasses call this in onCreate after setContentView. Until it runs, getActivityContext
     * returns null.
     */
    public void setupActivity(Activity activity) {
        this.activityContext = activity;
        MyApplication.getInstance().trackScreen(activity.getClass().getSimpleName());
    }

    public Activity getActivityContext() {
        return activityContext;
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
