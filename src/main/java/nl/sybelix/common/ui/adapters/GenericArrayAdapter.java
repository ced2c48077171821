/*
 * ArrayAdapter base that inflates rows itself and leaves text and ids to subclasses. getView and
 * getDropDownView both go through createView, which reuses convertView or inflates the matching
 * layout, finds the TextView and passes it with the item to drawText. getItemId returns
 * getObjectId, and the ids are declared stable.
 */
package nl.sybelix.common.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A spinner/list adapter over model objects. Subclasses say what text a row shows and which id
 * identifies the object. The row layouts are a TextView, or hold one with id android:id/text1.
 */
public abstract class GenericArrayAdapter<T> extends ArrayAdapter<T>
{
	private final LayoutInflater mInflater;
	private final int mResource;
	/**
	 * Starts equal to the row layout and follows setDropDownViewResource, so createView knows
	 * which layout to inflate for drop-down rows.
	 */
	private int mDropDownResource;

	public GenericArrayAdapter(Context context, ArrayList<T> objects, int layoutResourceId)
	{
		super(context, layoutResourceId, objects);
		mInflater = LayoutInflater.from(context);
		mResource = layoutResourceId;
		mDropDownResource = layoutResourceId;
	}

	public abstract void drawText(TextView textView, T object);

	public abstract long getObjectId(T object);

	@Override
	public void setDropDownViewResource(int resource)
	{
		super.setDropDownViewResource(resource);
		mDropDownResource = resource;
	}

	@Override
	public long getItemId(int position)
	{
		return getObjectId(getItem(position));
	}

	@Override
	public boolean hasStableIds()
	{
		// Stable ids require getObjectId to give each object one fixed id that no other object
		// shares.
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return createView(position, convertView, parent, mResource);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return createView(position, convertView, parent, mDropDownResource);
	}

	private View createView(int position, View convertView, ViewGroup parent, int resource)
	{
		// A recycled convertView is reused as it is, so its TextView is found the same way as in a
		// freshly inflated row.
		View view = convertView != null ? convertView : mInflater.inflate(resource, parent, false);
		TextView textView = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.text1);
		drawText(textView, getItem(position));
		return view;
	}
}
