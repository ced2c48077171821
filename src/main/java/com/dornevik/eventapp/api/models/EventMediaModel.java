/*
 * List of media items, each with ID, title, description, preview and link URLs and creation time.
 */
package com.dornevik.eventapp.api.models;

import java.util.Date;
import java.util.List;

public class EventMediaModel {

    public class EventMediaItem {
        public String ExternalId;
        public String Description;
        public String PreviewUrl;
        public String LinkUrl;
        public Date CreatDateUtc;
        public String Title;
    }

    public List<EventMediaItem> Items;
}
