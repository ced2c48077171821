/*
 * Top-level event configuration: the app config, tile and menu lists per audience, call-to-action
 * buttons, geofences and nested sub-events of the same shape.
 */
package com.dornevik.eventapp.config.models;

import java.util.List;

public class EventConfigurationModel {
    /**
     * Image mode values: 0 fills and crops, 1 fits the image centred.
     */
    public static final int IMAGE_MODE_FILL_AND_CROP = 0;
    public static final int IMAGE_MODE_CENTER_FIT = 1;

    public AppConfigModel Configuration;
    /**
     * Tiles has no audience suffix, while the participant and volunteer variants sit alongside it,
     * plus a series-home list.
     */
    public List<EventTileSummary> Tiles;
    public List<EventTileSummary> TilesParticipant;
    public List<EventTileSummary> TilesVolunteer;
    public List<EventTileSummary> TilesSeriesHome;

    public List<EventTileSummary> MenuItems;
    public List<EventTileSummary> MenuItemsParticipant;
    public List<EventTileSummary> MenuItemsVolunteer;
    public List<EventCtaButtonSummary> CtaButtons;
    public List<EventGeofenceSummary> Geofences;

    /**
     * Recursive: each sub-event carries its own configuration, tiles, menus and, in turn,
     * sub-events.
     */
    public List<EventConfigurationModel> SubEvents;
}
