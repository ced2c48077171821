package com.dornevik.eventapp.livetracking.models;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

import java.io.Serializable;

/**
 * A bib connected on this device. Stored with Java serialization, so the birth date is kept as a
 * yyyyMMdd string.
 */
public class BibClaim implements Serializable {
    private static final long serialVersionUID = 1L;

    public int eventId;
    public String birthDate;
    public String externalId;
    public int raceId;
    public String waveId;
    public String bibTag;
    public String email;

    public BibClaim(int eventId, LocalDate dateOfBirth, String externalId, int raceId, String waveId, String bibTag, String email) {
        this.eventId = eventId;
        this.birthDate = dateOfBirth == null ? null : dateOfBirth.toString(DateTimeFormat.forPattern("yyyyMMdd"));
        this.externalId = externalId;
        this.raceId = raceId;
        this.waveId = waveId;
        this.bibTag = bibTag;
        this.email = email;
    }
}
