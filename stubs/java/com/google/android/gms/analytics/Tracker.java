// Stand-in for Google Analytics v4 (play-services-analytics impl is not served): a tracker that writes each hit to android.util.Log.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
    private static final String TAG = "GAv4";

    private final Map<String, String> params = new LinkedHashMap<>();
    private boolean exceptionReporting;
    private boolean advertisingIdCollection;

    Tracker(Context context, String trackingId) {
        params.put("&tid", trackingId);
        params.put("&aid", context.getPackageName());
    }

    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        advertisingIdCollection = enable;
    }

    public void setAppName(String appName) {
        set("&an", appName);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    private void set(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    /** Sends a hit: the tracker's own fields, overridden by the hit's fields. */
    public void send(Map<String, String> hit) {
        Map<String, String> merged = new LinkedHashMap<>(params);
        if (hit != null) {
            merged.putAll(hit);
        }
        Log.i(TAG, "hit " + merged + " (exceptionReporting=" + exceptionReporting
                + ", adIdCollection=" + advertisingIdCollection + ")");
    }
}
