/*
 * Android Application base that stores itself in a static field on construction and builds the
 * helper objects it hands out through getters. onCreate then initialises analytics, the
 * HandHeldWrapper, the Facebook SDK, the Retrofit client and Joda time, in that order. It owns the
 * GPS location manager, the battery-friendly alarm manager and the sensor manager, each created
 * lazily and set to null on stop so the next start builds a fresh one. The user GUID and names
 * live in the default SharedPreferences, and login and guest status derive from the stored GUID.
 */
package nl.jalnedex.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import androidx.annotation.IntDef;

import com.facebook.FacebookSdk;
import com.google.android.gms.maps.model.LatLng;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.danlew.android.joda.JodaTimeAndroid;

import nl.jalnedex.core.activity.HardloopspelManager;
import nl.jalnedex.core.activity.LocationManagerWrapper;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.activity.TijdBackupManager;
import nl.jalnedex.core.activity.gpstracking.batteryfriendly.LocationAlarmManager;
import nl.jalnedex.core.api.RetrofitApiClient;
import nl.jalnedex.core.app.Installation;
import nl.jalnedex.core.audio.AudioCoach;
import nl.jalnedex.core.bluetooth.SensorManager;
import nl.jalnedex.core.bluetooth.SensorManagerFactory;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.EventAppConfigProvider;
import nl.jalnedex.core.settings.UnitSettings;
import nl.jalnedex.core.wear.HandHeldWrapper;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.util.LocaleUtil;

import timber.log.Timber;

public abstract class BaseApplication extends Application implements EventAppConfigProvider {
    /**
     * Variant IDs returned by getApplicationVariant and checked when picking a UserSource;
     * ApplicationVersions lists these four as the allowed values.
     */
    public final static int APP_VARIANT_JALNEDEX = 101;
    public final static int APP_VARIANT_EVENT_APP = 102;
    public final static int APP_VARIANT_SPORTHIVE = 103;
    public final static int APP_VARIANT_FUNDRUNNER = 201;

    /**
     * Keys in the default SharedPreferences; only the user-name key is public, so code outside
     * this class can use it directly.
     */
    private final static String SETTINGS_UserGuid = "User_Guid";
    private final static String SETTINGS_UserNaam = "User_Naam";
    public final static String SETTINGS_UserName = "User_Name";

    private final RunData _runData;
    private final HandHeldWrapper _handHeldWrapper;
    private final TijdBackupManager _backupManager;
    private final AudioCoach _coach;
    private final HardloopspelManager _hardloopspelManager;

    public boolean quickStartGpsInMainActivity = true;
    public boolean keepGpsOn = false;
    /**
     * Set by the constructor, so getBaseApp returns null until an instance exists and otherwise
     * the most recently constructed one.
     */
    private static BaseApplication instance;
    private Locale locale = null;
    public boolean headsetIsPluggedIn;
    private LocationManagerWrapper _locationManager = null;
    private LocationAlarmManager mLocationAlarmManager = null;
    protected Class<?> mTijdMetenActivityClass;
    protected Class<?> mMainActivityClass;
    private SensorManager _sensorManager;

    public static BaseApplication getBaseApp() {
        return instance;
    }

    /**
     * instance is assigned before the helpers are built, so getBaseApp already returns this object
     * while their constructors run.
     */
    public BaseApplication() {
        instance = this;

        _runData = new RunData(this);
        RunDataFormatter.init(this);
        _handHeldWrapper = new HandHeldWrapper();
        _backupManager = new TijdBackupManager(this);
        _coach = new AudioCoach(this);

        _hardloopspelManager = new HardloopspelManager(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The event ID and store name come from resources, which need the attached base context
        // that onCreate has.
        AnalyticsWrapper.init(this, getResources().getInteger((R.integer.config_event_id)), getResources().getString(R.string.app_store_name));
        _handHeldWrapper.init(this);

        FacebookSdk.sdkInitialize(getApplicationContext());

        RetrofitApiClient.init(this);
        JodaTimeAndroid.init(this);
    }

    /**
     * The location manager is built only once, but a new LocationAlarmManager replaces any
     * existing one on every call while tracking isn't normal; the sensor manager is created too if
     * missing.
     */
    public void initGpsTracking(ContextWrapper ctx) {
        if (_locationManager == null) {
            _locationManager = new LocationManagerWrapper(ctx);
        }

        if (!BaseAppSettings.get().gpsTrackingIsNormal()) {
            mLocationAlarmManager = new LocationAlarmManager(ctx);
        }

        createSensor();
    }

    private void createSensor() {
        if (_sensorManager == null) {
            Timber.d("Creating sensor...");
            _sensorManager = SensorManagerFactory.getSensorManager(this, this);
        }
    }

    /**
     * Calling this without a prior initGpsTracking is allowed: the null check runs initialisation
     * with the same ctx before location listening starts.
     */
    public void startGpsTracking(ContextWrapper ctx) {
        if (_locationManager == null) {
            initGpsTracking(ctx);
        }

        if (_locationManager != null) {
            _locationManager.tryStartListening(ctx);
        }

        // Creates mLocationAlarmManager here if initGpsTracking ran while tracking was normal.
        if (!BaseAppSettings.get().gpsTrackingIsNormal()) {
            if (mLocationAlarmManager == null) {
                mLocationAlarmManager = new LocationAlarmManager(ctx);
            }
            mLocationAlarmManager.startListening(ctx);
        }
    }

    public void stopGpsTracking() {
        // The battery-friendly alarms stop with the tracking; the next startGpsTracking sets up a
        // new alarm manager.
        if (mLocationAlarmManager != null) {
            mLocationAlarmManager.stopListening();
            mLocationAlarmManager = null;
        }
        // Dropping the reference means the next startGpsTracking goes through initGpsTracking and
        // builds a new LocationManagerWrapper.
        if (_locationManager != null) {
            _locationManager.stopListening();
            _locationManager = null;
            Timber.i("LocationManager stopped and removed");
        }
    }

    /**
     * The sensor is started only when enabled and neither connecting nor connected, so repeated
     * calls don't restart a connection already under way.
     */
    public void startSensor() {
        if (_sensorManager == null) {
            createSensor();
        }

        if (_sensorManager != null && _sensorManager.isEnabled() && !_sensorManager.isConnecting() && !_sensorManager.isConnected()) {
            Timber.d("Starting sensor...");
            _sensorManager.onStartTrack();
        }
    }

    /**
     * always create a new sensormanager
     */
    public void restartSensor() {
        // Only an enabled manager is shut down and replaced; a disabled one is left in place and
        // nothing starts. After the shutdown, startSensor builds the new instance through
        // createSensor.
        if (_sensorManager == null) {
            createSensor();
        }

        if (_sensorManager != null && _sensorManager.isEnabled()) {
            Timber.d("Restarting sensor...");

            _sensorManager.shutdown();
            _sensorManager = null;
            startSensor();
        }
    }

    /**
     * Started means enabled and either connecting or connected; a missing or disabled manager
     * counts as not started.
     */
    public boolean isSensorStarted() {
        return _sensorManager != null && _sensorManager.isEnabled() && (_sensorManager.isConnecting() || _sensorManager.isConnected());
    }

    /**
     * Unlike resetSensor, this leaves an idle or disabled manager in place and shuts down only a
     * started one.
     */
    public void stopSensor() {
        if ( isSensorStarted() ) {
            resetSensor();
        }
    }

    /**
     * Shuts down and discards any manager regardless of state, so the next createSensor or
     * startSensor builds a new one.
     */
    public void resetSensor() {
        if (_sensorManager != null) {
            Timber.d("Stopping sensor...");
            _sensorManager.shutdown();
            _sensorManager = null;
        }
    }

    public LocationManagerWrapper getLocationManager() {
        return _locationManager;
    }

    public SensorManager getSensorManager() {
        return _sensorManager;
    }

    /**
     * Any stored GUID counts, including a guest one, since isGuestUser also requires it to be
     * non-null.
     */
    public boolean isLoggedIn() { return getUserGuid() != null; }

    /**
     * Compares the configured host, not the API host, against the emulator loopback host, alone or
     * with port 81 or 8888, and against the dev. and stage. prefixes; a host starting with stage.,
     * for example, makes this true and getUrlScheme return http.
     */
    public boolean isEmulator() {
        return "10.0.2.2".equals(this.getUrlHost()) || this.getUrlHost().startsWith("dev.") ||
                this.getUrlHost().startsWith("stage.") || "10.0.2.2:81".equals(this.getUrlHost()) ||
                "10.0.2.2:8888".equals(this.getUrlHost());
    }

    public String getUrlScheme() {
        return isEmulator() ? "http" : "https";
    }

    /**
     * Same emulator test as getUrlScheme, but outside it the scheme comes from a resource instead
     * of a fixed https.
     */
    public String getApiUrlScheme() {
        return isEmulator() ? "http" : getString(R.string.api_host_scheme);
    }

    public String getUrlHost() {
        return getString(R.string.host);
    }

    public String getApiUrlHost() {
        return getString(R.string.api_host);
    }

    public String getAppNaam() {
        return getString(R.string.app_name);
    }

    public String getNaamMetNl()
    {
        return "JalneDex Core";
    }

    /**
     * Subclasses return one of the ApplicationVersions values.
     */
    public abstract int getApplicationVariant();

    /**
     * Returns a per-activity figure: ACTIVITEIT_FIETSEN 15, ACTIVITEIT_WANDELEN 4,
     * ACTIVITEIT_HARDLOPEN 5, anything else 10. For each activity this stays at or below
     * getMaxReasonableSpeed, which stays at or below getMaxAcceptableSpeed, for example 15, 35 and
     * 40 for ACTIVITEIT_FIETSEN.
     */
    public int getReasonableBaseSpeed() {
        if (BaseAppSettings.get().getActiviteit() == BaseAppSettings.ACTIVITEIT_FIETSEN)
            return 15;
        else if (BaseAppSettings.get().getActiviteit() == BaseAppSettings.ACTIVITEIT_WANDELEN)
            return 4;
        else if (BaseAppSettings.get().getActiviteit() == BaseAppSettings.ACTIVITEIT_HARDLOPEN)
            return 5;
        else
            return 10;
    }

    public int getMaxReasonableSpeed() {
        if (BaseAppSettings.get().getActiviteit() == BaseAppSettings.ACTIVITEIT_FIETSEN)
            return 35;
        else if (BaseAppSettings.get().getActiviteit() == BaseAppSettings.ACTIVITEIT_WANDELEN)
            return 8;
        else if (BaseAppSettings.get().getActiviteit() == BaseAppSettings.ACTIVITEIT_HARDLOPEN)
            return 15;
        else
            return 25;
    }

    /**
     * ACTIVITEIT_HARDLOPEN and the fallback both give 25, so for an unlisted activity the
     * reasonable and acceptable maxima coincide.
     */
    public int getMaxAcceptableSpeed() {
        if (BaseAppSettings.get().getActiviteit() == BaseAppSettings.ACTIVITEIT_FIETSEN)
            return 40;
        else if (BaseAppSettings.get().getActiviteit() == BaseAppSettings.ACTIVITEIT_WANDELEN)
            return 10;
        else if (BaseAppSettings.get().getActiviteit() == BaseAppSettings.ACTIVITEIT_HARDLOPEN)
            return 25;
        else
            return 25;
    }

    /**
     * Returns null when no user is stored; isLoggedIn, isGuestUser and getUrlUserCredentials all
     * read this value.
     */
    public String getUserGuid() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
         return pref.getString(SETTINGS_UserGuid, null);
    }

    /**
     * commit writes to disk before returning, whereas the name setters below use apply, which
     * writes in the background; both update the in-memory values at once.
     */
    @SuppressLint({"CommitPrefEdits", "ApplySharedPref"})
    public void setUserGuid(String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
        editor.putString(SETTINGS_UserGuid, value);
        editor.commit();
    }

    public String getDeviceGuid() {
        return Installation.getUniqueId(getApplicationContext(), this);
    }

    public String getUserName() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        return pref.getString(SETTINGS_UserName, null);
    }

    public String getUserNaam() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        return pref.getString(SETTINGS_UserNaam, null);
    }

    @SuppressLint("CommitPrefEdits")
    public void setUserName(String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
        editor.putString(SETTINGS_UserName, value);
        editor.apply();
    }

    @SuppressLint("CommitPrefEdits")
    public void setUserNaam(String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
        editor.putString(SETTINGS_UserNaam, value);
        editor.apply();
    }

    public RunData getRunData() {
        return _runData;
    }

    public HandHeldWrapper getHandHeldWrapper() {
        return _handHeldWrapper;
    }

    public AudioCoach getAudioCoach() {
        return _coach;
    }

    public TijdBackupManager getBackupManager() {
        return _backupManager;
    }

    /**
     * Returns the version name prefixed with "Versie ", e.g. "Versie 2.3" for versionName 2.3, or
     * null if the package lookup fails.
     */
    public String getVersie() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(new ComponentName(this, this.getClass()).getPackageName(), 0);
            String version = "Versie " + info.versionName;

            return version;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * -1 signals that the package lookup failed.
     */
    public int getVersieCode() {

        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(new ComponentName(this, this.getClass()).getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public void setHeadsetIsPluggedIn(boolean value) {
        headsetIsPluggedIn = value;
    }

    public boolean isHeadsetPluggedIn() {
        return headsetIsPluggedIn;
    }

    /**
     * Putting null removes each key, so afterwards getUserGuid returns null and isLoggedIn is
     * false; the Plus flag is cleared as well.
     */
    public void logout() {
        AnalyticsWrapper.sendButtonPressEvent(getBaseContext(), "shared_logout");

        setUserGuid(null);
        setUserNaam(null);
        setUserName(null);
        BaseAppSettings.get().setHasPlusAccountSetting(false);
    }

    /**
     * Fills the {NaamMetNl} and {Domein} placeholders, turning "{NaamMetNl}" into "JalneDex Core"
     * and "{Domein}" into the configured host; other text is left unchanged.
     */
    public String fixActiviteit(String s) {
        return s.replace("{NaamMetNl}", getNaamMetNl()).replace("{Domein}", getUrlHost());
    }

    public HardloopspelManager getHardloopspelManager() {
        return _hardloopspelManager;
    }

    /**
     * Builds a query string beginning with "?"; an event ID of 0 in resources omits the eventid
     * parameter, while an ID of 12, for example, appends "&eventid=12".
     */
    public String getUrlUserCredentials() {
        String properties;
        if (getResources().getInteger((R.integer.config_event_id)) == 0) {
            properties = "?userguid=" + getUserGuid() + "&uniquedeviceid=" + getDeviceGuid();
        }
        else {
            properties = "?userguid=" + getUserGuid() + "&uniquedeviceid=" + getDeviceGuid() + "&eventid=" + getResources().getInteger((R.integer.config_event_id));
        }

        return properties;
    }

    public abstract boolean isEventDefaultMetric();
    public abstract UnitSettings.TemperatureUnit eventDefaultTemperatureUnit();

    /**
     * Subclasses must assign the protected field; when it is unset an error is logged and null is
     * still returned.
     */
    public Class<?> GetTijdMetenActivityClass() { if (mTijdMetenActivityClass == null) { Timber.e("No tijdMetenActivityClass set!"); } return mTijdMetenActivityClass; }

    public Class<?> getMainActivityClass() { if (mMainActivityClass == null) { Timber.e("No MainActivityClass set!"); } return mMainActivityClass; }

    /**
     * SharedPreferences has no double setter, so each coordinate goes in as its exact bit pattern;
     * the two values are written by separate edits.
     */
    public void saveLatLngToSettings(LatLng latLng)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        pref.edit().putLong("app_last_location_lat", Double.doubleToLongBits(latLng.latitude)).apply();
        pref.edit().putLong("app_last_location_lng", Double.doubleToLongBits(latLng.longitude)).apply();
    }

    /**
     * With nothing saved both keys read as 0, which converts back to 0.0, so a LatLng at 0,0 comes
     * back rather than null.
     */
    public LatLng getLatLngFromSettings()
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // coordinates are stored as raw double bits
        return new LatLng(Double.longBitsToDouble(pref.getLong("app_last_location_lat", 0)),
                Double.longBitsToDouble(pref.getLong("app_last_location_lng", 0)));
    }

    /**
     * languages_values and languages_lcid are parallel arrays matched by index; the loop keeps the
     * last entry equal to getLocale. The index lookup then relies on that locale's toString
     * matching its entry in languages_values exactly, so a match at position 2 returns lcids[2] as
     * a string.
     */
    public String getLCID() {
        Resources res = getResources();

        int[] lcids = res.getIntArray(R.array.languages_lcid);
        List<String> localeStrings = Arrays.asList(res.getStringArray(R.array.languages_values));

        Locale currentDeviceLocale = null;

        for (String localeString : localeStrings) {
            Locale deviceLocale = LocaleUtil.parseLocale(localeString);
            if (getLocale().equals(deviceLocale)) {
                currentDeviceLocale = deviceLocale;
            }
        }

        if (currentDeviceLocale == null) {
            return "1033"; // default to en-US
        }

        int indexOfCurrentlySelectedDeviceLocale = localeStrings.indexOf(currentDeviceLocale.toString());

        return Integer.toString(lcids[indexOfCurrentlySelectedDeviceLocale]);
    }

    public Locale getLocale() {
        return BaseAppSettings.get().getLocale();
    }

    /**
     * A guest is a stored GUID containing "guest" anywhere; such a user still counts as logged in.
     */
    public boolean isGuestUser() {
        return getUserGuid() != null && getUserGuid().contains("guest");
    }

    /**
     * Source-only annotation for int values, letting lint flag any value outside the four variant
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef( { APP_VARIANT_JALNEDEX, APP_VARIANT_EVENT_APP, APP_VARIANT_SPORTHIVE, APP_VARIANT_FUNDRUNNER })
    public @interface ApplicationVersions { }
}
