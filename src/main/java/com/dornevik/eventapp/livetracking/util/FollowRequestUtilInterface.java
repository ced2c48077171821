/*
 * Callback contract that is told which Registration has been unfollowed.
 */
package com.dornevik.eventapp.livetracking.util;

import com.dornevik.eventapp.api.models.Registration;

public interface FollowRequestUtilInterface {
    public void unfollowed(Registration registration);
}
