/*
 * Binds one RecyclerView row per IntervalBucket, showing distance, formatted speed, a horizontal
 * speed bar and the exercise's duration and name. The bucket flagged active is drawn in bold
 * primary color and the others in regular secondary color. Bar widths are relative to the highest
 * bucket speed in the list. That maximum is cached in mMaxSpeed and rescanned only when a bound
 * bucket exceeds it.
 */
package com.dornevik.eventapp.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.R;

import java.text.DecimalFormat;
import java.util.LinkedList;

import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.util.ScreenUtil;

public class IntervalOefeningAdapter extends RecyclerView.Adapter<IntervalOefeningAdapter.ViewHolder> {

   private final Context mContext;
   private final EventApp mApp;
   /**
    * Starts at 0, so the first bind of any bucket with positive speed triggers a full scan of the
    * list.
    */
   private double mMaxSpeed;
   private double mMaxHeartRate;
   private LinkedList<IntervalBucket> dataList;

   public IntervalOefeningAdapter(EventApp app, Context context, LinkedList<IntervalBucket> dataList) {
      this.dataList = dataList;
      this.mContext = context;
      this.mApp = app;
   }

   @Override
   public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(mContext).inflate(R.layout.workout_split_row_exercize, parent, false);
      return new ViewHolder(view);
   }

   @Override
   public void onBindViewHolder(final ViewHolder holder, int position) {

      final IntervalBucket bucket = dataList.get(position);

      // The full bar length is a quarter of the screen width when the run has heart rate data and
      // a third otherwise. On a 1080 px wide screen that is 270 or 360 px.
      int barTotale = mApp.getRunData().hasHeartRateData() ? ScreenUtil.getScreenSize(mContext).x / 4 : ScreenUtil.getScreenSize(mContext).x / 3;

      boolean isMetric = UnitSettings.speedUnitIsMetric();
      // Converts metres to kilometres or miles. For example, 5000 m gives 5.0 km or about 3.107
      // mi.
      float afstand = bucket.distanceInBucket / (isMetric ? 1000f : 1609.34f);
      String afstandString = (isMetric ? mApp.getString(R.string.kilometers_short) : mApp.getString(R.string.miles_short));
      // "#.##" keeps at most two decimals and drops trailing zeros, so 3.107 shows as "3.11" and
      // 5.0 as "5".
      DecimalFormat format = new DecimalFormat("#.##");
      holder.lblAfstand.setText(format.format(afstand) + " " + afstandString);


      holder.lblSpeed.setText(RunDataFormatter.getFormattedSpeed(bucket.speed, true, false));
      // The cached maximum is only raised through this path, never lowered, so it stays at the
      // highest speed seen since the last rescan.
      if (bucket.speed > mMaxSpeed) {
         refreshMaxSpeed();
      }

      double breedte;
      // The zero check avoids dividing by zero when no bucket has a positive speed. Example:
      // barTotale 360, speed 10, max 12 gives a 300 px bar.
      if (mMaxSpeed != 0) {
         breedte = barTotale * (bucket.speed / mMaxSpeed);
      } else {
         breedte = 0;
      }
      ViewGroup.LayoutParams layoutParams = holder.barSpeed.getLayoutParams();
      layoutParams.width = (int) breedte;
      holder.barSpeed.setLayoutParams(layoutParams);


      // An active bucket shows endTime minus (startTime plus timeInBucket). With start 100, end
      // 400 and timeInBucket 60 that is 240. An inactive bucket shows plain endTime minus
      // startTime, here 300.
      if (bucket.active) {

         holder.lblOefening.setText(RunDataFormatter.secondesToDisplay(bucket.endTime - (bucket.startTime + bucket.timeInBucket), false) + " " + bucket.oefeningName);
         holder.lblOefening.setTypeface(Typeface.DEFAULT_BOLD);
         holder.lblOefening.setTextColor(this.mContext.getResources().getColor(R.color.text_primary_dark));

         holder.lblAfstand.setTypeface(Typeface.DEFAULT_BOLD);
         holder.lblAfstand.setTextColor(this.mContext.getResources().getColor(R.color.text_primary_dark));

         holder.lblSpeed.setTypeface(Typeface.DEFAULT_BOLD);
         holder.lblSpeed.setTextColor(this.mContext.getResources().getColor(R.color.text_primary_dark));

      } else {

         holder.lblOefening.setText(RunDataFormatter.secondesToDisplay(bucket.endTime - (bucket.startTime), false) + " " + bucket.oefeningName);
         holder.lblOefening.setTypeface(Typeface.DEFAULT);
         holder.lblOefening.setTextColor(this.mContext.getResources().getColor(R.color.text_secondary_dark));

         holder.lblAfstand.setTypeface(Typeface.DEFAULT);
         holder.lblAfstand.setTextColor(this.mContext.getResources().getColor(R.color.text_secondary_dark));

         holder.lblSpeed.setTypeface(Typeface.DEFAULT);
         holder.lblSpeed.setTextColor(this.mContext.getResources().getColor(R.color.text_secondary_dark));
      }


   }

   @Override
   public int getItemCount() {
      return dataList.size();
   }

   /**
    * Scans every bucket for the largest speed. A null list or a list with no positive speed leaves
    * the maximum at 0, which the bar code treats as an empty bar.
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

   /**
    * Uses the row position itself as the item id.
    */
   @Override
   public long getItemId(int position) {
      return position;
   }

   /**
    * Looks up the row's label, speed and bar views once per created row, so onBindViewHolder only
    * sets values.
    */
   static class ViewHolder extends RecyclerView.ViewHolder {
      TextView lblOefening;
      TextView lblAfstand;
      View view;
      View barSpeed;
      TextView lblSpeed;

      public ViewHolder(View itemView) {
         super(itemView);
         this.view = itemView;
         this.lblOefening = (TextView) itemView.findViewById(R.id.oefening);
         this.lblSpeed = (TextView) itemView.findViewById(R.id.speed);
         this.barSpeed = itemView.findViewById(R.id.workout_split_row_speed_bar);
         this.lblAfstand = (TextView) itemView.findViewById(R.id.afstand);

      }
   }


}
