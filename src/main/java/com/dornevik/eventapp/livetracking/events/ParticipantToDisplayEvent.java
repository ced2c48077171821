package com.dornevik.eventapp.livetracking.events;

/**
 * Asks the overview to open a participant, found by chip code, external id or bib tag in that
 * order.
 */
public class ParticipantToDisplayEvent {
    public final String chipCode;
    public final String externalId;
    public String bibTag;
    public final Integer position;

    public ParticipantToDisplayEvent(String chipCode, String externalId, Integer position) {
        this.chipCode = chipCode;
        this.externalId = externalId;
        this.position = position;
    }

    public ParticipantToDisplayEvent(String chipCode, String externalId, String bibTag, int position) {
        this(chipCode, externalId, position);
        this.bibTag = bibTag;
    }
}
