/*
 * Adapter of race header rows, each showing a race's name and its total participant count. It
 * starts with an empty list that add extends, and a tap on a row passes that race's results URL to
 * the listener given at construction.
 */
package com.dornevik.eventapp.livetracking.results;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.models.results.RaceResults;

import java.util.ArrayList;
import java.util.List;

public class ResultsHeaderAdapter extends BaseAdapter {

    /**
     * Only add changes this list, and add does not call notifyDataSetChanged itself.
     */
    private List<RaceResults> mRaceResults = null;
    private final HeaderClickListener headerClickListener;

    public ResultsHeaderAdapter(HeaderClickListener headerClickListener) {
        mRaceResults = new ArrayList<>();
        this.headerClickListener = headerClickListener;
    }

    @Override
    public int getCount() {
        return mRaceResults.size();
    }

    @Override
    public Object getItem(int position) {
        return mRaceResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final RaceResults item = mRaceResults.get(position);

        ViewHolder holder;

        if (convertView == null) {

            // A row is inflated and its holder stored in the tag only when there is no recycled
            // view to reuse.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.results_list_header, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For example, a TotalResults of 250 gives "250" followed by the localized participants
        // label.
        holder.lblParticipants.setText(item.TotalResults + " " + parent.getResources().getString(R.string.event_timing_participants));
        holder.lblRaceName.setText(item.Name);

        // The click listener is set again on every bind so a recycled row passes the URL of the
        // race it now shows. A null listener makes the tap do nothing.
        convertView.setOnClickListener(view -> {
            if (headerClickListener != null) {
                headerClickListener.onClick(item.ResultsUrl);
            }
        });

        return convertView;
    }

    public void add(RaceResults result) {
        mRaceResults.add(result);
    }


    /**
     * Implemented by ResultsFragment, which opens the URL when it is not null or empty.
     */
    public interface HeaderClickListener{
        void onClick(String url);
    }

    static class ViewHolder {
        TextView lblRaceName;
        TextView lblParticipants;
        View view;

        public ViewHolder(View view) {
            this.view = view;
            lblRaceName = (TextView) view.findViewById(R.id.results_list_header_title);
            lblParticipants = (TextView) view.findViewById(R.id.results_list_header_particpants);
        }
    }
}
