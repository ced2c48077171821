// Stand-in for MPAndroidChart v3.0.x (not served by the registry): a View that draws axes, grid, limit lines and data in a scrollable x window.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    private static final String NO_DATA_TEXT = "No chart data available.";

    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Legend mLegend = new Legend();
    protected Description mDescription = new Description();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean keepPositionOnRotation;
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private boolean drawBorders;
    private boolean drawGridBackground;

    /** Data range on x (with the chart's own spacing) and y. */
    protected float mXChartMin, mXChartMax, mYChartMin, mYChartMax;
    /** Width of the visible x window; at most mVisibleXRangeMaximum. */
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    /** Left edge of the visible x window. */
    private float mLowestVisibleX;
    private ValueAnimator mViewAnimator;
    private float mLastTouchX;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeepPositionOnRotation(boolean keep) {
        // Stored only; nothing here reads it on rotation, unlike the library, which keeps the
        // scroll and zoom position.
        keepPositionOnRotation = keep;
    }

    public boolean isKeepPositionOnRotation() {
        return keepPositionOnRotation;
    }

    public void setPinchZoom(boolean enabled) {
        // Stored only: this stub never zooms, so neither this nor the double-tap flag below does
        // anything, while the library uses them for zoom gestures.
        pinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoom;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoom;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public void setDescription(Description description) {
        mDescription = description;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Removes the data; the chart then shows its no-data text. */
    public void clear() {
        mData = null;
        mLowestVisibleX = 0;
        invalidate();
    }

    /** Recomputes the ranges from the data, then redraws. */
    public void notifyDataSetChanged() {
        if (mData == null || mData.getEntryCount() == 0) {
            invalidate();
            return;
        }
        calcMinMax();
        // Unlike the library, which pads each axis by its space settings without forcing zero, the
        // range here always includes 0, with 10% of its span added above and, only for negative
        // data, below: y 2 to 8 gives 0 to 8.8, y -4 to 6 gives -5 to 7, all-zero data gives 0 to
        // 1.
        float yMin = Math.min(0f, mData.getYMin());
        float yMax = Math.max(0f, mData.getYMax());
        float space = (yMax - yMin) * 0.1f;
        if (space == 0) {
            space = 1f;
        }
        mYChartMin = yMin < 0 ? yMin - space : yMin;
        mYChartMax = yMax + space;
        // Both y axes, and the x axis below, get these ranges, replacing any limits the app set;
        // the library keeps such limits and computes each y axis from its own sets.
        for (AxisBase axis : new AxisBase[]{mAxisLeft, mAxisRight}) {
            axis.mAxisMinimum = mYChartMin;
            axis.mAxisMaximum = mYChartMax;
        }
        mXAxis.mAxisMinimum = mXChartMin;
        mXAxis.mAxisMaximum = mXChartMax;
        setLowestVisibleX(mLowestVisibleX);
        invalidate();
    }

    /** Sets mXChartMin/mXChartMax from the data. */
    protected void calcMinMax() {
        mXChartMin = mData.getXMin();
        mXChartMax = mData.getXMax();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        setLowestVisibleX(mLowestVisibleX);
        invalidate();
    }

    public float getVisibleXRange() {
        return Math.min(mVisibleXRangeMaximum, mXChartMax - mXChartMin);
    }

    public float getLowestVisibleX() {
        return mLowestVisibleX;
    }

    public float getHighestVisibleX() {
        return mLowestVisibleX + getVisibleXRange();
    }

    private void setLowestVisibleX(float x) {
        float max = mXChartMax - getVisibleXRange();
        mLowestVisibleX = Math.max(mXChartMin, Math.min(max, x));
    }

    /** Moves the left edge of the visible window to xValue. The y axis is not zoomed, so all y values stay visible. */
    public void moveViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        // Here and in centerViewToAnimated the yValue and axis arguments are ignored; the library
        // also brings yValue to the vertical centre.
        animateLowestVisibleX(xValue, duration);
    }

    /** Centres the visible window on xValue. The y axis is not zoomed, so all y values stay visible. */
    public void centerViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        animateLowestVisibleX(xValue - getVisibleXRange() / 2f, duration);
    }

    private void animateLowestVisibleX(float target, long duration) {
        if (mViewAnimator != null) {
            mViewAnimator.cancel();
        }
        mViewAnimator = ValueAnimator.ofFloat(mLowestVisibleX, target);
        mViewAnimator.setDuration(duration);
        mViewAnimator.addUpdateListener(animation -> {
            setLowestVisibleX((Float) animation.getAnimatedValue());
            invalidate();
        });
        mViewAnimator.start();
    }

    /** Dragging scrolls the visible window when it is narrower than the data. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one-finger horizontal dragging is handled, with no fling, zoom or tap highlighting
        // as in the library; when all data fits the window, events go to View.
        if (mData == null || getVisibleXRange() >= mXChartMax - mXChartMin) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = event.getX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                RectF content = mViewPortHandler.getContentRect();
                float unitsPerPx = getVisibleXRange() / Math.max(1f, content.width());
                setLowestVisibleX(mLowestVisibleX - (event.getX() - mLastTouchX) * unitsPerPx);
                mLastTouchX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Pixel x of an x value within the content area. */
    protected float xToPixel(float x) {
        RectF c = mViewPortHandler.getContentRect();
        float range = getVisibleXRange();
        if (range <= 0) {
            return c.centerX();
        }
        return c.left + (x - mLowestVisibleX) / range * c.width();
    }

    /** Pixel y of a y value within the content area. */
    protected float yToPixel(float y) {
        RectF c = mViewPortHandler.getContentRect();
        float range = mYChartMax - mYChartMin;
        if (range <= 0) {
            return c.centerY();
        }
        return c.bottom - (y - mYChartMin) / range * c.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        // Axis labels, legend and entry values all use this 10dp black paint; the library takes
        // text size and colour from each axis, the legend and each data set.
        mTextPaint.setTextSize(dp(10f));
        mTextPaint.setColor(Color.BLACK);

        if (mData == null || mData.getEntryCount() == 0) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }

        computeContentRect();
        RectF c = mViewPortHandler.getContentRect();

        if (drawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, mPaint);
        }

        drawGridAndAxes(canvas);

        canvas.save();
        canvas.clipRect(c);
        drawData(canvas);
        canvas.restore();

        drawLimitLines(canvas, mAxisLeft);
        drawLimitLines(canvas, mAxisRight);

        if (drawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1f));
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(c, mPaint);
        }
        drawLegend(canvas);
        drawDescription(canvas);
    }

    private void computeContentRect() {
        float labelHeight = mTextPaint.getFontSpacing();
        float left = getPaddingLeft() + dp(5f);
        float right = getWidth() - getPaddingRight() - dp(5f);
        float top = getPaddingTop() + dp(5f);
        float bottom = getHeight() - getPaddingBottom() - dp(5f);
        if (axisLabelsShown(mAxisLeft)) {
            left += widestLabel(mAxisLeft) + dp(4f);
        }
        if (axisLabelsShown(mAxisRight)) {
            right -= widestLabel(mAxisRight) + dp(4f);
        }
        if (axisLabelsShown(mXAxis)) {
            XAxis.XAxisPosition pos = mXAxis.getPosition();
            if (pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTH_SIDED) {
                bottom -= labelHeight;
            }
            if (pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.BOTH_SIDED) {
                top += labelHeight;
            }
        }
        if (mLegend.isEnabled()) {
            bottom -= labelHeight;
        }
        mViewPortHandler.setContent(left, top, Math.max(left, right), Math.max(top, bottom));
    }

    private boolean axisLabelsShown(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float widestLabel(YAxis axis) {
        float widest = 0;
        for (float v : axis.computeLabelValues(mYChartMin, mYChartMax)) {
            String label = axis.getValueFormatter().getFormattedValue(v, axis);
            widest = Math.max(widest, mTextPaint.measureText(label == null ? "" : label));
        }
        return widest;
    }

    private void drawGridAndAxes(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));

        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) {
                continue;
            }
            boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
            float[] values = axis.computeLabelValues(mYChartMin, mYChartMax);
            for (float v : values) {
                float y = yToPixel(v);
                if (axis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(axis.getGridColor());
                    canvas.drawLine(c.left, y, c.right, y, mPaint);
                }
                if (axis.isDrawLabelsEnabled()) {
                    String label = axis.getValueFormatter().getFormattedValue(v, axis);
                    mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    canvas.drawText(label == null ? "" : label,
                            left ? c.left - dp(4f) : c.right + dp(4f), y + mTextPaint.getTextSize() / 3f, mTextPaint);
                }
            }
            if (axis.isDrawAxisLineEnabled()) {
                mPaint.setColor(axis.getAxisLineColor());
                float x = left ? c.left : c.right;
                canvas.drawLine(x, c.top, x, c.bottom, mPaint);
            }
        }

        if (mXAxis.isEnabled()) {
            XAxis.XAxisPosition pos = mXAxis.getPosition();
            boolean bottom = pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTTOM_INSIDE
                    || pos == XAxis.XAxisPosition.BOTH_SIDED;
            boolean top = !bottom || pos == XAxis.XAxisPosition.BOTH_SIDED;
            for (float v : mXAxis.computeLabelValues(getLowestVisibleX(), getHighestVisibleX())) {
                float x = xToPixel(v);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(mXAxis.getGridColor());
                    canvas.drawLine(x, c.top, x, c.bottom, mPaint);
                }
                if (mXAxis.isDrawLabelsEnabled()) {
                    String label = mXAxis.getValueFormatter().getFormattedValue(v, mXAxis);
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    if (bottom) {
                        canvas.drawText(label == null ? "" : label, x, c.bottom + mTextPaint.getFontSpacing(), mTextPaint);
                    }
                    if (top) {
                        canvas.drawText(label == null ? "" : label, x, c.top - dp(3f), mTextPaint);
                    }
                }
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                mPaint.setColor(mXAxis.getAxisLineColor());
                if (bottom) {
                    canvas.drawLine(c.left, c.bottom, c.right, c.bottom, mPaint);
                }
                if (top) {
                    canvas.drawLine(c.left, c.top, c.right, c.top, mPaint);
                }
            }
        }
    }

    private void drawLimitLines(Canvas canvas, YAxis axis) {
        RectF c = mViewPortHandler.getContentRect();
        // Each label is drawn at the top right of its line with a solid stroke; the label position
        // and dashed style a LimitLine can carry in the library are not read here.
        for (LimitLine line : axis.getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            float y = yToPixel(line.getLimit());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(line.getLineColor());
            mPaint.setStrokeWidth(dp(line.getLineWidth()));
            canvas.drawLine(c.left, y, c.right, y, mPaint);
            String label = line.getLabel();
            if (label != null && !label.isEmpty()) {
                Paint p = new Paint(mTextPaint);
                p.setTextSize(dp(line.getTextSize()));
                p.setColor(line.getLineColor());
                p.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, c.right - dp(4f), y - dp(4f), p);
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        // Each set gets a square and its label in one unwrapped row at the bottom-left; the
        // library's legend position, form shape and word-wrap settings are not read.
        float x = getPaddingLeft() + dp(5f);
        float baseline = getHeight() - getPaddingBottom() - dp(5f);
        float box = dp(8f);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            canvas.drawRect(x, baseline - box, x + box, baseline, mPaint);
            x += box + dp(4f);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, baseline, mTextPaint);
            x += mTextPaint.measureText(label) + dp(12f);
        }
    }

    private void drawDescription(Canvas canvas) {
        if (mDescription == null || !mDescription.isEnabled()) {
            return;
        }
        String text = mDescription.getText();
        if (text == null || text.isEmpty()) {
            return;
        }
        Paint p = new Paint(mTextPaint);
        p.setTextSize(dp(mDescription.getTextSize()));
        p.setColor(mDescription.getTextColor());
        p.setTextAlign(Paint.Align.RIGHT);
        RectF c = mViewPortHandler.getContentRect();
        canvas.drawText(text, c.right - dp(4f), c.bottom - dp(4f), p);
    }

    /** Draws the data sets inside the content area. */
    protected abstract void drawData(Canvas canvas);

    /** Draws the formatted value of an entry centred at (x, y). */
    protected void drawValue(Canvas canvas, IDataSet<? extends Entry> set, int dataSetIndex, Entry e, float x, float y) {
        String text = set.getValueFormatter().getFormattedValue(e.getY(), e, dataSetIndex, mViewPortHandler);
        if (text == null || text.isEmpty()) {
            return;
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.BLACK);
        canvas.drawText(text, x, y, mTextPaint);
    }
}
