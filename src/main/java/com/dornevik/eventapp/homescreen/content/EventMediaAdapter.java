/*
 * Binds an EventMediaModel's items into grid cells. Each cell shows the item title and a preview
 * image that Glide loads from PreviewUrl. When the adapter was built for video, each cell also
 * shows a play overlay. Tapping a cell passes its item to the listener given at construction. The
 * item count and positions come straight from the model's Items list.
 */
package com.dornevik.eventapp.homescreen.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.models.EventMediaModel;

public class EventMediaAdapter extends RecyclerView.Adapter
{
    private EventMediaModel mEventMediaModel;
    /**
     * One flag for the whole adapter: it shows or hides the overlay on every cell alike.
     */
    private final boolean mIsVideo;
    private final EventMediaAdapterListener listener;

    public EventMediaAdapter(EventMediaModel eventMediaModel, boolean isVideo, EventMediaAdapterListener listener)
    {
        this.mEventMediaModel = eventMediaModel;
        this.mIsVideo = isVideo;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_media_grid_item, parent, false);
        RecyclerView.ViewHolder vh = new MediaViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final EventMediaModel.EventMediaItem model = mEventMediaModel.Items.get(position);

        MediaViewHolder verticalItemHolder = ((MediaViewHolder) holder);
        verticalItemHolder.textTitle.setText(model.Title);
        Glide.with(verticalItemHolder.view.getContext()).load(model.PreviewUrl).into(verticalItemHolder.imagePreview);
        verticalItemHolder.imageVideoButtonOverlay.setVisibility(mIsVideo ? View.VISIBLE : View.GONE);
        // The lambda captures the item bound at this position; with a null listener, taps do
        // nothing.
        verticalItemHolder.view.setOnClickListener(view -> {
            if (listener != null)
            {
                listener.onItemClicked(model);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return mEventMediaModel.Items.size();
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so an item's id changes if the list shifts.
        return position;
    }

    /**
     * Looks up its child views once, so binding does not search the layout on each bind.
     */
    public static class MediaViewHolder extends RecyclerView.ViewHolder
    {
        protected View view;
        protected TextView textTitle;
        protected ImageView imageVideoButtonOverlay;
        protected ImageView imagePreview;
        protected View backgroundColorView;

        public MediaViewHolder(View view)
        {
            super(view);
            this.view = view;

            textTitle = view.findViewById(R.id.event_media_text);
            imagePreview = view.findViewById(R.id.event_media_photo);
            backgroundColorView = view.findViewById(R.id.event_media_background);
            imageVideoButtonOverlay = view.findViewById(R.id.event_media_video_overlay_image);
        }
    }

    /**
     * EventMediaFragment implements this to open the tapped item.
     */
    public interface EventMediaAdapterListener
    {
        void onItemClicked(EventMediaModel.EventMediaItem item);
    }
}
