/*
 * Renders one row per enrolment summary and reuses row views through a ViewHolder stored in the
 * view's tag. A row with a date shows a locale-formatted day name and day number, and its title,
 * date labels and image are styled by whether the date is today, earlier or later. Summaries with
 * Id -1 are treated as week summary rows, and every completed summary gets a green check icon that
 * Glide loads into the image view.
 */
package com.sybelix.trainingplans.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sybelix.trainingplans.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.sybelix.common.api.models.StatistiekenVoorGebruikerModel;
import nl.sybelix.common.converters.DpConverter;
import nl.sybelix.common.glide.ColorTransformation;
import nl.sybelix.common.util.DateUtil;

/**
 * Basic adapter.
 */
public class TrainingPlanOverviewSimpleAdapter extends BaseAdapter {

    /**
     * The list is used as passed in; no copy is made here.
     */
    private List<StatistiekenVoorGebruikerModel.InschrijvingSamenvatting> mInschrijvingSamenvattingen;
    private final Context mContext;
    private final Locale mLocale;

    public TrainingPlanOverviewSimpleAdapter(Context context, List<StatistiekenVoorGebruikerModel.InschrijvingSamenvatting> inschrijvingSamenvattings, Locale locale) {
        mInschrijvingSamenvattingen = inschrijvingSamenvattings;
        mContext = context;
        mLocale = locale;
    }

    @Override
    public int getCount() {
        return mInschrijvingSamenvattingen.size();
    }

    @Override
    public Object getItem(int i) {
        return mInschrijvingSamenvattingen.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // A row is inflated only when there is nothing to recycle, and the holder is stored as the
        // tag so later calls skip the findViewById lookups.
        if(convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.training_plan_overview_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        StatistiekenVoorGebruikerModel.InschrijvingSamenvatting inschrijvingSamenvatting = mInschrijvingSamenvattingen.get(position);
        viewHolder.lblDescription.setText(inschrijvingSamenvatting.Titel);

        // Clearing cancels any Glide load still pending for a recycled row and empties its image,
        // so a check icon from an earlier item doesn't carry over when this item loads none.
        Glide.with(mContext).clear(viewHolder.imgView);

        // date
        Date workoutDate = inschrijvingSamenvatting.Date;
        if(inschrijvingSamenvatting.Date != null) {
            // "EEE" gives the abbreviated weekday name in mLocale and "d" the day of month without
            // padding; in an English locale, Tuesday the 5th shows as Tue and 5.
            viewHolder.lblDateDayName.setText(new SimpleDateFormat("EEE", mLocale).format(workoutDate));
            viewHolder.lblDateDayNumber.setText(new SimpleDateFormat("d", mLocale).format(workoutDate));
            // The labels are made visible again here because a recycled row may have hidden them
            // in the no-date branch below.
            viewHolder.lblDateDayName.setVisibility(View.VISIBLE);
            viewHolder.lblDateDayNumber.setVisibility(View.VISIBLE);

            // Today's row is bold in the primary color, earlier days use normal weight in the
            // primary color, and later days use normal weight in the secondary color.
            if (DateUtil.areDatesOnSameDay(workoutDate, new Date())) {
                viewHolder.lblDescription.setTypeface(null, Typeface.BOLD); // title
                viewHolder.lblDescription.setTextColor(mContext.getResources().getColor(R.color.text_primary_dark));
                viewHolder.lblDateDayName.setTextColor(mContext.getResources().getColor(R.color.text_primary_dark));
                viewHolder.lblDateDayNumber.setTextColor(mContext.getResources().getColor(R.color.text_primary_dark));

                // image
                if(inschrijvingSamenvatting.Id == -1) { // -1 is a dummy variable, do not show for week summary items.
                    viewHolder.imgView.setVisibility(View.GONE);
                }
                else {
                    viewHolder.imgView.setVisibility(View.VISIBLE);

                    int size = 24;
                    if(inschrijvingSamenvatting.Id == -1) { // Summary
                        ViewGroup.LayoutParams params = viewHolder.imgView.getLayoutParams();
                        params.height = DpConverter.dpToPx(size);
                        params.width = DpConverter.dpToPx(size);
                        viewHolder.imgView.setLayoutParams(params);
                        Glide.with(mContext)
                                .load(R.drawable.check_round)
                                .apply(RequestOptions.bitmapTransform(new ColorTransformation(mContext, mContext.getResources().getColor(R.color.app_green))))
                                .into(viewHolder.imgView);
                    }
                }
            } else if (DateUtil.isDayBeforeToday(workoutDate)) {
                viewHolder.lblDescription.setTypeface(null, Typeface.NORMAL); // title
                viewHolder.lblDescription.setTextColor(mContext.getResources().getColor(R.color.text_primary_dark));
                viewHolder.lblDateDayName.setTextColor(mContext.getResources().getColor(R.color.text_primary_dark));
                viewHolder.lblDateDayNumber.setTextColor(mContext.getResources().getColor(R.color.text_primary_dark));
                // Past rows always show the image view, and a past week summary row also gets the
                // green check at 24 by 24 dp, converted to pixels by DpConverter.dpToPx.
                viewHolder.imgView.setVisibility(View.VISIBLE);

                int size = 24;
                if(inschrijvingSamenvatting.Id == -1) { // Summary
                    ViewGroup.LayoutParams params = viewHolder.imgView.getLayoutParams();
                    params.height = DpConverter.dpToPx(size);
                    params.width = DpConverter.dpToPx(size);
                    viewHolder.imgView.setLayoutParams(params);
                    Glide.with(mContext)
                            .load(R.drawable.check_round)
                            .apply(RequestOptions.bitmapTransform(new ColorTransformation(mContext, mContext.getResources().getColor(R.color.app_green))))
                            .into(viewHolder.imgView);
                }
            } else if (DateUtil.isDayAfterToday(workoutDate)) {
                viewHolder.lblDescription.setTypeface(null, Typeface.NORMAL); // title
                viewHolder.lblDescription.setTextColor(mContext.getResources().getColor(R.color.text_secondary_dark));
                viewHolder.lblDateDayName.setTextColor(mContext.getResources().getColor(R.color.text_secondary_dark));
                viewHolder.lblDateDayNumber.setTextColor(mContext.getResources().getColor(R.color.text_secondary_dark));

                // image
                if(inschrijvingSamenvatting.Id == -1)
                {
                    // Future week summary rows hide the image; other future rows keep it visible,
                    // and it stays empty after the clear above unless the item is completed.
                    viewHolder.imgView.setVisibility(View.GONE);
                }
                else
                {
                    viewHolder.imgView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // With no date, only the two labels are hidden; typeface, colors and image visibility
            // are left as the recycled row last had them.
            viewHolder.lblDateDayName.setVisibility(View.GONE);
            viewHolder.lblDateDayNumber.setVisibility(View.GONE);
        }

        // This runs after the date styling, so a completed item gets the check icon whatever its
        // date; a fixed 24 dp square size is set before the load.
        if (inschrijvingSamenvatting.IsCompleted) {
            int size = 24;
            ViewGroup.LayoutParams params = viewHolder.imgView.getLayoutParams();
            params.height = DpConverter.dpToPx(size);
            params.width = DpConverter.dpToPx(size);
            viewHolder.imgView.setLayoutParams(params);
            Glide.with(mContext)
                    .load(R.drawable.check_round)
                    .apply(RequestOptions.bitmapTransform(new ColorTransformation(mContext, mContext.getResources().getColor(R.color.app_green))))
                    .into(viewHolder.imgView);
        }

        return convertView;
    }

    /**
     * Caches the row's views, found once at inflation by the ids in
     * training_plan_overview_list_item.
     */
    public class ViewHolder
    {
        View view;
        TextView lblDescription;
        ImageView imgView;
        TextView lblDateDayName;
        TextView lblDateDayNumber;

        ViewHolder(View view) {
            this.view = view;
            lblDateDayName = (TextView) view.findViewById(R.id.training_plan_overview_date_dayname);
            lblDateDayNumber = (TextView) view.findViewById(R.id.training_plan_overview_date_daynumber);
            lblDescription = (TextView) view.findViewById(R.id.training_plan_overview_description);
            imgView = (ImageView) view.findViewById(R.id.training_plan_overview_image);
        }
    }
}
