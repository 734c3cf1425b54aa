/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics): the served SDK
 * 8.4.0 needs play-services-basement 8.4.0, which clashes with the 17.0.0 that play-services-maps
 * needs, and later SDKs' classes are not served. Its trackers record the hits they are sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * The analytics entry point, one per process.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker for the configuration in the given XML resource. */
    public Tracker newTracker(int configResId) {
        // The resource id is ignored, unlike the real SDK, which configures the tracker from that
        // XML.
        return new Tracker();
    }
}
