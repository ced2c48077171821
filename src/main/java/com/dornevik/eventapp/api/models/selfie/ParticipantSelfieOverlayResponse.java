/*
 * Response for a participant's selfie overlay: id, title, description, link and a creation time
 * held as a Date.
 */
package com.dornevik.eventapp.api.models.selfie;

import java.util.Date;

public class ParticipantSelfieOverlayResponse {
    public String ExternalId;
    public String Title;
    public String Description;
    public String LinkUrl;
    public Date CreatDateUtc;
}
