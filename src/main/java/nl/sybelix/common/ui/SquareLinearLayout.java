/*
 * A LinearLayout that passes its width measure spec as both the width and the height spec, so the
 * height follows the same constraint as the width. For example, an exact width of 200px makes the
 * height an exact 200px as well.
 */
package nl.sybelix.common.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout
{

	public SquareLinearLayout(Context context)
	{
		super(context);
	}

	public SquareLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SquareLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Make sure it is square!
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
