/*
 * ScrollView that reads android:maxHeight from its XML attributes and, when it is positive, turns
 * the incoming height constraint into an AT_MOST limit before the normal ScrollView measuring
 * runs.
 */
package nl.sybelix.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that grows with its content up to android:maxHeight, then scrolls. Without
 * maxHeight it is a plain ScrollView.
 */
public class MaxHeightScrollView extends ScrollView
{
	private int mMaxHeight;

	public MaxHeightScrollView(Context context)
	{
		this(context, null);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight});
		mMaxHeight = a.getDimensionPixelSize(0, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if(mMaxHeight > 0)
		{
			int available = MeasureSpec.getSize(heightMeasureSpec);
			// An UNSPECIFIED parent gets maxHeight itself; otherwise the smaller of the offered
			// size and maxHeight is used, e.g. 600 offered with max 400 gives AT_MOST 400.
			int limit = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? mMaxHeight : Math.min(available, mMaxHeight);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
