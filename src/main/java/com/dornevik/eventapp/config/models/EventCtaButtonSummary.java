package com.dornevik.eventapp.config.models;

import java.util.Date;

/**
 * A configured call-to-action button. A null VisibleForViewType means every view type.
 */
public class EventCtaButtonSummary {
    public String Caption;
    public EventTileViewType VisibleForViewType;
    public Date VisibleFrom;
    public Date VisibleTill;
    public EventTileType TileTypeClickBehaviour;
    public String CustomUrl;
}
