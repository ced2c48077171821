/*
 * Binds one RecyclerView row per IntervalBucket in an interval split table. Each row has a primary
 * and a secondary value, a speed label with a relative bar and, when the run has heart rate data,
 * an average heart-rate label and bar. toggle chooses whether time or distance is primary. It only
 * flips the flag, so rows take the new order when they are next bound. The speed and heart-rate
 * bars scale against list-wide maxima that are cached and rescanned only when a bound bucket
 * exceeds them.
 */
package com.dornevik.eventapp.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.R;

import java.text.DecimalFormat;
import java.util.LinkedList;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.activity.IntervalCalculator;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.sybelix.common.util.ScreenUtil;

public class IntervalTableAdapter extends RecyclerView.Adapter<IntervalTableAdapter.ViewHolder> {

   private final BaseApplication mApp;
   private final Context mContext;
   private double mMaxSpeed;
   private double mMaxHeartRate;
   private LinkedList<IntervalBucket> dataList;

   /**
    * True puts time in the primary column and distance in the secondary one; false swaps them.
    */
   private boolean showTijdFirst = true;

   public IntervalTableAdapter(BaseApplication app, Context context, LinkedList<IntervalBucket> dataList) {
      this.mApp = app;
      this.mContext = context;
      this.dataList = dataList;
   }

   public void toggle(int mode) {
      // Any mode other than IntervalCalculator.TYPE_TIME selects distance-first.
      this.showTijdFirst = mode == IntervalCalculator.TYPE_TIME;
      Log.i("intervalAdapter", "adapter mode: Tijd first = " + this.showTijdFirst);
   }

   @Override
   public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(mContext).inflate(R.layout.workout_split_row, parent, false);
      return new ViewHolder(view);
   }

   @Override
   public void onBindViewHolder(final ViewHolder holder, int position) {

      // The full bar length is a quarter of the screen width with heart rate data and a third
      // without. This matches the extra heart-rate column shown in that case.
      int barTotale = mApp.getRunData().hasHeartRateData() ? ScreenUtil.getScreenSize(mContext).x / 4 : ScreenUtil.getScreenSize(mContext).x / 3;

      final IntervalBucket bucket = dataList.get(position);

      if (showTijdFirst) {
         // intervalDisplayValue is truncated to a whole number before formatting, so 90.7 becomes
         // 90.
         String time = RunDataFormatter.secondesToDisplay((int) bucket.intervalDisplayValue, false);
         holder.lblPrimary.setText(time);
      } else {
         DecimalFormat format = new DecimalFormat("#.##");
         // Negative values are clamped to 0 before formatting the distance.
         String Afstand = RunDataFormatter.getFormattedDistanceInKmOrMile(Math.max(0, bucket.intervalDisplayValue), true, format);
         holder.lblPrimary.setText(Afstand);
      }

      String txt;

      // The secondary column shows whichever quantity the primary column does not: the bucket's
      // distance in time-first mode, or its time otherwise.
      if (showTijdFirst) {
         DecimalFormat format = new DecimalFormat("#.##");
         txt = RunDataFormatter.getFormattedDistanceInKmOrMile(Math.max(0, bucket.distanceInBucket), true, format);
      } else {
         txt = RunDataFormatter.secondesToDisplay(bucket.timeInBucket, false);
      }
      holder.lblSecondary.setText(txt);

      holder.lblSpeed.setText(RunDataFormatter.getFormattedSpeed((float)bucket.speed, true, false));

      if (bucket.speed > mMaxSpeed) {
         refreshMaxSpeed();
      }

      double breedte;
      // Guards against dividing by zero when no bucket has a positive speed. Example: barTotale
      // 270, speed 9, max 12 gives 202 px.
      if (mMaxSpeed != 0) {
         breedte = barTotale * (bucket.speed / mMaxSpeed);
      } else {
         breedte = 0;
      }
      ViewGroup.LayoutParams layoutParams = holder.barSpeed.getLayoutParams();
      layoutParams.width = (int) breedte;
      // getLayoutParams returns the same object whose width was just changed, so the new width is
      // what gets applied.
      holder.barSpeed.setLayoutParams(holder.barSpeed.getLayoutParams());

      if (mApp.getRunData().hasHeartRateData()) {
         // Refreshing whenever the bucket's average exceeds the cache keeps the maximum at least
         // as large as the bucket's value, so the ratio below stays at or under 1.
         if (bucket.getGemiddeldeHartslag() > mMaxHeartRate) {
            refreshMaxHeartRate();
         }
         // The heart-rate ratio has no zero check. If every average is 0, 0/0 gives NaN, which the
         // int cast below turns into a 0 px bar.
         breedte = barTotale * (bucket.getGemiddeldeHartslag() / mMaxHeartRate);
         holder.heartRateContainer.setVisibility(View.VISIBLE);
         holder.lblHeartrate.setText(bucket.getGemiddeldeHartslag() + "");

         ViewGroup.LayoutParams layoutParamsHr = holder.barHeartrate.getLayoutParams();
         layoutParamsHr.width = (int) breedte;
         holder.barHeartrate.setLayoutParams(layoutParamsHr);
      } else {
         // GONE removes the heart-rate column from the layout entirely instead of leaving empty
         // space.
         holder.heartRateContainer.setVisibility(View.GONE);
      }

   }

   @Override
   public int getItemCount() {
      return dataList.size();
   }

   /**
    * Scans every bucket for the largest speed; a null list yields 0.
    */
   private void refreshMaxSpeed() {
      if (dataList == null) {
         mMaxSpeed = 0;
         return;
      }
      double maxSpeed = 0;
      for (IntervalBucket d : dataList) {
         if (d.speed > maxSpeed) {
            maxSpeed = d.speed;
         }
      }
      mMaxSpeed = maxSpeed;
   }

   /**
    * Scans every bucket for the largest average heart rate; a null list yields 0.
    */
   private void refreshMaxHeartRate() {
      if (dataList == null) {
         mMaxHeartRate = 0;
         return;
      }
      double maxHeartRate = 0;
      for (IntervalBucket d : dataList) {
         if (d.getGemiddeldeHartslag() > maxHeartRate) {
            maxHeartRate = d.getGemiddeldeHartslag();
         }
      }
      mMaxHeartRate = maxHeartRate;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   /**
    * Holds the row's views, looked up once per created row, including the heart-rate container
    * that is shown or hidden on each bind.
    */
   static class ViewHolder extends RecyclerView.ViewHolder {
      public TextView lblPrimary;
      public View view;
      public TextView lblSecondary;
      public View barSpeed;
      public TextView lblSpeed;
      public View barHeartrate;
      public TextView lblHeartrate;
      public FrameLayout heartRateContainer;

      public ViewHolder(View itemView) {
         super(itemView);
         this.view = itemView;
         this.lblPrimary = (TextView) itemView.findViewById(R.id.primary);
         this.lblSecondary = (TextView) itemView.findViewById(R.id.secondary);
         this.lblSpeed = (TextView) itemView.findViewById(R.id.speed);
         this.barSpeed = itemView.findViewById(R.id.workout_split_row_speed_bar);
         heartRateContainer = (FrameLayout) itemView.findViewById(R.id.workout_split_heartrate_bar_container);
         this.lblHeartrate = (TextView) itemView.findViewById(R.id.heartrate);
         this.barHeartrate = itemView.findViewById(R.id.workout_split_row_heartrate_bar);
      }
   }
}
