/*
 * Shared strings for phone–watch traffic: message and data paths, command payloads matched in
 * HandHeldWrapper, message texts, and DataMap keys for the interval fields filled by
 * HandHeldService.
 */
package nl.jalnedex.core.wear;

public class WearConstants {

    public static final long CONNECTION_TIME_OUT_MS = 500;

    /**
     * Same value as HandHeldService.ACTIVITY_DATA_PATH, which is the path the send uses.
     */
    public static final String ACTIVITY_DATA_PATH = "/tijdmeten";

    public static final String MESSAGE_PATH = "/messages";


    // commands
    public static final String COMMAND_START="start";
    /**
     * Each command arrives as a message payload on MESSAGE_PATH and is matched exactly, case
     * included, in HandHeldWrapper.
     */
    public static final String COMMAND_STOP="stop";
    public static final String COMMAND_PAUSE="pause";

    public static final String COMMAND_SAVE_ONLINE="saveActivityOnline";
    public static final String COMMAND_SEARCH_GPS ="searchGps";

    public static final String COMMAND_START_ACTIVITY_SERVICE = "startActivityService";

    // messages
    public static final String MESSAGE_START_TIJD_METEN="startTijdMetenMesage";
    /**
     * Used as a message path, not a payload. The payload carries the heart rate as text.
     */
    public static final String MESSAGE_CONTAINING_HEARTRATE_VALUE="messageContainingHeartRateValue";

    public static final String MESSAGE_ACTIVITY_SAVED_ONLINE_SUCCES="messsageActivitySavedOnlineSucces";
    public static final String MESSAGE_ACTIVITY_SAVED_ONLINE_FAILED="messsageActivitySavedOnlineFailed";

    public static final String INTERVAL_PROGRESS = "intervalProgress";
    public static final String INTERVAL_PROGRESS_MAX = "intervalProgressMax";

    public static final String INTERVAL_BIG_COUNTER_TEXT = "intervalBigText";
    public static final String INTERVAL_SMALL_COUNTER_SUBTEXT = "intervalSubText";

    public static final String INTERVAL_OF_OEFENING_TEXT = "oefeningOfIntervalText";
}
