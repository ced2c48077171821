/*
 * Custom view drawing a round progress indicator: a faint full ring as track and, on top, a
 * round-capped arc in the theme's primary colour. setMax and setProgress only store the value and
 * invalidate; onDraw fits the largest centred square inside the padding and sweeps an arc
 * proportional to progress over max. Negative progress draws no arc, and a max of zero or less
 * draws only the track.
 */
package nl.sybelix.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import nl.sybelix.common.converters.DpConverter;
import nl.sybelix.common.util.ColorUtil;

/**
 * A ring filled clockwise from the top in the theme's primary colour, in proportion to
 * progress / max. Progress beyond max shows a full ring.
 */
public class CircularProgressBar extends View
{
	/**
	 * Mid grey at alpha 0x33 of 0xFF, about 20% opaque.
	 */
	private static final int TRACK_COLOR = Color.argb(0x33, 0x80, 0x80, 0x80);

	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private float mMax = 100;
	private float mProgress;

	public CircularProgressBar(Context context)
	{
		this(context, null);
	}

	public CircularProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Both rings are 8 dp thick, converted once at construction with the system density.
		int strokeWidth = DpConverter.dpToPx(8);

		mTrackPaint.setStyle(Paint.Style.STROKE);
		mTrackPaint.setStrokeWidth(strokeWidth);
		mTrackPaint.setColor(TRACK_COLOR);

		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(strokeWidth);
		mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
		mProgressPaint.setColor(ColorUtil.getThemePrimaryColor(context));
	}

	public void setMax(int max)
	{
		mMax = max;
		invalidate();
	}

	public void setProgress(float progress)
	{
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// A stroke is centred on its path, so the oval is inset by half the width to keep the ring
		// inside the square.
		float inset = mTrackPaint.getStrokeWidth() / 2;
		// The side is the smaller content dimension and left/top centre it in the larger one:
		// 200x100 content without padding gives size 100, left 50, top 0.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		mBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);

		canvas.drawArc(mBounds, 0, 360, false, mTrackPaint);

		// Clamped to 0..1: progress 30 of max 120 gives 0.25, a 90 degree sweep.
		float fraction = mMax > 0 ? Math.max(0, Math.min(1, mProgress / mMax)) : 0;
		if(fraction > 0)
		{
			// Canvas angles run clockwise from three o'clock, so -90 starts the arc at the top.
			canvas.drawArc(mBounds, -90, 360 * fraction, false, mProgressPaint);
		}
	}
}
