/*
 * Joins several ResultsAdapter sections into one ListView, each section headed by a header row
 * drawn by ResultsHeaderAdapter. Sections sit in a LinkedHashMap keyed by race name, so iteration
 * order is insertion order. Header views are fetched by section index, so both must stay in the
 * same order. Every position lookup walks the sections in order and subtracts each section's size,
 * which is its row count plus one header, until the position falls inside one.
 */
package com.dornevik.eventapp.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.dornevik.eventapp.api.models.results.ParticipantResult;
import com.dornevik.eventapp.api.models.results.RaceResults;
import com.dornevik.eventapp.livetracking.results.ResultsAdapter;
import com.dornevik.eventapp.livetracking.results.ResultsHeaderAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public class SeparatedResultsListAdapter extends BaseAdapter {

    public final Map<String, ResultsAdapter> sections = new LinkedHashMap<>();
    public ResultsHeaderAdapter headers = null;
    public final static int TYPE_SECTION_HEADER = 0;

    public SeparatedResultsListAdapter(ResultsHeaderAdapter.HeaderClickListener clickListener) {
        headers = new ResultsHeaderAdapter(clickListener);
    }

    /**
     * A repeated race Name replaces that section's adapter while keeping its place in the map, but
     * headers still gains another entry.
     */
    public void addSection(RaceResults race, ResultsAdapter adapter) {
        this.headers.add(race);
        this.sections.put(race.Name, adapter);
    }

    /**
     * Example with section A holding 2 rows and B holding 3: position 0 returns key "A", 1 to 2
     * return A's rows 0 to 1, 3 returns "B", 4 to 6 return B's rows, and 7 returns null.
     */
    public Object getItem(int position) {
        for (Object section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) return section;
            if (position < size) return adapter.getItem(position - 1);

            // otherwise jump into next section
            position -= size;
        }
        return null;
    }

    /**
     * In the example above this gives (2 + 1) + (3 + 1) = 7.
     */
    public int getCount() {
        // total together all sections, plus one for each section header
        int total = 0;
        for (Adapter adapter : sections.values()) {
            total += adapter.getCount() + 1;
        }

        return total;
    }

    @Override
    public int getViewTypeCount() {
        // assume that headers count as one, then total all sections
        int total = 1;
        for (Adapter adapter : sections.values()) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    /**
     * Header rows are type 0, and each section's own types are shifted by an offset so they never
     * collide. If A reports 2 types, A's rows get types 1 to 2 and B's rows start at 3. Positions
     * past the end give -1.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for (Object section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) return TYPE_SECTION_HEADER;
            if (position < size) return type + adapter.getItemViewType(position - 1);

            // otherwise jump into next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected; every other row can.
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (Object section : sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // The header adapter is indexed by section number, not by race name. The per-type
            // recycling set up above means convertView here was last used for a header.
            if (position == 0) return headers.getView(sectionnum, convertView, parent);
            if (position < size) return adapter.getView(position - 1, convertView, parent);

            // otherwise jump into next section
            position -= size;
            sectionnum++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Adds the result only to the first section whose race id matches. With no match nothing is
     * added, but the list is still told to refresh.
     */
    public void insert(ParticipantResult participantResult) {
        for (ResultsAdapter sectionAdapter : sections.values()) {
            if (sectionAdapter.getRaceId().intValue() == participantResult.getRaceId()) {
                sectionAdapter.insert(participantResult);
                break;
            }
        }
        this.notifyDataSetChanged();
    }
}
