/*
 * Lazily creates and caches one analytics Tracker per enum key, backed by the application given to
 * init. getInstance returns null until init has run.
 */
package com.dradevik.modsbooz.ads;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.EnumMap;
import java.util.Map;

/**
 * One analytics Tracker per TrackerId, made on first use.
 */
public class TrackerProvider {

    public enum TrackerId {
        APP
    }

    private static TrackerProvider instance;
    private final Application application;
    /**
     * Keyed by TrackerId and guarded by the synchronized getTracker, so two threads never create
     * two trackers for the same id.
     */
    private final Map<TrackerId, Tracker> trackers = new EnumMap<>(TrackerId.class);

    private TrackerProvider(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        instance = new TrackerProvider(application);
    }

    public static TrackerProvider getInstance() {
        return instance;
    }

    public synchronized Tracker getTracker(TrackerId id) {
        Tracker tracker = trackers.get(id);
        if (tracker == null) {
            // The enum constant's name, for example "APP", is the string passed to newTracker.
            tracker = GoogleAnalytics.getInstance(application).newTracker(id.name());
            trackers.put(id, tracker);
        }
        return tracker;
    }
}
