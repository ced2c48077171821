/*
 * Shows one race's participant results as list rows and lets new results be merged into the list
 * while it is on screen. The adapter reads and changes the caller's RaceResults.Results list
 * directly: each row is bound from the entry at its position, and insert adds entries to that same
 * list and then calls notifyDataSetChanged. Each row shows the overall position, the name, either
 * a finish time or a short status label, and a line with the bib and country code. A gap marker
 * appears on a row when its position is more than one above the row before it.
 */
package com.dornevik.eventapp.livetracking.results;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.models.results.ParticipantResult;
import com.dornevik.eventapp.api.models.results.RaceResults;

public class ResultsAdapter extends BaseAdapter {

    /**
     * The caller's results object is kept, not copied, so changes made by insert are visible to
     * whoever else holds it, and row positions are always indexes into mResults.Results.
     */
    private final RaceResults mResults;
    private final LayoutInflater mInflater;

    public ResultsAdapter(Context context, RaceResults results) {
        mResults = results;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mResults.Results.size();
    }

    @Override
    public Object getItem(int i) {
        return mResults.Results.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids of later rows shift by one when insert adds a row
        // above them.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ParticipantResult item = mResults.Results.get(position);

        // Stays null for the first row, which never shows the gap marker.
        ParticipantResult previousItem=null;

        if (position>0) {
            previousItem = mResults.Results.get(position - 1);
        }
        ViewHolder holder;

        // Rows are recycled: a new row is inflated and its holder cached in the tag only when the
        // list has no old view to reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.leaderboard_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the width because a reused row may still have the wrap-content width
        // from an earlier row with a three-digit position.
        if (item.getOverallPosition() > 100) {
            holder.lblPosition.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            holder.lblPosition.getLayoutParams().width = holder.positionWidth;
        }
        holder.lblPosition.setText(String.format("%s", item.getOverallPosition()));
        holder.lblName.setText(item.getRegistration().getDisplayName());
        // A null or Ok validity shows the display time; each of the four other statuses handled
        // here shows its short status label instead.
        if (item.getValidity() != null && item.getValidity() != ParticipantResult.ValidityStatus.Ok) {
            if (item.getValidity() == ParticipantResult.ValidityStatus.DidNotFinish) {
                holder.lblTime.setText(R.string.event_timing_live_tracking_participant_state_did_not_finish_short);
            } else if (item.getValidity() == ParticipantResult.ValidityStatus.DidNotStart) {
                holder.lblTime.setText(R.string.event_timing_live_tracking_participant_state_did_not_start_short);
            } else if (item.getValidity() == ParticipantResult.ValidityStatus.Disqualified) {
                holder.lblTime.setText(holder.view.getResources().getString(R.string.event_timing_live_tracking_participant_state_disqualified_short));
            } else if (item.getValidity() == ParticipantResult.ValidityStatus.MightNotFinish) {
                holder.lblTime.setText(R.string.event_timing_live_tracking_participant_state_might_not_finish_short);
            }
        } else {
            holder.lblTime.setText(item.getDisplayTime());
        }
        // The bullet comes from an HTML entity, giving for example "Bib: 42" without a country
        // code and "Bib: 42 • XX" with one.
        holder.lblDescription.setText("Bib: " + (item.getRegistration().getCountryCode() == null ? item.getRegistration().getBibtag() : item.getRegistration().getBibtag() + " " + Html.fromHtml("&#8226;") + " " + item.getRegistration().getCountryCode()));

        // For example, a row at position 5 after a row at position 3 shows the marker, while
        // positions 3 then 4 hide it.
        if (previousItem!=null && item.getOverallPosition()-previousItem.getOverallPosition()>1) {
            holder.imgPositionGapIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.imgPositionGapIndicator.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Return the id of the race.
     * @return the race id.
     */
    public Integer getRaceId() {
        return mResults.RaceId;
    }

    /**
     * Puts a result into the list by overall position, assuming the list is already in ascending
     * order, and does nothing if a result with the same bibtag is already present.
     */
    public void insert(ParticipantResult item) {
        for (ParticipantResult result: mResults.Results) {
            if (item.getRegistration().getBibtag().equals(result.getRegistration().getBibtag())) {
                // Already in there, skip it.
                return;
            }
        }

        // A result without a position (0) keeps its place at the end.
        if (mResults.Results.isEmpty() || (item.getOverallPosition() > 0 && item.getOverallPosition() < mResults.Results.get(0).getOverallPosition())) {
            // For example, with positions [3, 4], a new position 1 lands at index 0 and gives [1,
            // 3, 4].
            mResults.Results.add(0, item);
            notifyDataSetChanged();
            return;
        }

        // The loop walks adjacent pairs. With positions [1, 2, 5], a new 3 fails the pair (1, 2),
        // fits (2, 5), and gives [1, 2, 3, 5]. A new 2 fits the first pair, so it is placed before
        // the existing 2.
        for (int i=0; i < mResults.Results.size(); i++) {
            ParticipantResult currentResult = mResults.Results.get(i);
            ParticipantResult nextResult=null;

            if (mResults.Results.size() > i+1) {
                nextResult = mResults.Results.get(i + 1);
            }

            // Reaching the last entry with no pair matched means the item goes at the end. This
            // covers positions larger than all others, and a position of 0.
            if (nextResult==null) {
                mResults.Results.add(item);
                notifyDataSetChanged();
                break;
            } else if (item.getOverallPosition()>=currentResult.getOverallPosition() && item.getOverallPosition()<=nextResult.getOverallPosition()) {
                // Place it between the current and the next result.
                mResults.Results.add(i + 1, item);
                notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView lblPosition;
        TextView lblName;
        TextView lblDescription;
        TextView lblTime;
        ImageView imgPositionGapIndicator;
        View view;
        int positionWidth;
        public ViewHolder(View view) {
            this.view = view;
            imgPositionGapIndicator = (ImageView)view.findViewById(R.id.position_gap_indicator);
            lblPosition = (TextView) view.findViewById(R.id.leaderboard_list_position);
            // The layout width is read once, before getView changes it, so getView can restore the
            // fixed width after a row has been set to wrap content.
            positionWidth = lblPosition.getLayoutParams().width;
            lblName = (TextView) view.findViewById(R.id.leaderboard_list_name);
            lblDescription = (TextView) view.findViewById(R.id.leaderboard_list_description);
            lblTime = (TextView) view.findViewById(R.id.leaderboard_list_time);
        }
    }
}
