/*
 * Shows a list of event configurations as RecyclerView rows that can be filtered and sorted in
 * place. The caller's list is kept as the source, and a separate working list holds the rows on
 * screen. filter rebuilds that working list from the source, and fixedSort reorders only the
 * working list, so a later filter brings back source order. Subclasses inflate their own row
 * layouts and extend bindItem. Every row click sends the row's bound event to the listener.
 */
package com.dornevik.eventapp.series.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.config.models.EventConfigurationModel;
import com.dornevik.eventapp.customizations.boston.BostonMultiEventChanges;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseMultiEventAdapter extends RecyclerView.Adapter<BaseMultiEventAdapter.MultiEventViewHolder> {

    /**
     * Gets each row click through onClick in the holder.
     */
    private MultiEventAdapterListener mListener;

    public BaseMultiEventAdapter(List<EventConfigurationModel> eventList, MultiEventAdapterListener listener) {
        mOriginalData = eventList;
        mData = new ArrayList<>(mOriginalData);

        this.mListener = listener;
    }

    /**
     * One shared format (day, full month name, four-digit year) that both subclasses use for date
     * text.
     */
    static final SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");

    /**
     * The rows on screen. getItemCount and getItem read only this list, so positions index the
     * filtered, sorted rows.
     */
    private List<EventConfigurationModel> mData;

    /**
     * The caller's list itself, not a copy, so later changes to it show up at the next filter.
     */
    private List<EventConfigurationModel> mOriginalData;

    /**
     * Rebuilds the rows in original list order. An event stays when its name or city contains the
     * query, case ignored. A null query counts as empty, which keeps every event.
     */
    public void filter(String query) {
        mData.clear();

        if (query == null)
            query = "";
        query = query.toLowerCase();

        for (EventConfigurationModel e : mOriginalData) {
            // An event with no name or no city is kept whatever the query is.
            if (e.Configuration.Name == null || e.Configuration.City == null) {
                mData.add(e);

                continue;
            }

            if (e.Configuration.Name.toLowerCase().contains(query) || e.Configuration.City.toLowerCase().contains(query)) {
                mData.add(e);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private EventConfigurationModel getItem(int position) {
        return mData.get(position);
    }

    @Override
    public void onBindViewHolder(final MultiEventViewHolder holder, int position) {
        // Subclasses override bindItem to fill their views, so binding goes through the holder.
        holder.bindItem(position);

        // Promoted rows also get extra background styling on the date and location text.
        if (this instanceof PromotedEventAdapter) {
            new BostonMultiEventChanges().setMultiAdapterTextBackgroundColor(holder.textViewDateAndLocation);
        }
    }

    public class MultiEventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView imageViewBg;
        public final ImageView imageViewLogo;
        public final TextView textViewDateAndLocation;
        public final CardView parentCardView;

        protected EventConfigurationModel mItem;

        public MultiEventViewHolder(View view) {
            super(view);

            parentCardView = view.findViewById(R.id.multi_event_cardview);
            imageViewBg = view.findViewById(R.id.image_view_bg);
            imageViewLogo = view.findViewById(R.id.image_view_logo);
            textViewDateAndLocation = view.findViewById(R.id.text_view_date_and_location);
            // The whole row is clickable, and a click sends whatever mItem the last bind set.
            view.setOnClickListener(this);
        }

        public void bindItem(int position) {
            mItem = getItem(position);
        }

        @Override
        public void onClick(View view) {
            mListener.onEventSelected(mItem);
        }
    }

    public interface MultiEventAdapterListener {
        void onEventSelected(EventConfigurationModel event);
    }

    /**
     * Sorts only the rows on screen. The next filter call rebuilds them from the source in its
     * order, so the sort has to be applied again after filtering.
     */
    public void fixedSort(Comparator<EventConfigurationModel> comparator) {
        Collections.sort(mData, comparator);

        notifyDataSetChanged();
    }
}
