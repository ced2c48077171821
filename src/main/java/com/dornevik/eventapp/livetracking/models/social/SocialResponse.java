/*
 * Comments, like count, follower count and whether this user liked, as the server returns them.
 */
package com.dornevik.eventapp.livetracking.models.social;

import java.util.List;

public class SocialResponse {
    public List<CommentModel> Comments;
    public int LikeCount;
    public boolean LikedByMe;
    public int FollowerCount;
}
