/*
 * Wraps a list of media item summaries. Each summary holds an external id, text, link and preview
 * URLs, a creation time kept as a string and a data-overlay flag.
 */
package com.dornevik.eventapp.api.models.selfie;

import java.io.Serializable;
import java.util.List;

public class EventMediaModel {

    public List<EventMediaSummary> Items;

    /**
     * A non-static inner class, so each summary instance is tied to an enclosing EventMediaModel
     * instance.
     */
    public class EventMediaSummary implements Serializable {
        public String ExternalId;
        public String Title;
        public String Description;
        public String LinkUrl;
        public String PreviewUrl;
        /**
         * The creation time stays a raw string here, unlike the Date used in
         * ParticipantSelfieOverlayResponse.
         */
        public String CreatDateUtc;
        public boolean IsDataOverlay;
    }

}
