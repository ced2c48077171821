/*
 * Loads the current event's videos into the media list from the parent fragment, using one shared
 * callback for both the initial fetch and swipe-to-refresh. Each success replaces mResult and
 * installs a new EventMediaAdapter, whose observer keeps the empty state in step with the item
 * count. A failure keeps whatever list is already shown. Both in-flight calls are cancelled in
 * onStop.
 */
package com.dornevik.eventapp.homescreen.content;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.EventInfoServiceApi;
import com.dornevik.eventapp.api.models.EventMediaModel;
import com.dornevik.eventapp.config.ConfigManager;

import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.api.ApiCallback;

import retrofit2.Call;

import timber.log.Timber;

public class EventVideosFragment extends EventMediaFragment {

    private Call getEventVideoCall;
    private Call refreshEventVideoCall;

    /**
     * Shared by getVideos and refreshVideos, so whichever reply arrives last decides the list
     * shown.
     */
    ApiCallback<EventMediaModel> callback = new ApiCallback<EventMediaModel>() {
        @Override
        public void onSuccess(EventMediaModel result) {

            if (getActivity() == null) {
                // Fragment is detached from the activity. Therefore no need to continue.
                return;
            }

            setProgressIndicator(false);

            // A null result only stops the spinner; mResult and the current adapter stay as they
            // were.
            if(result == null) {
                return;
            }

            mResult = result;

            // Passes true exactly when the list is empty, e.g. zero Items passes true.
            setListVisibility(mResult.Items.size() == 0);

            EventMediaAdapter eventMediaAdapter = new EventMediaAdapter(mResult, true, EventVideosFragment.this);

            // Re-checks emptiness whenever the adapter reports a full data change, not only at
            // load time.
            eventMediaAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    setListVisibility(eventMediaAdapter.getItemCount() == 0);
                }
            });

            mRecyclerView.setAdapter(eventMediaAdapter);
        }

        @Override
        public void onFailure(Throwable error) {
            // Failures are logged, the progress indicator is turned off, and the current list stays.
            if(error != null) {
                Timber.e(error.getMessage());
            }

            if (getActivity() == null) {
                return;
            }

            setProgressIndicator(false);
            // No earlier result, or an empty one, requests the empty state.
            setListVisibility(mResult == null || mResult.Items.size() == 0);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsWrapper.reportStartScreen(getContext(), getString(R.string.analytics_screen_event_videos));
        // The spinner is switched on before the fetch; the callback switches it off on both
        // success and failure.
        super.setProgressIndicator(true);

        mEmptyView.setText(getString(R.string.event_videos_no_videos));
        getVideos();

        mSwipeRefreshLayout.setOnRefreshListener(
                () -> refreshVideos()
        );
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.event_videos);
    }

    public void getVideos() {
        // The event id comes from the configuration held by ConfigManager; the returned Call is
        // kept so onStop can cancel it.
        getEventVideoCall = EventInfoServiceApi.GetEventVideos(ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.Id, callback);
    }

    public void refreshVideos() {
        refreshEventVideoCall = EventInfoServiceApi.RefreshEventVideos(ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.Id, callback);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Each Call stays null until its request is made, e.g. when refresh was never used.
        if(getEventVideoCall != null) {
            getEventVideoCall.cancel();
        }
        if(refreshEventVideoCall != null) {
            refreshEventVideoCall.cancel();
        }
    }
}
