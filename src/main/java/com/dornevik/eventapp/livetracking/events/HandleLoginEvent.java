package com.dornevik.eventapp.livetracking.events;

import com.dornevik.eventapp.api.models.Registration;

/**
 * Posted sticky before the account dialog opens, so the live tracking overview can resume the
 * action that needed a login: searching, opening a clicked list item, or track me.
 */
public class HandleLoginEvent {
    public final boolean isSearching;
    public final boolean clickedListItem;
    public final boolean showTrackMe;
    public int listPositionClicked;
    public Registration registration;

    public HandleLoginEvent(boolean isSearching, boolean clickedListItem, boolean showTrackMe) {
        this.isSearching = isSearching;
        this.clickedListItem = clickedListItem;
        this.showTrackMe = showTrackMe;
    }

    public HandleLoginEvent(boolean isSearching, boolean clickedListItem, boolean showTrackMe, int listPositionClicked, Registration registration) {
        this(isSearching, clickedListItem, showTrackMe);
        this.listPositionClicked = listPositionClicked;
        this.registration = registration;
    }
}
