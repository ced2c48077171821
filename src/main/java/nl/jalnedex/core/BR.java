/*
 * Integer constants named after properties, with _all fixed at 0. The 103 fields use each value
 * from 0 through 102 exactly once, so a value maps back to a single name.
 */
package nl.jalnedex.core;

/**
 * Fields are ordered alphabetically by name, so their values follow no numeric order; the highest,
 * 102, belongs to currentLeaderboardName, and another name would need an unused value such as 103
 * to keep every value unique.
 */
public class BR {
    /**
     * _all is the only zero; each named property has a positive value, so 0 never stands for one
     * single property.
     */
    public static final int _all = 0;
    public static final int activitySaveViewModel = 40;
    public static final int appSelectionViewModel = 44;
    public static final int availableDefinitions = 26;
    public static final int backdropImageUrl = 69;
    public static final int backgroundImage = 80;
    public static final int bibTag = 68;
    public static final int clickHandler = 78;
    public static final int color = 79;
    public static final int commentCount = 25;
    public static final int currentDistance = 7;
    public static final int currentLeaderboardDefinition = 59;
    public static final int currentLeaderboardDescription = 14;
    public static final int currentLeaderboardName = 102;
    public static final int currentLeaderboardRace = 21;
    public static final int currentRace = 30;
    public static final int currentRaceName = 93;
    public static final int customCalculationMode = 23;
    public static final int description = 81;
    public static final int detailedViewTeamDisplayTime = 60;
    public static final int detailedViewTeamName = 75;
    public static final int detailedViewTeamRank = 15;
    public static final int displayMode = 67;
    public static final int displayName = 32;
    public static final int eliteItemViewModel = 89;
    public static final int eliteItemViewModels = 20;
    /**
     * eliteOverviewViewModel (2), eliteItemViewModel (89) and eliteItemViewModels (20) differ only
     * by prefix or a plural ending, yet each has its own value.
     */
    public static final int eliteOverviewViewModel = 2;
    public static final int eliteParticipantButtonText = 77;
    public static final int eliteParticipantButtonVisibility = 57;
    /**
     * errorString (97) and errorText (96) are adjacent but distinct; code must pass the one that
     * names the property it means.
     */
    public static final int errorString = 97;
    public static final int errorText = 96;
    public static final int eventLogo = 74;
    public static final int externalId = 92;
    public static final int firstName = 71;
    public static final int followingDisplayedParticipant = 13;
    public static final int hasGpsPermission = 34;
    public static final int initials = 61;
    public static final int itemBinder = 3;
    public static final int leaderboardResponse = 22;
    public static final int likeCount = 5;
    public static final int likedByMe = 98;
    public static final int liveRacePosition = 95;
    public static final int liveRankingSummary = 58;
    public static final int loginViewModel = 100;
    public static final int notificationsEnabledForParticipant = 48;
    public static final int onClickListener = 24;
    public static final int participantResult = 94;
    public static final int participantSummary = 8;
    public static final int participantViewModel = 31;
    public static final int personalPhotoLinkUrl = 27;
    public static final int personalizedSelfieHashtag = 11;
    public static final int photoAmount = 56;
    public static final int photoModel = 63;
    public static final int photoResponse = 76;
    public static final int photos = 47;
    public static final int positions = 64;
    /**
     * profilePic (39), profilePictureUrl (19) and showProfilePicture (33) are three independent
     * IDs despite the shared subject.
     */
    public static final int profilePic = 39;
    public static final int profilePictureUrl = 19;
    public static final int raceDate = 29;
    public static final int raceName = 88;
    public static final int registration = 28;
    public static final int resultSplits = 101;
    public static final int roundedDrawable = 85;
    public static final int shouldDisplayLiveRanking = 4;
    public static final int shouldShowDisclaimer = 12;
    public static final int shouldShowPersonalizedSelfieCard = 70;
    public static final int shouldShowPhotoCard = 86;
    public static final int shouldShowVideoCard = 51;
    public static final int showAppRatingCard = 10;
    public static final int showCountdownCard = 87;
    public static final int showErrorLayout = 36;
    public static final int showFinishTimeCard = 50;
    public static final int showLiveRankingCard = 45;
    public static final int showLoginButton = 35;
    /**
     * showMultiSportResultSplitsCard (9) and the next field, showMultiSportSplitsCard (18), differ
     * by one word and are separate IDs, as are showMultiSportStatsCard (46) and
     * showSingleSportStatsCard (91).
     */
    public static final int showMultiSportResultSplitsCard = 9;
    public static final int showMultiSportSplitsCard = 18;
    public static final int showMultiSportStatsCard = 46;
    public static final int showOnMapVisibility = 62;
    public static final int showPersonalPhotosButton = 38;
    public static final int showProfilePicture = 33;
    public static final int showProgressIndicator = 37;
    public static final int showResultsCard = 49;
    public static final int showSingleSportSplitsCard = 16;
    public static final int showSingleSportStatsCard = 91;
    public static final int showSocialFeatures = 17;
    public static final int showVolunteer = 6;
    public static final int showingDetailedPositions = 43;
    public static final int signupViewModel = 54;
    public static final int socialConnectViewModel = 42;
    public static final int socialResponse = 99;
    public static final int socialSharingEnabled = 55;
    /**
     * socialViewModel holds 1, the smallest positive value; viewModel (73) is a separate generic
     * name, not an alias of any of the other view-model entries.
     */
    public static final int socialViewModel = 1;
    public static final int sportType = 90;
    public static final int textColor = 66;
    public static final int timeLineName = 84;
    public static final int title = 83;
    public static final int toolbarBackground = 65;
    public static final int totalDistance = 53;
    public static final int userHasClaimedBib = 72;
    public static final int video = 82;
    public static final int videoBackgroundImageUrl = 41;
    public static final int viewModel = 73;
    public static final int workoutViewModel = 52;
}
