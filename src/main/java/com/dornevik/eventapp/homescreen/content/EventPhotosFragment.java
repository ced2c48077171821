/*
 * Event photo screen. On view creation it shows the spinner, sets the empty-state text and
 * requests the photos for the configured event id; pull-to-refresh asks the refresh endpoint
 * instead. Both requests report to the same callback, which replaces the grid's adapter with one
 * built from the result. Any started request is cancelled in onStop.
 */
package com.dornevik.eventapp.homescreen.content;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.EventInfoServiceApi;
import com.dornevik.eventapp.api.models.EventMediaModel;
import com.dornevik.eventapp.config.ConfigManager;

import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.api.ApiCallback;

import retrofit2.Call;

import timber.log.Timber;

public class EventPhotosFragment extends EventMediaFragment
{
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsWrapper.reportStartScreen(this.getContext(), this.getString(R.string.analytics_screen_event_photos));

        setProgressIndicator(true);
        mEmptyView.setText(EventApp.getApp().getString(R.string.event_photos_no_photos));
        getPhotos();

        mSwipeRefreshLayout.setOnRefreshListener(this::refreshPhotos);
    }

    private Call getEventPhotosCall;

    public void getPhotos()
    {
        getEventPhotosCall = EventInfoServiceApi.GetEventPhotos(ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.Id, callback);
    }

    private Call refreshEventPhotosCall;

    public void refreshPhotos()
    {
        refreshEventPhotosCall = EventInfoServiceApi.RefreshEventPhotos(ConfigManager.INSTANCE.getEventConfigurationModel().Configuration.Id, callback);
    }

    /**
     * Shared by the initial load and the refresh, so both end up in the same result handling.
     */
    public ApiCallback<EventMediaModel> callback = new ApiCallback<EventMediaModel>() {

        @Override
        public void onSuccess(EventMediaModel result) {
            // The spinner is cleared before the activity check; a detached fragment then returns
            // without touching the list.
            setProgressIndicator(false);

            if (getActivity() == null) {
                return;
            }

            mResult = result;
            // An empty result shows the empty label instead of the grid.
            setListVisibility(mResult.Items.size() == 0);
            final EventMediaAdapter eventMediaAdapter = new EventMediaAdapter(mResult, false, EventPhotosFragment.this);

            // Checks again for an empty list whenever the adapter reports a full data change.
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
        public void onFailure(Throwable t) {
            Timber.e(t);
            setProgressIndicator(false);

            // The empty label is shown only when no earlier load succeeded, so a failed refresh
            // leaves photos already shown visible.
            if (getActivity() != null && mResult == null) {
                setListVisibility(true);
            }
        }
};

    @Override
    public String getActionBarTitle()
    {
        return this.getString(R.string.event_photos);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Either call is null until its request has been started.
        if (getEventPhotosCall != null) {
            getEventPhotosCall.cancel();
        }
        if (refreshEventPhotosCall != null) {
            refreshEventPhotosCall.cancel();
        }
    }
}
