/*
 * Draws the line_divider drawable as a horizontal line under each child that a RecyclerView
 * currently has attached. The line spans the parent's width inside its padding and sits below the
 * child's bottom margin. It is drawn in onDrawOver and no item offset is reserved, so it is
 * painted on top of whatever lies beneath.
 */
package nl.sybelix.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import nl.sybelix.common.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration
{
	private Drawable mDivider;

	public SimpleDividerItemDecoration(Context context)
	{
		mDivider = context.getResources().getDrawable(R.drawable.line_divider);
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)	{
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();

		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);

			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

			int top = child.getBottom() + params.bottomMargin;
			// The divider's thickness comes from the drawable's intrinsic height.
			int bottom = top + mDivider.getIntrinsicHeight();

			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}
}
