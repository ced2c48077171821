/*
 * Keeps the app's user and coaching settings in one process-wide instance whose fields mirror
 * key/value preferences read and written through the Prefs helper. ensureReadSettings loads the
 * fields once, guarded by a flag that invalidateSettings clears. Most setters assign a field and
 * then call saveSettings, which rewrites the whole group of mirrored keys. Live tracking, audio
 * coach, GPS mode, speed unit, locale, interval and account date instead write only their own key.
 * The error correction level and Bluetooth sensor keys are read from Prefs on every call and never
 * cached, while the app variant and the event config resource change defaults and the chosen
 * coaching voice.
 */
package nl.jalnedex.core.settings;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.Date;
import java.util.Locale;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.util.StringUtil;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import timber.log.Timber;

public class BaseAppSettings {

	/**
	 * Activity codes are stored as a decimal string under SETTINGS_Activiteit; a stored 0 means
	 * unset and getActiviteit turns it into the default.
	 */
	public final static int ACTIVITEIT_ANDERS = 99;
	public final static int ACTIVITEIT_FIETSEN = 2;
	public final static int ACTIVITEIT_WANDELEN = 5;
	public final static int ACTIVITEIT_TRIATHLON = 4;
	public final static int ACTIVITEIT_DUATHLON = 9;
	public final static int ACTIVITEIT_ZWEMMEN = 3;
	public final static int ACTIVITEIT_HARDLOPEN = 1;
	public final static int ACTIVITEIT_ROEIEN = 7;
	public final static int ACTIVITEIT_SKEELEREN = 6;
	public final static int ACTIVITEIT_SCHAATSEN = 8;
	public final static int ACTIVITEIT_FITNESS = 10;
	public final static int ACTIVITEIT_WHEELCHAIR = 50;

	// settings
	public final static String SETTINGS_Activiteit = "activiteit";
	/**
	 * Preference keys; the key strings are what is stored on the device, so renaming a value
	 * orphans data already saved under the old key.
	 */
	public final static String SETTINGS_EnableAudioCoach = "enableAudioCoaching";
	public final static String SETTINGS_EnableAudioCoachCalorieen = "enableAudioCoachCalorieen";
	public final static String SETTINGS_EnableAudioCoachHardloopspel = "enableAudioCoachHardloopspel";
	public final static String SETTINGS_AccountCreationDate = "accountCreationDate";
	public final static String SETTINGS_EnableLiveTracking = "enableLiveTracking";
	public final static String SETTINGS_EnableAutoPause = "enableAutoPause";
	public final static String SETTINGS_AudioCoachingActor = "audioCoachingActor";
	public final static String SETTINGS_AudioCoachingInterval = "audioCoachingInterval";
	public final static String SETTINGS_locale_language = "settingsLocaleLanguage";
	public final static String SETTINGS_locale_country = "settingsLocaleCountry";
	public final static String SETTINGS_SnelheidInPace = "generalSpeedUnit";
	public final static String SPEED_PACE = "pace";
	public final static String SPEED_SPEED = "speed";
	public final static String SETTINGS_GPSTracking = "gpsTracking";
	public final static String GPS_TRACKING_NORMAL = "gpsNormal";
	public final static String GPS_TRACKING_BATTERY_FRIENDLY = "gpsBatteryFriendly";
	public final static String SETTINGS_PasFotoUrl = "pasFotoUrl";
	public final static String SETTINGS_EnableErrorCorrection = "enableErrorCorrection";
	public final static String SETTINGS_ErrorCorrectionLevel = "errorCorrectionLevel";
	/**
	 * Only the constant is declared here; nothing in this class reads or writes this key.
	 */
	public final static String SETTINGS_ErrorCorrectionReset_V1 = "errorCorrectionReset_v1";

	public final static String SETTINGS_EnableAudioCoachOefeningSamenvatting = "enableAudioCoachOefeningSamenvatting";
	public final static String SETTINGS_EnableAudioCoachTotalen = "enableAudioCoachTotalen";
	public final static String SETTINGS_MinimaleAudioCoaching = "minimaleAudioCoaching";
	public final static String SETTINGS_HartslagZone1Lower = "hartslagZone1Lower";
	public final static String SETTINGS_HartslagZone2Lower = "hartslagZone2Lower";
	public final static String SETTINGS_HartslagZone3Lower = "hartslagZone3Lower";
	public final static String SETTINGS_HartslagZone4Lower = "hartslagZone4Lower";
	public final static String SETTINGS_HartslagZone5Lower = "hartslagZone5Lower";
	private final static String SETTINGS_HasPlusAccount = "hasPlusAccount";
	private final static String SETTINGS_LengteInCm = "lengteInCm";
	private final static String SETTINGS_GewichtInKg = "gewichtInKg";
	private final static String SETTINGS_LichaamsvetPercentage = "lichaamsvetPercentage";
	private final static String SETTINGS_Leeftijd = "leeftijd";
	private final static String SETTINGS_IsMan = "isMan";
	public final static String SETTINGS_RouteDisplay = "routeDisplay";
	public final static String SETTINGS_HartslagMax = "hartslagMax";
	public final static String SETTINGS_DefaultTheme = "defaultTheme";

	/**
	 * Numeric error correction levels produced by getPreferenceErrorCorrectionLevel from the
	 * stored strings "off", "normal", "high" and any other value.
	 */
	public final static int ERROR_CORRECTION_OFF = 0;
	public final static int ERROR_CORRECTION_NORMAL = 2;
	public final static int ERROR_CORRECTION_HIGH = 4;
	public final static int ERROR_CORRECTION_HIGH_BETA = 5;

	/**
	 * Integer form used by callers, while the field and the stored preference hold the matching
	 * string constant below.
	 */
	public final static int ROUTE_DISPLAY_PLAIN = 0;
	public final static int ROUTE_DISPLAY_GRADIENT = 1;

	public final static String ROUTE_DISPLAY_PLAIN_STRING = "plain";
	public final static String ROUTE_DISPLAY_GRADIENT_STRING = "gradient";


	/**
	 * These initial values hold only until ensureReadSettings runs in the constructor and
	 * overwrites them from Prefs defaults.
	 */
	private boolean _enableLiveTracking = false;
	private boolean _enableAudioCoach = true;
	private boolean _gpsTrackingIsNormal = true;
	private boolean _snelheidInPace = false;

	private Date _accountCreationDate;

	private String _audioCoachActor = "paul";
	private String _audioCoachInterval = "1km";

	/**
	 * Guard for ensureReadSettings; once true, fields are not re-read until invalidateSettings
	 * resets it.
	 */
	private boolean _settingsRead = false;
	private boolean _hasPlusAccount = false;
	private boolean _enableAudioCoachOefeningSamenvatting = true;
	private boolean _audioCoachTotalen = false;
	private boolean _audioCoachCalorieen = false;
	private boolean _audioCoachHardloopspel = false;
	private boolean _minimaleAudioCoaching = false;
	/**
	 * Body measurements stay null until a value is set or the key exists in Prefs, so callers must
	 * handle null.
	 */
	private Integer _leeftijd = null;
	private Float _lichaamsvetPercentage = null;
	private Integer _gewichtInKg = null;
	private Boolean _isMan = null;
	private Integer _lengteInCm = null;
	/**
	 * 0 means no activity chosen; getActiviteit then reports ACTIVITEIT_HARDLOPEN.
	 */
	private int _activiteit = 0;
	private String _defaultTheme = null;
    /**
     * Holds ROUTE_DISPLAY_PLAIN_STRING or ROUTE_DISPLAY_GRADIENT_STRING; getRouteDisplay maps any
     * other string to plain.
     */
    public String _routeDisplay = BaseAppSettings.ROUTE_DISPLAY_PLAIN_STRING;

	// reflects what has been read from Preferences
	private String _locale_language;
	private String _locale_country;

	/**
	 * Lower heart-rate bounds for zones 1 to 5; a null bound is skipped by getHartslagzone.
	 */
	private Integer _hartslagzone1Lower = null;
	private Integer _hartslagzone2Lower = null;
	private Integer _hartslagzone3Lower = null;
	private Integer _hartslagzone4Lower = null;
	private Integer _hartslagzone5Lower = null;
	private Integer _maxHartslag = null;
	private String _pasFotoUrl = null;
	private Locale _locale;

	/**
	 * Created eagerly when the class loads, and the constructor reads preferences and calls
	 * BaseApplication.getBaseApp(), so both must be usable before the first access to this class.
	 */
	private static BaseAppSettings singleton = new BaseAppSettings();

	public static BaseAppSettings get() {
		return singleton;
	}

	/**
	 * Private so the only instance is the singleton, which is filled from Prefs before get() can
	 * return it.
	 */
	private BaseAppSettings() {
		ensureReadSettings();
	}

	public boolean getHasPlusAccountSetting() {
		return _hasPlusAccount;
	}

	/**
	 * Every setter in this group calls saveSettings, which writes all mirrored keys rather than
	 * only the changed one.
	 */
	public void setHasPlusAccountSetting(boolean b) {
		_hasPlusAccount = b;
		saveSettings();
	}

	public boolean getIsEnabledAudioCoachOefeningSamenvatting() {
		return _enableAudioCoachOefeningSamenvatting;
	}

	public void setIsEnabledAudioCoachOefeningSamenvatting(boolean b) {
		_enableAudioCoachOefeningSamenvatting = b;
		saveSettings();
	}

	public boolean getIsEnabledAudioCoachTotalen() {
		return _audioCoachTotalen;
	}

	public void setIsEnabledAudioCoachTotalen(boolean b) {
		_audioCoachTotalen = b;
		saveSettings();
	}

	public boolean getIsMinimaleAudioCoaching() {
		return _minimaleAudioCoaching;
	}

	public void setIsMinimaleAudioCoaching(boolean b) {
		_minimaleAudioCoaching = b;
		saveSettings();
	}

	public boolean getIsEnabledAudioCoachCalorieen() {
		return _audioCoachCalorieen;
	}

	public void setIsEnabledAudioCoachCalorieen(boolean b) {
		_audioCoachCalorieen = b;
		saveSettings();
	}

	public boolean getIsEnabledAudioCoachHardloopspel() {
		return _audioCoachHardloopspel;
	}

	public void setIsEnabledAudioCoachHardloopspel(boolean b) {
		_audioCoachHardloopspel = b;
		saveSettings();
	}

	public String getDefaultTheme() {
		return _defaultTheme;
	}

	/**
	 * An empty string, which ensureReadSettings uses as the stored default, counts as no custom
	 * theme.
	 */
	public boolean isCustomTheme() {
		return _defaultTheme != null && _defaultTheme.length() > 0;
	}

	public void setDefaultTheme(String theme) {
		_defaultTheme = theme;
		saveSettings();
	}

	/**
	 * Example: with nothing chosen _activiteit is 0, so this returns ACTIVITEIT_HARDLOPEN (1).
	 */
	public int getActiviteit() {
		return (_activiteit == 0) ? getDefaultActiviteit() : _activiteit;
	}

	public int getDefaultActiviteit() {
		return ACTIVITEIT_HARDLOPEN;
	}

	/**
	 * No range check: any int is stored, and saveSettings writes it back through getActiviteit, so
	 * 0 is saved as "1".
	 */
	public void setActiviteit(int activiteit) {
		_activiteit = activiteit;
		saveSettings();
	}

	public Integer getLeeftijd() {
		return _leeftijd;
	}

	public void setLeeftijd(Integer leeftijd) {
		_leeftijd = leeftijd;
		saveSettings();
	}

	public Float getLichaamsvetPercentage() {
		return _lichaamsvetPercentage;
	}

	public void setLichaamsvetPercentage(Float lichaamsvetPercentage) {
		_lichaamsvetPercentage = lichaamsvetPercentage;
		saveSettings();
	}

	public Integer getLengteInCm() {
		return _lengteInCm;
	}

	public void setLengteInCm(Integer lengteInCm) {
		_lengteInCm = lengteInCm;
		saveSettings();
	}

	public Integer getGewichtInKg() {
		return _gewichtInKg;
	}

	public void setGewichtInKg(Integer gewichtInKg) {
		_gewichtInKg = gewichtInKg;
		saveSettings();
	}

  public Boolean getIsMan() {
    return _isMan;
  }

  public void setIsMan(Boolean isMan) {
    _isMan = isMan;
    saveSettings();
  }

	/**
	 * Null until a zone bound is set or read from Prefs.
	 */
	@Nullable
	public Integer getHartslagzone1Lower() {
		return _hartslagzone1Lower;
	}

	public void setHartslagzone1Lower(Integer lower) {
		_hartslagzone1Lower = lower;
		saveSettings();
	}

	public Integer getHartslagzone2Lower() {
		return _hartslagzone2Lower;
	}

	public void setHartslagzone2Lower(Integer lower) {
		_hartslagzone2Lower = lower;
		saveSettings();
	}

	public Integer getHartslagzone3Lower() {
		return _hartslagzone3Lower;
	}

	public void setHartslagzone3Lower(Integer lower) {
		_hartslagzone3Lower = lower;
		saveSettings();
	}

	public Integer getHartslagzone4Lower() {
		return _hartslagzone4Lower;
	}

	public void setHartslagzone4Lower(Integer lower) {
		_hartslagzone4Lower = lower;
		saveSettings();
	}

	@Nullable
	public Integer getHartslagzone5Lower() {
		return _hartslagzone5Lower;
	}

	public void setHartslagzone5Lower(Integer lower) {
		_hartslagzone5Lower = lower;
		saveSettings();
	}

	/**
	 * Zone numbers outside 1 to 5 give null, as does a zone whose bound was never set.
	 */
	@Nullable
	public Integer getLowerHeartrateForZone(int zone) {
		if (zone == 1) {
			return _hartslagzone1Lower;
		} else if (zone == 2) {
			return _hartslagzone2Lower;
		} else if (zone == 3) {
			return _hartslagzone3Lower;
		} else if (zone == 4) {
			return _hartslagzone4Lower;
		} else if (zone == 5) {
			return _hartslagzone5Lower;
		}
		return null;
	}

	public Integer getMaxHartslag() {
		return _maxHartslag;
	}

	public void setMaxHartslag(Integer maxHartslag) {
		_maxHartslag = maxHartslag;
		saveSettings();
	}

	public String getPasFotoUrl() {
		return _pasFotoUrl;
	}

	public void setPasFotoUrl(String _pasFotoUrl) {
		this._pasFotoUrl = _pasFotoUrl;
		saveSettings();
	}

	/**
	 * Checks zones from 5 down to 1 and returns the first whose lower bound the rate strictly
	 * exceeds.
	 */
	public Integer getHartslagzone(Integer hartslag) {
		if (hartslag != null && hartslag > 0) {
			// Example with bounds 100, 120, 140, 160, 180: a rate of 150 is not above 180 or 160
			// but is above 140, so zone 3; a rate of exactly 100 is not above any bound.
			if (getHartslagzone5Lower() != null && hartslag > getHartslagzone5Lower())
				return 5;
			else if (getHartslagzone4Lower() != null && hartslag > getHartslagzone4Lower())
				return 4;
			else if (getHartslagzone3Lower() != null && hartslag > getHartslagzone3Lower())
				return 3;
			else if (getHartslagzone2Lower() != null && hartslag > getHartslagzone2Lower())
				return 2;
			else if (getHartslagzone1Lower() != null && hartslag > getHartslagzone1Lower())
				return 1;
			else if (hartslag > 40) // pas als het minder dan laagste zone is,
															// laat anders de zone null
				return 0;
		}
		// Reached for a null or non-positive rate, and for a rate at or below 40 that is under
		// every set bound.
		return null;
	}

	/**
	 * Any stored string other than the gradient one, including an unknown one, yields
	 * ROUTE_DISPLAY_PLAIN.
	 */
	public int getRouteDisplay() {
		if (_routeDisplay.equals(ROUTE_DISPLAY_GRADIENT_STRING))
			return ROUTE_DISPLAY_GRADIENT;
		else
			return ROUTE_DISPLAY_PLAIN;
	}

	/**
	 * Any int other than ROUTE_DISPLAY_GRADIENT is stored as plain.
	 */
	public void setRouteDisplay(int routeDisplay) {
		if (routeDisplay == BaseAppSettings.ROUTE_DISPLAY_GRADIENT)
			_routeDisplay = BaseAppSettings.ROUTE_DISPLAY_GRADIENT_STRING;
		else
			_routeDisplay = BaseAppSettings.ROUTE_DISPLAY_PLAIN_STRING;
		saveSettings();
	}

	/**
	 * Reads Prefs on every call with "normal" as default; ensureReadSettings rewrites a stored
	 * "high" to "normal" before this is normally reached.
	 */
	public int getPreferenceErrorCorrectionLevel() {

		int res;

		String currentErrorCorrectionLevel = Prefs.getString(
				SETTINGS_ErrorCorrectionLevel, "normal");

		switch (currentErrorCorrectionLevel) {
		case "off":
			res = ERROR_CORRECTION_OFF;
			break;
		case "normal":
			res = ERROR_CORRECTION_NORMAL;
			break;
		case "high":
			res = ERROR_CORRECTION_HIGH;
			break;
		// Any string other than the three listed, for example a value written by a newer settings
		// screen, maps to ERROR_CORRECTION_HIGH_BETA (5).
		default:
			res = ERROR_CORRECTION_HIGH_BETA;
		}
		return res;
	}

	private boolean getEnableLiveTrackingSetting() {
		return Prefs.getBoolean(SETTINGS_EnableLiveTracking, false);
	}

	private void setEnableLiveTrackingSetting(boolean enableLiveTracking) {
		Prefs.putBoolean(SETTINGS_EnableLiveTracking, enableLiveTracking);
		_enableLiveTracking = enableLiveTracking;
	}

	/**
	 * Defaults to true except in the event app variant, where the coach starts disabled.
	 */
	private boolean getEnableAudioCoachSetting() {
		return Prefs.getBoolean(SETTINGS_EnableAudioCoach,
        BaseApplication.getBaseApp().getApplicationVariant() != BaseApplication.APP_VARIANT_EVENT_APP);
	}

	/**
	 * Stored as a basic ISO date string (yyyyMMdd); a fixed fallback string is parsed when the key
	 * is absent, and Joda throws IllegalArgumentException on a malformed stored value.
	 */
	private Date getAccountCreationDate() {
		String onbekendeDatum = Prefs.getString(SETTINGS_AccountCreationDate, "20120101");
		return ISODateTimeFormat.basicDate().parseDateTime(onbekendeDatum).toDate();
	}

	private void setEnableAudioCoachSetting(boolean enabled) {
		Prefs.putBoolean(SETTINGS_EnableAudioCoach, enabled);
		_enableAudioCoach = enabled;
	}

	private void setAccountCreationDate(Date d) {
		// A null date is ignored, so the stored value and field stay as they were.
		if (d != null) {
			Prefs.putString(SETTINGS_AccountCreationDate,
					new DateTime(d).toString(ISODateTimeFormat.basicDate()));
			_accountCreationDate = d;
		}
	}

	/**
	 * Writes only the auto-pause key; saveSettings writes the same key again from
	 * _autoPauseEnabled.
	 */
	private void setEnableAutoPauseSetting(boolean autoPauseEnabled) {
		Prefs.putBoolean(SETTINGS_EnableAutoPause, autoPauseEnabled);
		_autoPauseEnabled = autoPauseEnabled;
	}

	/**
	 * Stored as a string constant so ensureReadSettings can compare it; anything other than
	 * GPS_TRACKING_NORMAL reads back as battery friendly.
	 */
	private void setGpsTrackingIsNormal(boolean gpsTrackingIsNormal) {
		Prefs.putString(SETTINGS_GPSTracking, gpsTrackingIsNormal ? GPS_TRACKING_NORMAL : GPS_TRACKING_BATTERY_FRIENDLY);
		Timber.d("gpsTrackingIsNormal " + gpsTrackingIsNormal);
		_gpsTrackingIsNormal = gpsTrackingIsNormal;
	}

	/**
	 * The stored value is a string; ensureReadSettings treats only SPEED_PACE as pace, anything
	 * else as speed.
	 */
	private void setSpeedOrPace(boolean snelheidInPace) {
		Prefs.putString(SETTINGS_SnelheidInPace,
				snelheidInPace ? SPEED_PACE : SPEED_SPEED);
		_snelheidInPace = snelheidInPace;
	}

	/**
	 * Assigned from Prefs in ensureReadSettings with a default tied to the default activity.
	 */
	private boolean _autoPauseEnabled;

	/**
	 * A null locale throws on the first line, before anything is stored.
	 */
	public void setLocale(Locale locale) {
		Timber.d("setLocale " + locale.toString());

		// The change is passed to logPreferenceChanged only when it differs from the cached
		// locale, so setting the same locale twice logs once.
		if (!locale.equals(_locale)) {
			logPreferenceChanged(SETTINGS_locale_language, locale.getDisplayCountry());
		}

		// _locale_language and _locale_country are not updated here, only the cached Locale and
		// the two preference keys.
		_locale = locale;
		Prefs.putString(SETTINGS_locale_language, locale.getLanguage());
		Prefs.putString(SETTINGS_locale_country, locale.getCountry());
	}

	public Locale getLocale() {
		// Rebuilt from Prefs only when no locale is cached, with the device default locale
		// supplying missing language and country.
		if (_locale == null) {
			Locale defaultLocale = Locale.getDefault();
			_locale_language = Prefs.getString(
					SETTINGS_locale_language, defaultLocale.getLanguage());
			_locale_country = Prefs.getString(
					SETTINGS_locale_country, defaultLocale.getCountry());

			// An empty country yields a language-only Locale, for example Locale("en") rather than
			// Locale("en", "").
			if (StringUtil.isNotNullOrEmpty(_locale_country)) {
				_locale = new Locale(_locale_language, _locale_country);
			} else {
				_locale = new Locale(_locale_language);
			}
		}
		return _locale;
	}

	/**
	 * Accessors that call ensureReadSettings re-read all preferences after invalidateSettings;
	 * plain getters such as getLeeftijd do not.
	 */
	public boolean showSnelheidInPace() {
		ensureReadSettings();
		return _snelheidInPace;
	}

	public boolean gpsTrackingIsNormal() {
		ensureReadSettings();
		return _gpsTrackingIsNormal;
	}

	public boolean enableLiveTracking() {
		ensureReadSettings();
		return _enableLiveTracking;
	}

	/**
	 * With save false only the in-memory flag changes, so the old value returns after the next
	 * re-read from Prefs.
	 */
	public void enableLiveTracking(boolean enabled, boolean save) {
		_enableLiveTracking = enabled;
		if (save) {
			setEnableLiveTrackingSetting(enabled);
		}
	}

	/**
	 * Uses the cached _locale, which ensureReadSettings always sets before this line runs.
	 */
	public boolean enableAudioCoach() {
		ensureReadSettings();

		if (BaseApplication.getBaseApp().getResources().getInteger(R.integer.config_event_id) == 0) {
			return _enableAudioCoach;
		} else {
			// Locale.equals compares country too, so for an event build a stored locale of nl with
			// country NL does not equal Locale("nl") and the coach reports disabled.
			return _enableAudioCoach
					&& (_locale.equals(new Locale("nl")) || _locale.equals(new Locale("en")));
		}

	}

	public Date accountCreatedDate() {
		ensureReadSettings();
		return _accountCreationDate;
	}

	public void enableAudioCoach(boolean enabled) {
		_enableAudioCoach = enabled;
		setEnableAudioCoachSetting(enabled);
	}

	/**
	 * A null date clears the cached field, but the private setter then skips storing it, so a
	 * later re-read brings the stored date back.
	 */
	public void accountCreationDate(Date date) {
		_accountCreationDate = date;
		setAccountCreationDate(date);
	}

	public boolean enableAutoPause() {
		ensureReadSettings();
		return _autoPauseEnabled;
	}

	public void enableAutoPause(boolean autoPauseEnabled) {
		_autoPauseEnabled = autoPauseEnabled;
		setEnableAutoPauseSetting(autoPauseEnabled);
	}

	/**
	 * The private setter updates both the preference and the field.
	 */
	public void gpsTrackingIsNormal(boolean gpsTrackingIsNormal) {
		setGpsTrackingIsNormal(gpsTrackingIsNormal);
	}

	public void snelheidInPace(boolean snelheidInPace) {
		_snelheidInPace = snelheidInPace;
		setSpeedOrPace(snelheidInPace);
	}

	public String getAudioCoachInterval() {
		ensureReadSettings();
		return _audioCoachInterval;
	}

	/**
	 * A null interval throws on the equals call; an analytics event is sent only when the value
	 * changes.
	 */
	public void setAudioCoachInterval(String interval) {
		if (!interval.equals(_audioCoachInterval)) {
			logPreferenceChanged(SETTINGS_AudioCoachingInterval, interval);
		}
		Prefs.putString(SETTINGS_AudioCoachingInterval, interval);
		_audioCoachInterval = interval;
	}

	/**
	 * The result depends on app variant, plus-account state, the event config and the locale, in
	 * that order of precedence.
	 */
	public String getAudioCoachActor() {
		int variant = BaseApplication.getBaseApp().getApplicationVariant();
		// Variant 103 always gets "carrie", regardless of the stored voice or locale.
		if (variant == 103) {
			return "carrie";
		}

		// The "dolf" voice needs a plus account; without one the cached voice falls back to
		// "paul".
		if ("dolf".equals(_audioCoachActor) && (!getHasPlusAccountSetting())) {
			_audioCoachActor = "paul";
			saveSettings();
		}

		// Outside events the stored voice is returned; for events the voice follows the locale.
		if (BaseApplication.getBaseApp().getResources().getInteger(R.integer.config_event_id) == 0) {
			return _audioCoachActor;
		} else {
			// on events the actor depends on the current locale, not on the
			// saved setting
			if (getLocale().equals(new Locale("nl"))) {
				return "paul";
			} else {
				return "carrie";
			}
		}
	}

	public double getMaxReasonableSpeed() {
		return BaseApplication.getBaseApp().getMaxReasonableSpeed();
	}

  /**
   * These sensor keys are read and written directly and are not part of saveSettings or
   * ensureReadSettings.
   */
  public String getBluetoothSensorAddress() {
      return Prefs.getString("BluetoothSensorLooptijden", null);
  }

  public String getSensorType() {
    return Prefs.getString( "SensorType", "bluetooth" );
  }

  public void setBluetoothSensor(String macAdres) {
    Prefs.putString("BluetoothSensorLooptijden", macAdres);
  }

	/**
	 * Writes every mirrored key from the current fields, so a setter call can also persist fields
	 * changed without saving, for example by enableLiveTracking(enabled, false) or
	 * getAudioCoachActor.
	 */
	public void saveSettings() {
		Prefs.putBoolean(SETTINGS_HasPlusAccount, _hasPlusAccount);
		Prefs.putBoolean(SETTINGS_EnableAudioCoachOefeningSamenvatting, _enableAudioCoachOefeningSamenvatting);
		Prefs.putBoolean(SETTINGS_EnableAudioCoachTotalen, _audioCoachTotalen);
		Prefs.putBoolean(SETTINGS_EnableAudioCoachCalorieen, _audioCoachCalorieen);
		Prefs.putBoolean(SETTINGS_EnableAudioCoachHardloopspel, _audioCoachHardloopspel);
		Prefs.putBoolean(SETTINGS_MinimaleAudioCoaching, _minimaleAudioCoaching);
		Prefs.putBoolean(SETTINGS_EnableAutoPause, _autoPauseEnabled);
		Prefs.putString(SETTINGS_PasFotoUrl, _pasFotoUrl);
		// Activity is stored as a decimal string, matching Integer.parseInt in ensureReadSettings.
		Prefs.putString(SETTINGS_Activiteit, "" + getActiviteit());
		Prefs.putString(SETTINGS_DefaultTheme, _defaultTheme);

		// Null fields are skipped, so setting a measurement back to null leaves the earlier stored
		// value, which returns on the next read.
		if (_leeftijd != null)
			Prefs.putInt(SETTINGS_Leeftijd, _leeftijd);
		if (_gewichtInKg != null)
			Prefs.putInt(SETTINGS_GewichtInKg, _gewichtInKg);
		if (_lengteInCm != null)
			Prefs.putInt(SETTINGS_LengteInCm, _lengteInCm);
		if (_lichaamsvetPercentage != null)
			Prefs.putFloat(SETTINGS_LichaamsvetPercentage, _lichaamsvetPercentage);
    if( _isMan != null )
      Prefs.putBoolean( SETTINGS_IsMan, _isMan );
		if (_hartslagzone1Lower != null)
			Prefs.putInt(SETTINGS_HartslagZone1Lower, _hartslagzone1Lower);
		if (_hartslagzone2Lower != null)
			Prefs.putInt(SETTINGS_HartslagZone2Lower, _hartslagzone2Lower);
		if (_hartslagzone3Lower != null)
			Prefs.putInt(SETTINGS_HartslagZone3Lower, _hartslagzone3Lower);
		if (_hartslagzone4Lower != null)
			Prefs.putInt(SETTINGS_HartslagZone4Lower, _hartslagzone4Lower);
		if (_hartslagzone5Lower != null)
			Prefs.putInt(SETTINGS_HartslagZone5Lower, _hartslagzone5Lower);
		if (_maxHartslag != null)
			Prefs.putInt(SETTINGS_HartslagMax, _maxHartslag);
		if (_routeDisplay != null)
			Prefs.putString(SETTINGS_RouteDisplay, _routeDisplay);
	}

	/**
	 * Loads all mirrored fields once; the locale fields are read before the coaching voice because
	 * its default depends on the stored language.
	 */
	public void ensureReadSettings() {
		if (!_settingsRead) {
			_enableAudioCoach = getEnableAudioCoachSetting();
			_accountCreationDate = getAccountCreationDate();
			_enableLiveTracking = getEnableLiveTrackingSetting();
			// Interval and booleans use the same defaults as the field initialisers, so a fresh
			// install behaves as before the first read.
			_audioCoachInterval = Prefs.getString(SETTINGS_AudioCoachingInterval, "1km");
			_snelheidInPace = Prefs.getString(SETTINGS_SnelheidInPace, SPEED_SPEED).equals(SPEED_PACE);
			_gpsTrackingIsNormal = Prefs.getString(SETTINGS_GPSTracking, GPS_TRACKING_NORMAL).equals(GPS_TRACKING_NORMAL);
			_pasFotoUrl = Prefs.getString(SETTINGS_PasFotoUrl, null);
			_hasPlusAccount = Prefs.getBoolean(SETTINGS_HasPlusAccount, false);
			_enableAudioCoachOefeningSamenvatting = Prefs.getBoolean(
					SETTINGS_EnableAudioCoachOefeningSamenvatting, true);
			_audioCoachTotalen = Prefs.getBoolean(SETTINGS_EnableAudioCoachTotalen,
					false);
			_audioCoachCalorieen = Prefs.getBoolean(SETTINGS_EnableAudioCoachCalorieen, false);
			_audioCoachHardloopspel = Prefs.getBoolean(
					SETTINGS_EnableAudioCoachHardloopspel, false);
			_minimaleAudioCoaching = Prefs.getBoolean(
					SETTINGS_MinimaleAudioCoaching, false);
			// With getDefaultActiviteit returning ACTIVITEIT_HARDLOPEN, this default is false
			// unless the key has been stored.
			_autoPauseEnabled = Prefs.getBoolean(SETTINGS_EnableAutoPause,
					getDefaultActiviteit() == ACTIVITEIT_FIETSEN);
			// Integer.parseInt throws NumberFormatException if the stored activity string is not a
			// decimal number.
			_activiteit = Integer.parseInt(Prefs.getString(SETTINGS_Activiteit,
					"" + getDefaultActiviteit()));
			// An empty default keeps isCustomTheme false on a fresh install.
			_defaultTheme = Prefs.getString(SETTINGS_DefaultTheme, "");

			_hartslagzone1Lower = Prefs.getInt(SETTINGS_HartslagZone1Lower);
			_hartslagzone2Lower = Prefs.getInt(SETTINGS_HartslagZone2Lower);
			_hartslagzone3Lower = Prefs.getInt(SETTINGS_HartslagZone3Lower);
			_hartslagzone4Lower = Prefs.getInt(SETTINGS_HartslagZone4Lower);
			_hartslagzone5Lower = Prefs.getInt(SETTINGS_HartslagZone5Lower);
			_maxHartslag = Prefs.getInt(SETTINGS_HartslagMax);

			// Same construction as getLocale, done here so _locale is never null after the first
			// read.
			Locale defaultLocale = Locale.getDefault();
			_locale_language = Prefs.getString(SETTINGS_locale_language,
					defaultLocale.getLanguage());
			_locale_country = Prefs.getString(SETTINGS_locale_country,
					defaultLocale.getCountry());

			if (StringUtil.isNotNullOrEmpty(_locale_country)) {
				_locale = new Locale(_locale_language, _locale_country);
			} else {
				_locale = new Locale(_locale_language);
			}

			// the default voice depends on the stored language
			_audioCoachActor = Prefs.getString(SETTINGS_AudioCoachingActor,
					_locale_language.equals("en") ? "carrie" : "paul");

			// Measurements are read only when their key exists, so absent keys keep the field null
			// instead of taking the default.
			if (Prefs.contains(SETTINGS_LengteInCm)) {
				_lengteInCm = Prefs.getInt(SETTINGS_LengteInCm, 180);
				// A stored 0 is treated as unset and replaced by a fallback, for example 0 cm
				// becomes 180 cm; the same holds for weight 70, age 30 and body fat 15.
				if (_lengteInCm == 0)
					_lengteInCm = 180;
			}
			if (Prefs.contains(SETTINGS_GewichtInKg)) {
				_gewichtInKg = Prefs.getInt(SETTINGS_GewichtInKg, 70);
				if (_gewichtInKg == 0)
					_gewichtInKg = 70;
			}
			if (Prefs.contains(SETTINGS_Leeftijd)) {
				_leeftijd = Prefs.getInt(SETTINGS_Leeftijd, 30);
				if (_leeftijd == 0)
					_leeftijd = 30;
			}
			if (Prefs.contains(SETTINGS_LichaamsvetPercentage)) {
				_lichaamsvetPercentage = Prefs.getFloat(SETTINGS_LichaamsvetPercentage, 15);
				if( _lichaamsvetPercentage == 0 )
					_lichaamsvetPercentage = 15f;
			}
      if( Prefs.contains(SETTINGS_IsMan)) {
        _isMan = Prefs.getBoolean( SETTINGS_IsMan, true );
      }
			if (Prefs.contains(SETTINGS_RouteDisplay)) {
				_routeDisplay = Prefs.getString(SETTINGS_RouteDisplay, BaseAppSettings.ROUTE_DISPLAY_PLAIN_STRING);
			}

			// Runs only when the old boolean key exists and the new level key does not: true
			// becomes "normal", false becomes "off".
			if (!Prefs.contains(SETTINGS_ErrorCorrectionLevel)
					&& Prefs.contains(SETTINGS_EnableErrorCorrection)) {
				// migrate to new preferences
				if (Prefs.getBoolean(SETTINGS_EnableErrorCorrection, false)) {
					Prefs.putString(SETTINGS_ErrorCorrectionLevel, "normal");
				} else {
					Prefs.putString(SETTINGS_ErrorCorrectionLevel, "off");
				}
			}
			// Replace the high error correction level with normal
			if (Prefs.contains(SETTINGS_ErrorCorrectionLevel) && Prefs.getString(SETTINGS_ErrorCorrectionLevel, "normal").equals("high")) {
				Prefs.putString(SETTINGS_ErrorCorrectionLevel, "normal");
				Timber.i("Changed error correction level from high to normal");
			}

			// Set only after all reads and migrations above, so an exception part way through
			// leaves the flag false and the next call tries again.
			_settingsRead = true;
		}
	}

	/**
	 * Only four keys map to an analytics prefix; for example the interval key with value "2km"
	 * sends "audiocoaching_interval_2km", and any other key sends nothing.
	 */
	public static void logPreferenceChanged(String key, String value) {
		String message = null;
		if (SETTINGS_EnableAudioCoachCalorieen.equals(key))
			message = "audiocoaching_caloriecoaching_";
		if (SETTINGS_EnableAudioCoachHardloopspel.equals(key))
			message = "audiocoaching_tegelcoaching_";
		if (SETTINGS_AudioCoachingActor.equals(key))
			message = "audiocoaching_voice_";
		if (SETTINGS_AudioCoachingInterval.equals(key))
			message = "audiocoaching_interval_";

		if (message != null)
			AnalyticsWrapper.sendSettingChangedEvent(BaseApplication.getBaseApp()
					.getBaseContext(), message + value);
	}

	/**
	 * Fields keep their current values; the next call to ensureReadSettings, made by several
	 * accessors, reloads them from Prefs.
	 */
	public void invalidateSettings() {
		_settingsRead = false;
	}

}
