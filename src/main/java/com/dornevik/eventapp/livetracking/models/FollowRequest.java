package com.dornevik.eventapp.livetracking.models;

/**
 * Body of the follow call. Pin is only set for participants that need one.
 */
public class FollowRequest {
    public boolean SharePushNotification;
    public String Pin;

    public FollowRequest(boolean sharePushNotification) {
        SharePushNotification = sharePushNotification;
    }
}
