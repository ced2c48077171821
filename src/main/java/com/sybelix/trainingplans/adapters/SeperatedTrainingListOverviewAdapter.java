/*
 * Flattens several child adapters into one list in which each section is a header row followed by
 * its child's rows, and builds the header models in a parallel
 * SeperatedTrainingListSectionAdapter. Call addSection once per section before the list is shown:
 * it counts completed summaries for the header and stores the child adapter under its key.
 * getItem, getItemViewType and getView walk the sections in insertion order, subtracting each
 * section's size (child count plus one) from the position until the position falls inside a
 * section. Header rows use view type 0 and are disabled, and child view types are shifted past
 * that value.
 */
package com.sybelix.trainingplans.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.sybelix.common.api.models.SchemaDetailsModel;
import nl.sybelix.common.api.models.StatistiekenVoorGebruikerModel;

public class SeperatedTrainingListOverviewAdapter extends BaseAdapter {

    /**
     * LinkedHashMap keeps insertion order, so the nth key lines up with the nth header model in
     * headers; adding an existing key again keeps its old slot but appends another header, and
     * that match is lost.
     */
    private final Map<Integer, Adapter> sections = new LinkedHashMap<Integer, Adapter>();
    private final SeperatedTrainingListSectionAdapter headers;
    private final SchemaDetailsModel mSchemaDetailsModel;
    private final static int TYPE_SECTION_HEADER = 0;

    public SeperatedTrainingListOverviewAdapter(Context context, SchemaDetailsModel schemaDetail) {
        headers = new SeperatedTrainingListSectionAdapter(context);
        mSchemaDetailsModel = schemaDetail;
    }

    public void addSection(int sectionKey, List<StatistiekenVoorGebruikerModel.InschrijvingSamenvatting> inschrijvingSamenvattings, Adapter adapter) {
        int completed = 0;
        for(StatistiekenVoorGebruikerModel.InschrijvingSamenvatting inschrijvingSamenvatting: inschrijvingSamenvattings) {
            if (inschrijvingSamenvatting.IsCompleted) {
                completed++;
            }
        }
        // sectionKey becomes the header's current week number, AmountOfWeeks + 1 its total weeks,
        // the summary count its progress maximum and the completed count its progress value.
        headers.addSection(new TrainingPlanOverviewSectionModel(
                                mSchemaDetailsModel.Schema.Naam,
                                sectionKey,
                                mSchemaDetailsModel.Schema.AmountOfWeeks + 1,
                                inschrijvingSamenvattings.size(),
                                completed
        ));

        sections.put(sectionKey, adapter);
    }

    public Object getItem(int position) {
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // Position 0 of a section returns the section key itself, not a row object; with
            // sections of 3 and 2 rows, position 4 gives the second key and position 6 gives that
            // section's second row.
            if (position == 0) return section;
            if (position < size) return adapter.getItem(position - 1);

            position -= size;
        }
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : this.sections.values())
            total += adapter.getCount() + 1;
        return total;
    }

    @Override
    public int getViewTypeCount() {
        int total = 1;
        for (Adapter adapter : this.sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Child view types start at 1, and each section's range follows the ranges before it; with
        // child type counts 1 and 2, the second section's rows get type 2 or 3.
        int type = 1;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) return TYPE_SECTION_HEADER;
            if (position < size) return type + adapter.getItemViewType(position - 1);

            position -= size;
            type += adapter.getViewTypeCount();
        }
        return Adapter.IGNORE_ITEM_VIEW_TYPE;
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // sectionnum counts the sections already passed, so headers returns the model at the same
        // index.
        int sectionnum = 0;
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if(position == 0) {
                return headers.getView(sectionnum, convertView, parent);
            }else if(position < size) {
                return adapter.getView(position - 1, convertView, parent);
            }

            position -= size;
            sectionnum++;
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
