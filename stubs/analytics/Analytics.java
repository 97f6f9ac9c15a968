package analytics;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the analytics service (it can't be had here): every event is written to the log.
 */
public final class Analytics {

    private static final Analytics instance = new Analytics();

    private final Tracker tracker = new Tracker();

    public static Analytics getInstance() {
        return instance;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public static final class Tracker {

        private static final String TAG = "Analytics";

        public void logEvent(String event, String key, String value) {
            Log.d(TAG, event + " " + key + "=" + value);
        }

        public void logEvent(String event, Bundle params) {
            Log.d(TAG, event + " " + params);
        }

        public void trackEvent(String category, String action, String label) {
            Log.d(TAG, category + " " + action + " " + label);
        }
    }
}
