/*
 * Fills the upcoming and previous event lists. Each row shows the event's logo, a background photo
 * cropped with rounded corners, the name and a date and city line. The base class calls bindItem
 * on each bind, and this override sets mItem first and then loads the images and text.
 */
package com.dornevik.eventapp.series.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.config.models.EventConfigurationModel;

import java.util.List;

import nl.sybelix.common.converters.DpConverter;

public class BottomMultiEventAdapter extends BaseMultiEventAdapter {

    @NonNull
    @Override
    public MultiEventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches rows itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.series_list_item_upcoming_and_previous, parent, false);

        return new ViewHolder(view);
    }

    public BottomMultiEventAdapter(List<EventConfigurationModel> eventList, MultiEventAdapterListener listener) {
        super(eventList, listener);
    }

    /**
     * Adds the name text view to the base holder's views.
     */
    public class ViewHolder extends BaseMultiEventAdapter.MultiEventViewHolder {
        public final TextView textViewName;

        public ViewHolder(View view) {
            super(view);

            textViewName = view.findViewById(R.id.text_view_name);
        }

        @Override
        public void bindItem(int position) {
            // Must run first so that mItem holds the event for this position before any field is
            // read.
            super.bindItem(position);

            Glide.with(itemView.getContext()).load(mItem.Configuration.MenuPhotoUrl).into(imageViewLogo);
            // The photo is center-cropped first and its corners are then rounded with a 16 dp
            // radius, converted to pixels, so the rounding follows the cropped shape.
            Glide.with(itemView.getContext()).load(mItem.Configuration.TopPhotoUrl).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DpConverter.dpToPx(16)))).into(imageViewBg);

            textViewName.setText(mItem.Configuration.Name);
            // Reads as "<date>, <city>", or only "<city>" for an event without a date.
            textViewDateAndLocation.setText(mItem.Configuration.EventDateUtc == null ? mItem.Configuration.City
                    : String.format("%s, %s", sdf.format(mItem.Configuration.EventDateUtc), mItem.Configuration.City));
        }
    }
}
