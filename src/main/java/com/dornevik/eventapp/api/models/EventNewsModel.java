/*
 * Serializable news feed with title, URL and items holding author details, counts, a date and
 * display strings.
 */
package com.dornevik.eventapp.api.models;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class EventNewsModel implements Serializable {

    /**
     * Being non-static, each item references its enclosing feed, which gets serialized along with
     * it.
     */
    public class EventNewsItem implements Serializable {

        public String Title;
        public String Summary;
        public String Author;
        public String AuthorNickname;
        public String AuthorProfileImageUrl;
        public String ImageUrl;
        public int CommentCount;
        public int LikeCount;
        public Date Date;
        public String DateForDisplay;
        public String TimeForDisplay;
        public String Url;
    }

    public String Title;
    public String Url;
    public List<EventNewsItem> Items;
}
