/*
 * Stand-in for the analytics service's hit builders (see GoogleAnalytics): each builds a plain map
 * of the values that were set, which the stand-in Tracker keeps.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /**
     * The real library keys hits by its own parameter names, such as "&t" for the hit type; this
     * stub uses plain words instead.
     */
    public static final String KEY_HIT_TYPE = "hitType";

    protected static class HitBuilder {
        protected final Map<String, String> mValues = new HashMap<>();

        HitBuilder(String hitType) {
            mValues.put(KEY_HIT_TYPE, hitType);
        }

        public Map<String, String> build() {
            return new HashMap<>(mValues);
        }
    }

    public static class EventBuilder extends HitBuilder {

        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            mValues.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mValues.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mValues.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            mValues.put("value", Long.toString(value));
            return this;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder {

        public ScreenViewBuilder() {
            super("screenview");
        }
    }
}
