/*
 * Base screen for a two-column media grid with pull-to-refresh, an empty-state label and a
 * progress bar. Subclasses fetch the data, fill mResult and set the adapter. Its helpers switch
 * between the loading, empty and filled states. As the adapter listener, it opens a tapped item
 * either as a video watch page or in a custom tab.
 */
package com.dornevik.eventapp.homescreen.content;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.models.EventMediaModel;
import com.dornevik.eventapp.fragments.BaseFragment;

import nl.sybelix.common.util.CustomTabWrapper;
import nl.sybelix.common.util.StringUtil;

public abstract class EventMediaFragment extends BaseFragment implements EventMediaAdapter.EventMediaAdapterListener
{
    EventMediaModel mResult;
    RecyclerView mRecyclerView;
    TextView mEmptyView;
    private ProgressBar mProgressBar;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.event_media_fragment, container, false);

        mRecyclerView = view.findViewById(R.id.event_media_recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.setHasFixedSize(true);
        mEmptyView = view.findViewById(R.id.event_media_grid_empty_view);
        mProgressBar = view.findViewById(R.id.shared_progress_bar);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.brand_background_dark,
                R.color.brand_contrast_main,
                R.color.brand_background_dark);

        return view;
    }

    private void playVideo(@NonNull String videoId)
    {
        // The video id is appended to a watch URL and handed to whichever app handles ACTION_VIEW
        // for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
        startActivity(intent);
    }

    /**
     * One flag drives both spinners, so the swipe-refresh animation also stops when a load
     * finishes.
     */
    void setProgressIndicator(boolean running)
    {
        mProgressBar.setVisibility(running ? View.VISIBLE : View.GONE);
        mSwipeRefreshLayout.setRefreshing(running);
        mProgressBar.setIndeterminate(running);
    }

    /**
     * Exactly one of the grid and the empty label is visible after each call.
     */
    void setListVisibility(boolean empty)
    {
        if (empty)
        {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public Toolbar getToolbar()
    {
        View view = getView();

        // Returns null when the view does not exist yet or has been destroyed.
        return view != null ? view.findViewById(R.id.shared_toolbar) : null;
    }

    @Override
    public void onItemClicked(EventMediaModel.EventMediaItem item)
    {
        if (item != null)
        {
            // Links containing "youtube" play by ExternalId, not by LinkUrl. Other non-empty links
            // open in a custom tab tinted with the primary color. A null item or an empty link
            // does nothing.
            if (StringUtil.isNotNullOrEmpty(item.LinkUrl) && item.LinkUrl.contains("youtube"))
            {
                playVideo(item.ExternalId);
            }
            else
            {
                if (StringUtil.isNotNullOrEmpty(item.LinkUrl))
                {
                    final CustomTabWrapper customTab = CustomTabWrapper.getInstance();
                    customTab.openTab(getActivity(), item.LinkUrl, getResources().getColor(R.color.colorPrimary));
                }
            }
        }
    }
}
