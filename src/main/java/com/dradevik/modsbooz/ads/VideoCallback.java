/*
 * Result callback for showVideo: onRewarded only for an earned reward, and onFailed when no video
 * is ready or loading fails.
 */
package com.dradevik.modsbooz.ads;

public interface VideoCallback {
    void onRewarded();
    void onFailed();
}
