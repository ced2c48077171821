/*
 * Shows promoted and visited events as fixed-size cards, either in a horizontal strip or a
 * full-width vertical list, chosen by the orientation passed in. bindItem resizes the card and
 * logo on every bind and then picks the date line text. The nested LayoutManager never scrolls and
 * measures to its content, so a list it manages grows to fit all its cards. Because the base class
 * checks for this type in onBindViewHolder, these rows also get the extra date text styling.
 */
package com.dornevik.eventapp.series.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.config.models.EventConfigurationModel;
import com.dornevik.eventapp.customizations.boston.Boston;

import java.util.List;

import nl.sybelix.common.converters.DpConverter;

import org.joda.time.DateTime;

public class PromotedEventAdapter extends BaseMultiEventAdapter {

    /**
     * Always lays out vertically and never reversed, whatever orientation the adapter was given.
     */
    public static class LayoutManager extends LinearLayoutManager {

        public LayoutManager(Context context) {
            super(context, LinearLayoutManager.VERTICAL, false);
        }

        @Override
        public void setMeasuredDimension(int widthSpec, int heightSpec) {
            super.setMeasuredDimension(widthSpec, heightSpec);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }

        /**
         * Together with the scroll lock, this lets the list take the height of all its rows.
         */
        @Override
        public boolean isAutoMeasureEnabled() {
            return true;
        }
    }

    @NonNull
    @Override
    public MultiEventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.series_list_item_promoted_and_visited, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Only LinearLayoutManager.HORIZONTAL gives narrow cards. Any other value is treated as a
     * vertical list.
     */
    public PromotedEventAdapter(List<EventConfigurationModel> eventList, MultiEventAdapterListener listener, int orientation) {
        super(eventList, listener);

        this.orientation = orientation;
    }

    private final int orientation;

    @Override
    public void onBindViewHolder(final MultiEventViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    public class ViewHolder extends BaseMultiEventAdapter.MultiEventViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindItem(int position) {
            super.bindItem(position);

            // Sizes are set again on each bind because recycled views keep the last values. Cards
            // are 150 dp tall, and 150 dp wide in a horizontal strip, otherwise full width.
            final ViewGroup.LayoutParams lpParentCardView = itemView.getLayoutParams();
            lpParentCardView.height = DpConverter.dpToPx(150);
            lpParentCardView.width = orientation == LinearLayoutManager.HORIZONTAL ? DpConverter.dpToPx(150) : ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setLayoutParams(lpParentCardView);

            // The logo is 120 dp tall, square in the horizontal strip and full width in the
            // vertical list.
            final int sizeOfLogo = DpConverter.dpToPx(120);

            final ViewGroup.LayoutParams lpImageView = imageViewLogo.getLayoutParams();
            lpImageView.height = sizeOfLogo;
            lpImageView.width = orientation == LinearLayoutManager.HORIZONTAL ? sizeOfLogo : ViewGroup.LayoutParams.MATCH_PARENT;
            imageViewLogo.setLayoutParams(lpImageView);

            Glide.with(itemView.getContext()).load(mItem.Configuration.MenuPhotoUrl).into(imageViewLogo);
            Glide.with(itemView.getContext()).load(mItem.Configuration.TopPhotoUrl).into(imageViewBg);

            // Built before the null check, but the condition below tests for null first, so the
            // year is only read for a real date.
            final DateTime dateTime = new DateTime(mItem.Configuration.EventDateUtc);

            textViewDateAndLocation.setVisibility(orientation == LinearLayoutManager.HORIZONTAL ? View.GONE : View.VISIBLE);

            // Events without a date or dated in year 2099 get no date line. Every other event shows it,
            // except in horizontal cards.
            if (mItem.Configuration.EventDateUtc == null || dateTime.getYear() == 2099) {
                textViewDateAndLocation.setVisibility(View.GONE);
            } else {
                textViewDateAndLocation.setVisibility(orientation == LinearLayoutManager.HORIZONTAL ? View.GONE : View.VISIBLE);

                // Boston builds put the event name before the date, and other builds put the city
                // there. Either way the date comes last, the reverse of the bottom list's order.
                if (Boston.INSTANCE.isBoston()) {
                    textViewDateAndLocation.setText(String.format("%s, %s", mItem.Configuration.Name, sdf.format(mItem.Configuration.EventDateUtc)));
                } else {
                    textViewDateAndLocation.setText(String.format("%s, %s", mItem.Configuration.City, sdf.format(mItem.Configuration.EventDateUtc)));
                }
            }
        }
    }
}
