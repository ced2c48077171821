/*
 * Boots the app's services once per process, then acts as the app-wide source of event
 * configuration, user state and training-plan hooks for shared libraries. attachBaseContext sets
 * up default shared preferences and wraps the context in the saved locale before onCreate runs.
 * onCreate then starts Firebase, crash reporting, API clients, analytics and time zones, learns
 * first-run language and unit settings, creates the live-tracking manager, and schedules a delayed
 * config refresh and a background config job. Most getters read the current event configuration
 * from ConfigManager, bib-claim data comes from BibClaimManager keyed by event id, and the
 * training-plan flow flags live only in memory on this instance.
 */
package com.dornevik.eventapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.dornevik.eventapp.activities.MainActivity2;
import com.dornevik.eventapp.activities.WorkoutActivity;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.config.locale.LocaleManager;
import com.dornevik.eventapp.geofence.config.JobScheduler;
import com.dornevik.eventapp.livetracking.LiveTrackingManager;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimActivity;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;
import com.dornevik.eventapp.livetracking.settings.LiveTrackingSettings;
import com.dornevik.eventapp.maphelpers.EventRacesModelHelper;
import com.dornevik.eventapp.notifications.NotificationWrapper;
import com.dornevik.eventapp.onboarding.OnboardingActivity;
import com.dornevik.eventapp.util.firebase.FirebaseWrapper;
import com.sybelix.trainingplans.api.TrainingPlanApiClient;
import com.sybelix.trainingplans.interfaces.TrainingPlanConfigProvider;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.danlew.android.joda.JodaTimeAndroid;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.interfaces.EventAppListener;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.Prefs;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.GenericModel;
import nl.sybelix.common.facebook.FacebookWrapper;
import nl.sybelix.common.interfaces.SocialShareConfigProvider;
import nl.sybelix.common.util.ArrayUtil;
import nl.sybelix.common.util.LocaleUtil;

import timber.log.Timber;

public class EventApp extends BaseApplication
        implements TrainingPlanConfigProvider, SocialShareConfigProvider, EventAppListener {

    private static final String PREF_APP_LEARNED_SETTINGS = "app_settings_learned";
    /**
     * Assigned in onCreate, so getApp returns null for any caller that runs before that point.
     */
    private static EventApp instance;

    private LiveTrackingManager liveTrackingManager;

    public static EventApp getApp() {
        return instance;
    }

    /**
     * Sets up the default shared preferences and applies the saved locale to the base context.
     *
     * @param base context to attach
     */
    @Override
    protected void attachBaseContext(Context base) {
        // Installed first so classes in secondary dex files can load during the rest of attach and
        // onCreate.
        MultiDex.install(base);
        Prefs.Builder builder = new Prefs.Builder()
                .setContext(base)
                .setMode(Context.MODE_PRIVATE)
                .setUseDefaultSharedPreference(true);
        // Built before the locale is applied and before onCreate, so Prefs is set up on the
        // default shared preferences in private mode before any later start-up code uses it.
        builder.build();
        // The application's base context is the one returned by LocaleManager.setLocale, so
        // resources resolved through the application use the stored language.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    public void onCreate() {
        // Firebase is initialised before super.onCreate, so base-class start-up and the Firebase
        // user property set in initFabric find it ready.
        FirebaseWrapper.init(this);
        super.onCreate();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Set after super.onCreate; static calls through getApp, such as the one in logout, see
        // this instance only from here on.
        instance = this;

        // initFabric reads the event id through ConfigManager, so the event configuration must be
        // available at this point.
        initFabric();

        EventApiClient.init(this);

        TrainingPlanApiClient.init(this, this);

        AnalyticsWrapper.init(this, getResources().getInteger(R.integer.config_event_id), getResources().getString(R.string.app_store_name));

        JodaTimeAndroid.init(this);

        // Does its work only on the first launch; later launches return at once because of a
        // stored flag.
        loadDefaultSettings();

        // A new manager is created on every process start; onTerminate and logout dereference it.
        liveTrackingManager = new LiveTrackingManager();

        // Needs both ConfigManager and the stored user guid, which are read through the base
        // class.
        trySetAccountless();

        // Log calls made earlier in onCreate, such as those in loadDefaultSettings and
        // trySetAccountless, are not forwarded, because no tree was planted yet.
        Timber.plant(new CrashReportingTree());

        // Called with false here and with true from logout.
        NotificationWrapper.getInstance().setupNotifications(false);

        // updates the config file 2 seconds after initialisation of the app
        new Handler().postDelayed(() -> ConfigManager.INSTANCE.getConfigApi().forceNewCacheDownload(getContext() ), 2000);

        // and let's start our job scheduler
        JobScheduler.scheduleConfigJob(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so on real devices
        // liveTrackingManager.onStop is not reached through this path.
        liveTrackingManager.onStop();
    }

    /**
     * Setup {@link io.fabric.sdk.android.Fabric} with general configuration
     */
    private void initFabric() {
        Fabric.with(new Fabric.Builder(this)
                .kits(new Crashlytics(), new Answers())
                .appIdentifier("com.dornevik.eventapp")
                .build());

        // The same event id goes to Crashlytics as an int key, and to Answers and Firebase as a
        // string.
        Crashlytics.setInt("eventId", getResources().getInteger(R.integer.config_event_id));
        Answers.getInstance().logCustom(new CustomEvent("EventApp")
                .putCustomAttribute("eventId", String.valueOf(getEventId())));
	FirebaseWrapper.setUserProperty(getContext(), "eventId", String.valueOf(getEventId()));
    }

    public boolean isChineseApp() {
        return ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.Id == 1993;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the stored locale to the application after a system configuration change, so
        // the app's own language choice stays in effect.
        LocaleManager.setLocale(this);

        Timber.i("onConfigurationChanged: " + newConfig.locale.getLanguage());
    }

    public void trySetAccountless() {
        // A guid is created only when guests are allowed and none is stored, so an existing guid
        // is never replaced and repeat calls do nothing. The result is "guest-android-" followed
        // by a 36-character random UUID.
        if (ConfigManager.INSTANCE.getCanHaveGuestGuid() && getUserGuid() == null) {
            setUserGuid(String.format("guest-android-%s", UUID.randomUUID().toString()));
            Timber.i("Accountless! Created guid %s", getUserGuid());
        }
    }

    @Override
    public String getUrlHost() {
        return getString(R.string.mmthost);
    }

    public LiveTrackingManager getLiveTrackingManager() {
        return liveTrackingManager;
    }

    @Override
    public void logout() {
        super.logout();

        FacebookWrapper.INSTANCE.logout();

        NotificationWrapper.getInstance().setupNotifications(true);

        //Delete tracked user if present
        final int eventId = EventApp.getApp().getEventId();
        // Bib tag claimed for the current event; null means there is no tracked self-entry to
        // remove.
        final String currentlyTrackedBibtag = BibClaimManager.INSTANCE.getBibTag(this, eventId);
        if (currentlyTrackedBibtag != null) {
            Registration toUnticked = null;
            // Stops at the first participant whose bib tag matches, so if the same tag appears
            // twice, the second entry stays in the list.
            for (final Registration loop : liveTrackingManager.mCurrentlyTrackingParticipants) {
                if (currentlyTrackedBibtag.equals(loop.getBibtag())) {
                    toUnticked = loop;
                    break;
                }
            }
            // Removal happens after the loop, which avoids modifying the list while iterating it.
            // The shortened list is then saved so the removal outlasts the process.
            if (toUnticked != null) {
                liveTrackingManager.mCurrentlyTrackingParticipants.remove(toUnticked);
                LiveTrackingSettings.saveFollowingRegistrations(this, getEventId(), liveTrackingManager.mCurrentlyTrackingParticipants);
            }
        }
        // Runs whether or not a matching participant was found.
        BibClaimManager.INSTANCE.clearTrackMe(this);
    }

    @Override
    public boolean isEventDefaultMetric() {
        return ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.UnitSystem == UnitSettings.SpeedUnit.metric;
    }

    @Override
    public UnitSettings.TemperatureUnit eventDefaultTemperatureUnit() {
        return ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.TemperatureUnit;
    }

    /**
     * Will read Default Locale and set the applications language to the corresponding language from the list.
     * If no corresponding language is available, it will use the Event Default LCID for the first time start up.
     */
    public void loadDefaultSettings() {
        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (appPrefs.getBoolean(PREF_APP_LEARNED_SETTINGS, false)) {
            // Settings have already been learned.
            return;
        }

        // The flag is stored before detection runs, so if a later step throws, detection is not
        // retried on the next start.
        appPrefs.edit().putBoolean(PREF_APP_LEARNED_SETTINGS, true).apply();

        String[] languagesValues = getResources().getStringArray(R.array.languages_values);
        // languagesValues is indexed by positions found in languages_lcid, so the two resource
        // arrays must be in the same order, and languages_values must be at least as long.
        final List<String> finalavailableLanguages = Arrays.asList(
                getResources().getStringArray(R.array.languages_values));

        String currentLocale = Locale.getDefault().toString();
        final String languageCodeSplit;
        // For example "de_DE" gives "de"; a bare "de" gives null, which leaves only the
        // exact-match branch able to succeed.
        if (currentLocale.contains("_")) {
            String[] split = currentLocale.split("_");
            languageCodeSplit = split[0];
        } else {
            languageCodeSplit = null;
        }
        // en_GB and en_UK skip the list lookup and are applied as they are.
        if (!currentLocale.equals("en_GB") && !currentLocale.equals("en_UK")) {
            // An exact match such as "pt_BR" is tried first; if "fr_CA" is not listed but "fr" is,
            // the next branch applies new Locale("fr").
            if (finalavailableLanguages.contains(currentLocale)) {
                Timber.i("Supporting locale " + currentLocale);
                LocaleManager.setNewLocale(getContext(), Locale.getDefault());
            } else if (finalavailableLanguages.contains(languageCodeSplit)) {
                LocaleManager.setNewLocale(getContext(), new Locale(languageCodeSplit));
            } else {
                int[] languagesLcid = getResources().getIntArray(R.array.languages_lcid);

                int lcid = ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.DefaultLCID;

                // If the event's LCID sits at position 2 of languages_lcid, languagesValues[2] is
                // used; an LCID not in the list gives -1 and falls back to the first language.
                int index = ArrayUtil.toIntegerList(languagesLcid).indexOf(lcid);
                String locale;
                if (index < 0) {
                    locale = languagesValues[0];
                } else {
                    locale = languagesValues[index];
                }
                Timber.i("Not supporting locale " + currentLocale + ", setting locale to " + locale);
                LocaleManager.setNewLocale(getContext(), LocaleUtil.parseLocale(locale));
            }
        } else {
            LocaleManager.setNewLocale(getContext(), Locale.getDefault());
        }
        // Units follow the event default and pace display is switched on, but only on first
        // launch, since later launches return early.
        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.eventDefault);
        UnitSettings.setTemperatureUnit(UnitSettings.TemperatureUnit.eventDefault);
        BaseAppSettings.get().snelheidInPace(true);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AnalyticsWrapper.sendAppStateEvent(getContext(), getString(R.string.analytics_app_state_memory_warning));
    }

    public void restart() {
        //Restart application (Results in a new instance)
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 123456, new Intent(this, MainActivity2.class), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; if the device is asleep, the restart fires at the next
        // wake.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    @Override
    public String getApiEndpoint() {
        return getString(R.string.api_host);
    }

    @Override
    public String getAppName() {
        return ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.Name;
    }

    @Override
    public Integer getEventId() {
        return ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.Id;
    }

    @Override
    public Integer getParentEventId() {
        return ConfigManager.INSTANCE.getParentModel().Configuration.Id;
    }

    @Override
    public Context getContext() {
        return this.getApplicationContext();
    }

    @Override
    public Class getWorkoutActivity() {
        return WorkoutActivity.class;
    }

    @Override
    public Class getLoginActivity() {
        return OnboardingActivity.class;
    }

    @Override
    public Class<?> getMainActivityClass() {
        return MainActivity2.class;
    }


    @Override
    public boolean enableSocialShares() {
        return true;
    }

    @Override
    public int getApplicationVariant() {
        return 102;
    }

    @Override
    public boolean userHasPlus() {
        return true;
    }

    @Override
    public String getChipCode() {
        return null;
    }

    @Override
    public Class getInAppActivity() {
        return null;
    }

    @Override
    public boolean isEventApp() {
        return true;
    }
    
    /**
     * In-memory flag for the training-plan flow, separate from isBibClaimed, which reads the
     * stored claim; it resets to false with each new process.
     */
    private boolean bibClaimed;

    private boolean loginForTrainingPlans;

    @Override
    public void canStartTrainingPlan(int requestCode, AppCompatActivity activity, ApiCallback<GenericModel> callback) {
        GenericModel model = new GenericModel();
        // IsOk is true only for logged-in users who are not guests. The callback runs at once on
        // the calling thread, with no network call.
        model.IsOk = isLoggedIn() && !isGuestUser();
        callback.onSuccess(model);
    }

    /**
     * Both flags are written by the setters below and read by the matching should methods; they
     * are not persisted.
     */
    private boolean continueToTrainingPlans;
    private boolean continueToBibClaim;

    @Override
    public void setContinueToTrainingPlans(boolean value) {
        continueToTrainingPlans = value;
    }

    @Override
    public void startBibClaimForTrainingPlans(Context activity) {
        Intent bibClaimIntent = new Intent(activity, BibClaimActivity.class);
        bibClaimIntent.putExtra("trainingplans", "whatever");
        activity.startActivity(bibClaimIntent);
    }

    @Override
    public void setContinueToBibClaim(boolean value) {
        continueToBibClaim = value;
    }

    @Override
    public boolean shouldContinueToBibClaim() {
        return continueToBibClaim;
    }

    @Override
    public boolean isBibClaimedForTrainingPlans() {
        return bibClaimed;
    }

    @Override
    public void setBibClaimedForTrainingPlans(boolean value) {
        bibClaimed = value;
    }

    @Override
    public boolean isBibClaimed() {
        // True when any bib claim is stored for the current event id.
        return BibClaimManager.INSTANCE.getBibClaim(this, getApp().getEventId()) != null;
    }

    @Override
    public boolean isBibClaimForTrainingPlansMandatory() {
        return ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.RequireBibClaimForTrainingPlans;
    }

    @Override
    public int getRaceDistanceMeters() {
        // A race id of zero or less means no race is claimed, and -1 is returned. -1 is also
        // returned when no summary exists for the id.
        int raceId = BibClaimManager.INSTANCE.getParticipantRaceId(this, getApp().getEventId());
        if (raceId > 0) {
            EventRacesModel.EventRaceSummary race = EventRacesModelHelper.INSTANCE.getRaceSummary(raceId);
            if (race != null) {
                return race.DistanceInM;
            }
        }
        return -1;
    }

    @Override
    public long getRaceDateMsUtc() {
        // Same lookup as getRaceDistanceMeters, but -1 is also returned when the race has no start
        // time; otherwise the result is epoch milliseconds.
        int raceId = BibClaimManager.INSTANCE.getParticipantRaceId(this, getEventId());
        if (raceId > 0) {
            EventRacesModel.EventRaceSummary race = EventRacesModelHelper.INSTANCE.getRaceSummary(raceId);
            if (race != null && race.StartTimeUtc != null) {
                return race.StartTimeUtc.getTime();
            }
        }
        return -1;
    }

    @Override
    public void loginForTrainingPlans(boolean value) {
        loginForTrainingPlans = value;
    }

    @Override
    public boolean isLoginForTrainingPlans() {
        return loginForTrainingPlans;
    }

    public boolean shouldContinueToTrainingPlans() {
        return continueToTrainingPlans;
    }

    @Override
    public String getRegistrationId() {
        return BibClaimManager.INSTANCE.getParticipantExternalId(this, getEventId());
    }

    /**
     * Timber tree that drops VERBOSE and DEBUG and sends every other level to Crashlytics; the tag
     * is ignored.
     */
    private static class CrashReportingTree extends Timber.Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return;
            }

            // When a throwable is given, only the exception is recorded as non-fatal and the
            // message text is not sent; otherwise the message is logged alone.
            if (t != null) {
                Crashlytics.logException(t);
            } else {
                Crashlytics.log(message);
            }
        }
    }

}
