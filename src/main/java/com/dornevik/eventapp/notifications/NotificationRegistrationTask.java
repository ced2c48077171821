/*
 * Registers the device with an Azure Notification Hub on a background thread. It sends the current
 * FCM token with tags built from the locale, user, device, events and roles, claimed bibs and
 * followed participants. doInBackground takes the hub name and key from the parent configuration
 * in multi-event apps and from the event configuration otherwise. It registers when no
 * registration id is stored and re-registers when a refresh is asked for or the stored FCM token
 * differs; otherwise it keeps the cached registration. Registration id and token are written to
 * Prefs only after a register call returns.
 */
package com.dornevik.eventapp.notifications;

import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.messaging.Registration;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.config.appviewselector.AppViewTypeSettings;
import com.dornevik.eventapp.config.models.AppConfigModel;
import com.dornevik.eventapp.config.models.EventConfigurationModel;
import com.dornevik.eventapp.config.models.EventTileViewType;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager;
import com.dornevik.eventapp.livetracking.models.BibClaim;
import com.dornevik.eventapp.livetracking.settings.LiveTrackingSettings;
import com.dornevik.eventapp.livetracking.settings.SaveableRegistration;
import com.dornevik.eventapp.series.SeriesAppSettingsHelper;
import com.dornevik.eventapp.series.VisitedEvents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nl.jalnedex.core.settings.Prefs;

import org.joda.time.DateTime;

import timber.log.Timber;

public class NotificationRegistrationTask extends AsyncTask<Boolean, Void, Void> {

	/**
	 * Prefs key for the stored hub registration id.
	 */
	public static final String REGISTRATION_ID = "registrationID";
	/**
	 * Prefs key of the FCM token last sent to the hub, compared with the current token to detect a
	 * change.
	 */
	private static final String FCM_TOKEN = "FCMtoken";

	@Override
	protected Void doInBackground(Boolean... params) {
		// The task must be executed with one Boolean, the refresh flag; without it params[0]
		// throws ArrayIndexOutOfBoundsException.
		boolean refresh = params[0];
		String registrationId = Prefs.getString(REGISTRATION_ID);
		String fcmToken = Prefs.getString(FCM_TOKEN);
		String message = null;

		AppConfigModel config;
		if (ConfigManager.INSTANCE.getParentModel().Configuration.IsMultiEventApp) {
			config = ConfigManager.INSTANCE.getParentModel().Configuration;
		} else {
			config = ConfigManager.INSTANCE.getEventConfigurationModel().Configuration;
		}

		try {
			String currentToken = FirebaseInstanceId.getInstance().getToken();
			Timber.d("FCM Registration Token: %s", currentToken);

			// No stored registration id means this is the first registration with the hub.
			if (registrationId == null) {
				NotificationHub hub = new NotificationHub(config.NotificationHubName, config.NotificationHubKey, EventApp.getApp().getContext());
				String[] tags = createTagList();
				Timber.d("Attempting a new registration with hub using FCM token : %s", currentToken);
				Timber.d("With tags : %s", Arrays.toString(tags));
				Registration reg = hub.register(currentToken, tags);

				registrationId = reg.getRegistrationId();

				Timber.d("New hub Registration successfully - RegId : %s", registrationId);

				Prefs.putString(REGISTRATION_ID, registrationId);
				Prefs.putString(FCM_TOKEN, currentToken);
			} else if (refresh || !fcmToken.equals(currentToken)) {
				// Reached when the caller forces a refresh or the token no longer matches the one
				// last registered.
				NotificationHub hub = new NotificationHub(config.NotificationHubName, config.NotificationHubKey, EventApp.getApp().getContext());
				String[] tags = createTagList();
				Timber.d("Hub registration refreshing with token : %s", currentToken);
				Timber.d("With tags : %s", Arrays.toString(tags));
				Registration reg = hub.register(currentToken, tags);

				message = "Hub refreshed successfully - RegId : " + reg.getRegistrationId();
				Timber.d(message);
				Prefs.putString(REGISTRATION_ID, reg.getRegistrationId());
				Prefs.putString(FCM_TOKEN, currentToken);
			} else {
				// Reuse cached registration ID for hub
				message = "Not refreshing notification registration at this point - RegId : " + registrationId;
			}
		} catch (Exception e) {
			// Any failure, such as a failed register call, is only logged, and the stored id and
			// token stay unchanged.
			Timber.e(e);
		}
		Timber.d(message);
		return null;
	}

	/**
	 * Builds the hub tags. Example for a single-event app with event 12, a logged-out user and no
	 * stored role: "lcid:<lcid>", "device:<guid>", "event:12" and "role:12:" plus the Spectator
	 * notification string, followed by bib and participant tags.
	 */
	private String[] createTagList() {
		String lcid = EventApp.getApp().getLCID();
		List<String> tags = new ArrayList<>();
		tags.add(String.format("lcid:%s", lcid == null ? EventApp.getApp().getLCID() : lcid));

		if (EventApp.getApp().isLoggedIn()) {
			tags.add("user:" + EventApp.getApp().getUserGuid().toLowerCase());
		}
		tags.add("device:" + EventApp.getApp().getDeviceGuid());

		// Tag on availability roles etc
		if (ConfigManager.INSTANCE.getParentModel().Configuration.IsMultiEventApp) {
			// Multi-event apps tag the parent event and every visited event, each with its stored
			// role, or with Spectator when none is stored.
			tags.add("event:" + ConfigManager.INSTANCE.getParentModel().Configuration.Id);
			List<VisitedEvents> visitedEvents = SeriesAppSettingsHelper.INSTANCE.getVisitedEvents(EventApp.getApp().getContext());
			if (!visitedEvents.isEmpty()) {
				for (VisitedEvents event : visitedEvents) {
					tags.add("event:" + event.getEventId());
					EventTileViewType eventTileViewType = AppViewTypeSettings.INSTANCE.getEventTileViewTypeForEvent(EventApp.getApp().getContext(), event.getEventId());
					if (eventTileViewType != null) {
						tags.add(String.format("role:%s:%s", event.getEventId(), eventTileViewType.toNotificationString()));
					} else {
						tags.add(String.format("role:%s:%s", event.getEventId(), EventTileViewType.Spectator.toNotificationString()));
					}
				}
			}
		} else {
			tags.add("event:" + EventApp.getApp().getEventId());
			EventTileViewType eventTileViewType = AppViewTypeSettings.INSTANCE.getEventTileViewTypeForEvent(EventApp.getApp().getContext(), EventApp.getApp().getEventId());
			if (eventTileViewType != null) {
				tags.add(String.format("role:%s:%s", EventApp.getApp().getEventId(), eventTileViewType.toNotificationString()));
			} else {
				tags.add(String.format("role:%s:%s", EventApp.getApp().getEventId(), EventTileViewType.Spectator.toNotificationString()));
			}
		}

		//add claimedbibs to the tag
		List<BibClaim> bibClaims = new ArrayList<>();
		// Bib claims are gathered for the parent and, in multi-event apps, for each sub-event;
		// every claim adds a race tag and a wave tag.
		BibClaim bibClaim = BibClaimManager.INSTANCE.getBibClaim(EventApp.getApp().getContext(), ConfigManager.INSTANCE.getParentModel().Configuration.Id);
		if (bibClaim != null) {
			bibClaims.add(bibClaim);
		}
		if (ConfigManager.INSTANCE.getParentModel().Configuration.IsMultiEventApp) {
			for (EventConfigurationModel model : ConfigManager.INSTANCE.getParentModel().SubEvents) {
				BibClaim subBibClaim = BibClaimManager.INSTANCE.getBibClaim(EventApp.getApp().getContext(), model.Configuration.Id);
				if (subBibClaim != null) {
					bibClaims.add(subBibClaim);
				}
			}
		}
		if (!bibClaims.isEmpty()) {
			for (BibClaim claim : bibClaims) {
				tags.add("race:" + claim.raceId);
				tags.add("wave:" + claim.waveId);
			}
		}

		addLiveTrackingParticipants(tags);

		return tags.toArray(new String[tags.size()]);
	}

	/**
	 * Adds a participant tag for each followed registration of the parent and, in multi-event
	 * apps, of the sub-events from getLivetrackingEvents. Only registrations whose external id has
	 * notifications switched on are tagged. Without a pin the tag ends in a colon, for example
	 * "participant:12:abc:".
	 */
	private void addLiveTrackingParticipants(List<String> tags) {
		List<SaveableRegistration> saveableRegistrations = LiveTrackingSettings.getFollowingRegistrations(ConfigManager.INSTANCE.getParentModel().Configuration.Id);
		if (ConfigManager.INSTANCE.getParentModel().Configuration.IsMultiEventApp) {
			List<EventConfigurationModel> events = getLivetrackingEvents();
			for (EventConfigurationModel event : events) {
				List<SaveableRegistration> newRegs = LiveTrackingSettings.getFollowingRegistrations(event.Configuration.Id);
				saveableRegistrations.addAll(newRegs);
			}
		}

		for (SaveableRegistration saveableRegistration : saveableRegistrations) {
			if (NotificationSettingHelper.notificationsEnabled(saveableRegistration.externalId)) {
				if (saveableRegistration.pin != null) {
					tags.add(String.format("participant:%s:%s:%s", saveableRegistration.eventId, saveableRegistration.externalId, saveableRegistration.pin));
				} else {
					tags.add(String.format("participant:%s:%s:", saveableRegistration.eventId, saveableRegistration.externalId));
				}
			}
		}
	}

	/**
	 * Sorts the parent's SubEvents list in place, newest first, and keeps events whose date plus
	 * three days is not before now. Example: an event two days ago is kept and one four days ago
	 * is skipped; future events are always kept.
	 */
	private List<EventConfigurationModel> getLivetrackingEvents() {
		int eventBrowsePeriodInDays = 3;
		List<EventConfigurationModel> events = ConfigManager.INSTANCE.getParentModel().SubEvents;
		Collections.sort(events, (lhs, rhs) -> rhs.Configuration.EventDateUtc.compareTo(lhs.Configuration.EventDateUtc));

		List<EventConfigurationModel> liveTrackingEvents = new ArrayList<>();
		for (EventConfigurationModel e : events) {
			if (new DateTime(e.Configuration.EventDateUtc).plusDays(eventBrowsePeriodInDays).isBefore(DateTime.now())) {
				continue;
			}
			Timber.d(e.Configuration.EventDateUtc.toString());
			liveTrackingEvents.add(e);
		}

		return liveTrackingEvents;
	}
}
