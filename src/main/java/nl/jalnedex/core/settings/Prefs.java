package nl.jalnedex.core.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static front for one SharedPreferences file. Set up once through {@link Builder#build()} before
 * any other call; the getters without a default return null for strings and 0 for numbers.
 */
public final class Prefs {

    private static SharedPreferences sPrefs;

    private Prefs() {
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPrefs.getBoolean(key, defValue);
    }

    public static int getInt(String key) {
        return sPrefs.getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return sPrefs.getInt(key, defValue);
    }

    public static long getLong(String key) {
        return sPrefs.getLong(key, 0L);
    }

    public static float getFloat(String key, float defValue) {
        return sPrefs.getFloat(key, defValue);
    }

    public static String getString(String key) {
        return sPrefs.getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return sPrefs.getString(key, defValue);
    }

    public static boolean contains(String key) {
        return sPrefs.contains(key);
    }

    public static void putBoolean(String key, boolean value) {
        sPrefs.edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        sPrefs.edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        sPrefs.edit().putLong(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        sPrefs.edit().putFloat(key, value).apply();
    }

    public static void putString(String key, String value) {
        sPrefs.edit().putString(key, value).apply();
    }

    /**
     * Writes synchronously, so the value is on disk when this returns.
     */
    public static boolean commitBoolean(String key, boolean value) {
        return sPrefs.edit().putBoolean(key, value).commit();
    }

    public static boolean commitInt(String key, int value) {
        return sPrefs.edit().putInt(key, value).commit();
    }

    public static final class Builder {
        private Context mContext;
        private int mMode = Context.MODE_PRIVATE;
        private boolean mUseDefault;

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setMode(int mode) {
            mMode = mode;
            return this;
        }

        /**
         * With true the app's default preferences file is used, the same one preference screens
         * write to; otherwise a file named after the package.
         */
        public Builder setUseDefaultSharedPreference(boolean useDefault) {
            mUseDefault = useDefault;
            return this;
        }

        public void build() {
            if (mContext == null) {
                throw new IllegalStateException("Prefs.Builder needs a context");
            }
            if (mUseDefault) {
                sPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            } else {
                sPrefs = mContext.getSharedPreferences(mContext.getPackageName(), mMode);
            }
        }
    }
}
