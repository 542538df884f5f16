/*
 * Result callback for showBanner: onSuccess when the banner loads, onFailure when it fails.
 */
package com.dradevik.modsbooz.ads;

public interface AdCallback {
    void onSuccess();
    void onFailure();
}
