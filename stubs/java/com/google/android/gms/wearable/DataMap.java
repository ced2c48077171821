// Stand-in for Play services Wearable (the client needs the Play services APK; no watch is connected): a map of typed values sent over the data layer.
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public class DataMap {
    private final Map<String, Object> values = new HashMap<>();

    public DataMap() {
    }

    public void putAll(DataMap other) {
        values.putAll(other.values);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
