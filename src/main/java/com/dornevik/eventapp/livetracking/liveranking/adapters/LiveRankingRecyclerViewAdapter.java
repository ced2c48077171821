/*
 * Shows a list of LiveRankEntry rows, each with rank, display name, formatted time and a gap
 * value, and passes the tapped row's Registration to the listener. onCreateViewHolder inflates a
 * row, and its ViewHolder finds the four text views and attaches the click handler once.
 * onBindViewHolder fills the views from mData, then setTextColor highlights the row whose external
 * id matches the stored registration. The list is kept by reference, so the caller must notify the
 * adapter after changing it.
 */
package com.dornevik.eventapp.livetracking.liveranking.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankEntry;

import java.util.List;

import nl.jalnedex.core.activity.RunDataFormatter;
import nl.sybelix.common.AnalyticsWrapper;

import timber.log.Timber;

public class LiveRankingRecyclerViewAdapter
    extends RecyclerView.Adapter<LiveRankingRecyclerViewAdapter.ViewHolder> {

  private final LiveRankingRecyclerViewClickListener listener;
  private final List<LiveRankEntry> mData;
  /**
   * Rows are matched against this registration by external id, so it and its external id must be
   * non-null while rows are bound.
   */
  private final Registration registration;

  public interface LiveRankingRecyclerViewClickListener {
    void onClick(Registration registration);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    private AppCompatTextView position;
    private AppCompatTextView name;
    private TextView time;
    private AppCompatTextView gap;

    public ViewHolder(View view) {
      super(view);
      position = view.findViewById(R.id.live_ranking_card_list_recycler_view_item_position);
      name = view.findViewById(R.id.live_ranking_card_list_recycler_view_item_name);
      time = view.findViewById(R.id.live_ranking_card_list_recycler_view_item_time);
      gap = view.findViewById(R.id.live_ranking_card_list_recycler_view_item_gap);

      View action =
          view.findViewById(R.id.live_ranking_card_list_recycler_view_item);
      // The listener is attached once per holder, not on each bind, so onClick looks up the row's
      // position at click time.
      action.setOnClickListener(this::onClick);
    }

    public void onClick(final View view) {
      // The entry is found by the holder's current layout position, so a recycled holder reports
      // whichever row it now shows.
      Timber.d(
          "Clicked position %s with registration %s.",
          getLayoutPosition(), mData.get(getLayoutPosition()).Registration.getDisplayName());
      // An analytics event, named by a string resource, is sent before the listener is called.
      AnalyticsWrapper.sendButtonPressEvent(
          view.getContext(), view.getContext().getString(R.string.live_ranking_registration_list_item_clicked));
      listener.onClick(mData.get(getLayoutPosition()).Registration);
    }
  }

  /**
   * data may be null; getItemCount then returns 0, so no row is ever bound.
   */
  public LiveRankingRecyclerViewAdapter(List<LiveRankEntry> data, Registration registration, LiveRankingRecyclerViewClickListener listener) {
    this.registration = registration;
    mData = data;
    this.listener = listener;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.live_ranking_card_list_recycler_view_item, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    LiveRankEntry item = mData.get(position);
    holder.position.setText(String.valueOf(item.Rank));
    holder.name.setText(item.Registration.getDisplayName());
    holder.time.setText(RunDataFormatter.secondesToDisplay(item.TimeInS, true));
    // Casting to long truncates both parts. For example, DeltaInS 125.7 gives minutes 2 and
    // seconds 5.
    long seconds = (long)(item.DeltaInS % 60.0);
    long minutes = (long)(item.DeltaInS / 60.0);
    // Under one minute only seconds are shown, e.g. a DeltaInS of 42.9 gives seconds 42 and
    // minutes 0, so the text is "42" plus the short seconds label.
    if (minutes == 0) {
      holder.gap.setText(String.format("%s %s", seconds, EventApp.getApp().getString(R.string.seconds_short)));
    } else {
      holder.gap.setText(String.format("%s %s %s %s", minutes, EventApp.getApp().getString(R.string.minutes_short), seconds, EventApp.getApp().getString(R.string.seconds_short)));
    }
    // Styling runs on every bind because holders are reused. Both branches set the typeface and
    // colors, so a reused row never keeps the previous row's highlight.
    setTextColor(holder, position);
  }

  private void setTextColor(ViewHolder holder, int position) {
    LiveRankEntry entry = mData.get(position);
    // Matching by external id rather than by object identity still highlights a row whose
    // Registration is a different object for the same id.
    if (registration.getExternalId().equals(entry.Registration.getExternalId())) {
      // Bold
      holder.position.setTypeface(holder.position.getTypeface(), Typeface.BOLD);
      holder.name.setTypeface(holder.name.getTypeface(), Typeface.BOLD);
      holder.time.setTypeface(holder.time.getTypeface(), Typeface.BOLD);
      holder.gap.setTypeface(holder.gap.getTypeface(), Typeface.BOLD);
      // User Color
      holder.position.setTextColor(registration.getStyleColor());
      holder.name.setTextColor(registration.getStyleColor());
    } else {
      // Normal
      holder.position.setTypeface(Typeface.create(holder.position.getTypeface(), Typeface.NORMAL));
      holder.name.setTypeface(Typeface.create(holder.name.getTypeface(), Typeface.NORMAL));
      holder.time.setTypeface(Typeface.create(holder.time.getTypeface(), Typeface.NORMAL));
      holder.gap.setTypeface(Typeface.create(holder.gap.getTypeface(), Typeface.NORMAL));
      // Dark Color
      holder.position.setTextColor(holder.itemView.getResources().getColor(R.color.text_primary_dark));
      holder.name.setTextColor(holder.itemView.getResources().getColor(R.color.text_primary_dark));
    }
  }

  @Override
  public int getItemCount() {
    return mData == null ? 0 : mData.size();
  }
}
