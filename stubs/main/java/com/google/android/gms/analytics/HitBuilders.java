/*
 * Stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders (see
 * GoogleAnalytics.java): builds the parameter maps of screen-view and event hits.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of hit parameters, under the keys the analytics protocol uses.
 */
public class HitBuilders {

    /** A screen-view hit. */
    public static class ScreenViewBuilder {

        /**
         * Each builder keeps its own map here; in the real SDK both extend a shared HitBuilder
         * base.
         */
        private final Map<String, String> params = new HashMap<>();

        public ScreenViewBuilder() {
            params.put("&t", "screenview");
        }

        /** Starts a new session with this hit. */
        public ScreenViewBuilder setNewSession() {
            params.put("&sc", "start");
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    /** An event hit. */
    public static class EventBuilder {

        private final Map<String, String> params = new HashMap<>();

        public EventBuilder() {
            params.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            params.put("&ec", category);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
