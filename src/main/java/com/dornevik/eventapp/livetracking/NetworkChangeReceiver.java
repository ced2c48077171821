/*
 * Reacts to a connectivity broadcast for a live-tracking overview fragment. Once the network is
 * available, it stops the fragment's listening. If the fragment has a search view, it then reruns
 * the typed query, or shows a no-connection message and listens again if a second check finds the
 * network down. When offline or without a search view, it only logs the state.
 */
package com.dornevik.eventapp.livetracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.livetracking.overview.LiveTrackingOverviewFragment;
import com.dornevik.eventapp.livetracking.util.LiveTrackingSearchUtil;

import nl.sybelix.common.api.CacheManager;
import nl.sybelix.common.util.StringUtil;

import timber.log.Timber;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private final LiveTrackingOverviewFragment fragment;

    public NetworkChangeReceiver(LiveTrackingOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        boolean isConnected = CacheManager.isNetworkAvailable(context);

        if (isConnected) {
            fragment.stopListenConnectivityChange();

            if (fragment.getMSearchView() != null) {
                // Returns quietly if the fragment is detached, since getString and getContext
                // below need an attached fragment.
                if (!fragment.isAdded()) {
                    return;
                }
                if (!CacheManager.isNetworkAvailable(fragment.getContext())) {
                    fragment.showNoResults(fragment.getString(R.string.dialog_no_internet_connection));
                    fragment.startListenConnectivityChange();
                } else if (!StringUtil.isNullOrEmpty(fragment.getMSearchView().getQuery().toString())) {
                    LiveTrackingSearchUtil.findParticipants(fragment.getMSearchView().getQuery().toString(), false);
                }
                return;
            }
        }
        Timber.e("network change connected = " + isConnected);
    }
}
