/*
 * Sends caller-named events through MyApplication.trackEvent, passing the fixed string "app_event"
 * followed by the name twice.
 */
package com.dradevik.modsbooz.analytics;

import android.content.Context;

import com.dradevik.modsbooz.MyApplication;

/**
 * Sends named app events through the app's analytics tracker.
 */
public class AnalyticsLogger {

    private final MyApplication application;

    private AnalyticsLogger(Context context) {
        this.application = (MyApplication) context.getApplicationContext();
    }

    public static AnalyticsLogger getInstance(Context context) {
        // Each call builds a new logger. The context's application must be a MyApplication, or the
        // constructor's cast fails.
        return new AnalyticsLogger(context);
    }

    public void logEvent(String name) {
        application.trackEvent("app_event", name, name);
    }
}
