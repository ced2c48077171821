/*
 * Holds the app and event configuration: ids, notification settings, branding colours and images,
 * sponsor links, age gating, start screen and series settings, map position, units, locale,
 * feature flags, URLs, share templates and event and registration times. Boxed types such as Long,
 * Integer and Boolean let some values be null. Primitive fields cannot hold null.
 */
package com.dornevik.eventapp.config.models;

import java.util.Date;

import nl.jalnedex.core.settings.UnitSettings;

public class AppConfigModel {
    public int Id;
    public Long FacebookAppId;
    public Long AppleAppId;
    public String NotificationHubName;
    public String NotificationHubKey;
    public String AndroidMessagingSenderID;
    public String Name;
    /**
     * The app edition, tile design, units, account, view-selection and bib-connect settings are
     * enum-typed values, not raw numbers.
     */
    public AppEditionEnum AppEdition;
    public String MainColorHex;
    public String AccentColorHex;
    public String LiveTrackingSponsorLogoUrl;
    public String LiveTrackingSponsorNavigateUrl;
    public String SponsorLogoUrl;
    public String SponsorUrl;
    /**
     * An Integer, so an absent minimum age stays null rather than reading as 0.
     */
    public Integer AgeMinimumRequired;
    public String AgePrivacyUrl;
    public String AgeExternalWebUrl;
    public String AgeExternalWebDisplayName;
    public int AppStartScreen;
    /**
     * The featured event id and the promoted count are boxed as well, so either may be null.
     */
    public Integer SeriesFeaturedEventId;
    public Integer SeriesNumberPromotedEvents;
    public boolean AllowUserLocalization;
    public AppTilesDesignMode TilesDesignMode;
    public boolean TwitterIntegrationEnabled;
    /**
     * Latitude and longitude are primitive doubles and default to 0.0 when never set.
     */
    public double Latitude;
    public double Longitude;
    public int ActiviteitId;
    public boolean IsMultiEventApp;
    public String TopPhotoUrl;
    public String MenuPhotoUrl;
    public boolean RequireBibClaimForTrainingPlans;
    public UnitSettings.SpeedUnit UnitSystem;
    public UnitSettings.TemperatureUnit TemperatureUnit;
    public int DefaultLCID;
    public boolean FeatureNewsEnabled;
    public boolean FeaturePhotosEnabled;
    public boolean FeatureVideosEnabled;
    public boolean FeatureFacebookEnabled;
    public boolean FeatureTwitterEnabled;
    public boolean FeatureProfileEnabled;
    public boolean FeatureEventResultsEnabled;
    public boolean FeatureLivePhotoEnabled;
    public boolean FeatureLiveVideoEnabled;
    public boolean FeaturePersonalPhotosEnabled;
    public boolean FeaturePersonalVideosEnabled;
    public boolean FeatureTrainingPlansEnabled;
    public boolean FeatureActivityTrackingEnabled;
    /**
     * Unlike the other feature flags, this one lacks the Enabled suffix;
     * isFeatureLiveTrackingEnabled exposes it under that name.
     */
    public boolean FeatureLiveTracking;
    public boolean FeatureSocialLikeComments;
    /**
     * The only feature flag boxed as Boolean, so it can be null; code that unboxes it must handle
     * that case.
     */
    public Boolean FeaturePersonalizedSelfieEnabled;
    public boolean FeatureSelfieEnabled;
    public boolean FeatureSocialSharingEnabled;
    public String ResultsUrl;
    public String RegistrationUrl;
    public String ShareTemplateFacebookWelcome;
    public String ShareTemplateTwitterWelcome;
    public String SponsorName;
    public String CourseMapsPreviewUrl;
    public String EventInfoUrl;
    public String City;
    /**
     * The event, registration, modification and live-tracking times are held as Date objects,
     * named as UTC.
     */
    public Date EventDateUtc;
    public Date RegistrationOpenTimeUtc;
    public Date RegistrationCloseTimeUtc;
    public Date LastModifiedUtc;
    public Date LiveTrackingAvailableFromUtc;
    public Date LiveTrackingAvailableTillUtc;
    public String EventResultsId;
    public String SocialHashtag;
    public String PersonalizedSelfieHashtag;
    public boolean FeatureLeaderboardEnabled;
    public boolean FeatureLiveRankingEnabled;

    public AccountMode FeatureAccountMode;
    public AppViewSelectionMode FeatureAppViewSelectionMode;
    public AppBibConnectMode FeatureBibConnectMode;

    /**
     * Returns the plain FeatureLiveTracking field, unchanged.
     */
    public boolean isFeatureLiveTrackingEnabled() {
        return FeatureLiveTracking;
    }
}
