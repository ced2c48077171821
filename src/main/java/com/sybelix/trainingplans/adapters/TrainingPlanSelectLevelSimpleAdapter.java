/*
 * Lists schema summaries by name, using the same row layout as the overview list with the date
 * labels hidden. Rows are recycled through a ViewHolder kept in the view's tag, whose fields are
 * filled once when the row is first inflated.
 */
package com.sybelix.trainingplans.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelix.trainingplans.R;

import java.util.List;

import nl.sybelix.common.api.models.SchemaModel;

/**
 * Basic adapter.
 */
public class TrainingPlanSelectLevelSimpleAdapter extends BaseAdapter {

    /**
     * Holds the schema summaries as passed in; getCount, getItem and getView index into this list
     * directly.
     */
    private List<SchemaModel.SchemaSamenvatting> mInschrijvingSamenvattingen;

    public TrainingPlanSelectLevelSimpleAdapter(Context context, List<SchemaModel.SchemaSamenvatting> inschrijvingSamenvattings) {
        mInschrijvingSamenvattingen = inschrijvingSamenvattings;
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
        if(convertView == null)
        {
            // Inflation uses the parent view's context; the context passed to the constructor is
            // not kept.
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            convertView = inflater.inflate(R.layout.training_plan_overview_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.view = convertView;
            viewHolder.lblDateDayName = (TextView) convertView.findViewById(R.id.training_plan_overview_date_dayname);
            viewHolder.lblDateDayNumber = (TextView) convertView.findViewById(R.id.training_plan_overview_date_daynumber);
            viewHolder.lblDescription = (TextView) convertView.findViewById(R.id.training_plan_overview_description);
            viewHolder.imgView = (ImageView) convertView.findViewById(R.id.training_plan_overview_image);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SchemaModel.SchemaSamenvatting inschrijvingSamenvatting = mInschrijvingSamenvattingen.get(position);
        // Both date labels are hidden on every bind, not only at inflation, so no row ever shows
        // day fields; the image view is looked up but left as the layout sets it.
        viewHolder.lblDateDayName.setVisibility(View.GONE);
        viewHolder.lblDateDayNumber.setVisibility(View.GONE);
        viewHolder.lblDescription.setText(inschrijvingSamenvatting.Naam);

        return convertView;
    }
    /**
     * Being static, a holder keeps no reference to the adapter; its fields mirror those of the
     * overview adapter's holder.
     */
    static class ViewHolder
    {
        View view;
        TextView lblDateDayName;
        TextView lblDateDayNumber;
        TextView lblDescription;
        ImageView imgView;
    }
}
