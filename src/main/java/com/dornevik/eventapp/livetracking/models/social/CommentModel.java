package com.dornevik.eventapp.livetracking.models.social;

import java.util.Date;

public class CommentModel {
    public String Id;
    public String UserDisplayName;
    public Date PostDate;
    public String Comment;
    /**
     * True for comments placed by this user, which may then be deleted.
     */
    public boolean IsMe;
}
