/*
 * Binds a list of Registration objects to recycled search rows and hands row clicks back as
 * positions. The list is held by reference. It can be swapped with setParticipants or replaced by
 * an empty one with clear, and each swap redraws every row.
 */
package com.dornevik.eventapp.livetracking.overview.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows search results as rows of name, description and pin icon. A row click reports its adapter
 * position to the listener.
 */
public class ParticipantSearchListAdapter extends RecyclerView.Adapter<ParticipantSearchListAdapter.SearchViewHolder> {

    private final SearchListClickListener listener;

    @NonNull
    private List<Registration> mParticipants;

    public ParticipantSearchListAdapter(List<Registration> sParticipants, SearchListClickListener listener) {
        // The caller's list is kept, not copied, so later changes to it appear on screen only
        // after a notify call.
        this.mParticipants = sParticipants;
        this.listener = listener;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.live_tracking_search_row, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {

        Registration participant = mParticipants.get(position);
        // A null entry leaves the holder's views as they were, so a recycled row keeps its earlier
        // text.
        if (participant != null) {
            holder.racerName.setText(participant.getDisplayName());
            holder.racerDescription.setText(participant.getDescription());
            // Only RequirePin shows the pin icon; Default and Hidden rows hide it with GONE, so it
            // takes up no space.
            holder.pinView.setVisibility(participant.getPrivacyLevel() == PrivacyLevel.RequirePin ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mParticipants.size();
    }

    @Nullable
    public Registration getItem(int position) {
        // Returns null only when the list is empty; on a non-empty list the position must be in
        // range.
        return mParticipants.isEmpty() ? null : mParticipants.get(position);
    }

    public void setParticipants(List<Registration> participants) {
        this.mParticipants = participants;
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged();
    }

    public List<Registration> getParticipants() {
        return mParticipants;
    }

    public void clear() {
        // A new empty list is used instead of clearing the current one, so a list the caller
        // passed in earlier is left untouched.
        mParticipants = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the row position, so an id changes when rows shift.
        return position;
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {

        private final TextView racerName;
        private final TextView racerDescription;
        private final ImageView pinView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            racerName = (TextView) itemView.findViewById(R.id.start_participant_search_name);
            racerDescription = (TextView) itemView.findViewById(R.id.start_participant_search_description);
            pinView = itemView.findViewById(R.id.liveSearchPin);

            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    // getAdapterPosition is the position in the current data; callers turn it
                    // back into a participant with getItem.
                    listener.onItemClick(position);
                }
            });
        }
    }

    public interface SearchListClickListener {
        void onItemClick(int position);
    }
}
