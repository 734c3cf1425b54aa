/*
 * Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker (see GoogleAnalytics.java):
 * it records the hits it is sent instead of uploading them.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends hits; each carries the screen name set last ("&cd").
 */
public class Tracker {

    private final List<Map<String, String>> sentHits = new ArrayList<>();
    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        sentHits.add(hit);
    }

    /** The hits sent so far, oldest first. */
    public List<Map<String, String>> getSentHits() {
        // The real Tracker has no getSentHits; this returns the live list, not a copy.
        return sentHits;
    }
}
