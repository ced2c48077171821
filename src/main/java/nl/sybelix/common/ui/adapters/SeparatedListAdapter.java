/*
 * Joins several list adapters into one flat list, placing a header row before each section. Each
 * section takes its item count plus one position, so getItem, getItemViewType and getView all walk
 * the sections in order, subtracting each section's size from the position until it falls inside
 * one. View types are renumbered so that the header has type 0 and each section's own types follow
 * in a block after those of the sections before it.
 */
package nl.sybelix.common.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins several adapters into one list, each section under a header row. Sections keep the order
 * in which they were added; two sections may have the same header. Header rows are not enabled,
 * and getItem returns the header text for them. The header layout is a TextView.
 */
public class SeparatedListAdapter extends BaseAdapter
{
	/**
	 * Child view types are numbered from 1 upward, so this value never collides with a section
	 * row's type.
	 */
	private static final int TYPE_SECTION_HEADER = 0;

	/**
	 * Header texts are stored by index, and addSection appends to this and to mSections together,
	 * so header index and section index stay equal.
	 */
	private final ArrayAdapter<String> mHeaders;
	private final List<Adapter> mSections = new ArrayList<>();

	public SeparatedListAdapter(Context context, int headerLayoutId)
	{
		mHeaders = new ArrayAdapter<>(context, headerLayoutId);
	}

	public void addSection(String header, Adapter adapter)
	{
		mHeaders.add(header);
		mSections.add(adapter);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position)
	{
		for(int section = 0; section < mSections.size(); section++)
		{
			Adapter adapter = mSections.get(section);
			// The size counts the header row as well. Example: sections A with 2 items and B with
			// 3 items give positions 0 (A header), 1–2 (A items), 3 (B header) and 4–6 (B items).
			// For position 4, A's size of 3 does not contain it, so the position becomes 1 and B
			// returns its item 0.
			int size = adapter.getCount() + 1;

			if(position == 0)
			{
				return mHeaders.getItem(section);
			}
			if(position < size)
			{
				return adapter.getItem(position - 1);
			}
			position -= size;
		}
		// Positions past the last section fall through to here.
		return null;
	}

	@Override
	public int getCount()
	{
		int total = 0;
		for(Adapter adapter : mSections)
		{
			total += adapter.getCount() + 1;
		}
		return total;
	}

	@Override
	public int getViewTypeCount()
	{
		// The extra 1 is the shared header type.
		int total = 1;
		for(Adapter adapter : mSections)
		{
			total += adapter.getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position)
	{
		// This is the first type number of the current section. Example: if A reports 2 types,
		// they map to 1 and 2, and B's types start at 3.
		int type = 1;
		for(Adapter adapter : mSections)
		{
			int size = adapter.getCount() + 1;

			if(position == 0)
			{
				return TYPE_SECTION_HEADER;
			}
			if(position < size)
			{
				return type + adapter.getItemViewType(position - 1);
			}
			position -= size;
			type += adapter.getViewTypeCount();
		}
		// Out-of-range positions return IGNORE_ITEM_VIEW_TYPE, which is not the header type, so
		// isEnabled reports them as enabled.
		return Adapter.IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		for(int section = 0; section < mSections.size(); section++)
		{
			Adapter adapter = mSections.get(section);
			int size = adapter.getCount() + 1;

			if(position == 0)
			{
				// The recycled view is handed to the header adapter; ListView recycles by view
				// type, so this is a view of header type.
				return mHeaders.getView(section, convertView, parent);
			}
			if(position < size)
			{
				return adapter.getView(position - 1, convertView, parent);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		// The ID is only the position, so it shifts for every row after a section is added.
		return position;
	}
}
