/*
 * Base fragment for live-tracking screens that receives FollowRequestUtil callbacks only while
 * attached, subscribing in onAttach and unsubscribing in onDetach. Subclasses supply the rest of
 * FollowRequestUtilInterface; the default unfollowed only logs the registration's external id.
 */
package com.dornevik.eventapp.livetracking;

import android.content.Context;

import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.fragments.BaseFragment;
import com.dornevik.eventapp.livetracking.util.FollowRequestUtil;
import com.dornevik.eventapp.livetracking.util.FollowRequestUtilInterface;

import timber.log.Timber;

public abstract class LiveTrackingBaseFragment extends BaseFragment implements FollowRequestUtilInterface {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        FollowRequestUtil.INSTANCE.subscribe(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        FollowRequestUtil.INSTANCE.unsubscribe(this);
    }

    @Override
    public void unfollowed(Registration registration) {
        Timber.i("Unfollowed participant %s", registration.getExternalId());
    }
}
