// Stand-in for MPAndroidChart's BarChart: a plain View that keeps its BarData and draws the bars as rectangles scaled
// to the left axis' range, each with its X axis label under it and its value above it, the Y axis labels beside the
// chart, and the no-data text when it holds no bars. Dragging scrolls when more bars exist than the visible range.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Unlike MPAndroidChart's BarChart, which extends BarLineChartBase, this is a plain View: the
 * legend, description, grid background, bar shadow and full-bar highlight settings are kept but
 * never drawn or used.
 */
public class BarChart extends View {

    private BarData mData;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean drawValueAboveBar = true;
    private int maxVisibleValueCount = 100;
    private float visibleXRangeMaximum;
    private boolean highlightFullBarEnabled;
    private boolean drawBarShadow;
    private boolean drawGridBackground;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoomEnabled = true;
    private Highlight[] highlights;

    /** Share of each bar's height drawn, run from 0 to 1 by animateY. */
    private float phaseY = 1f;
    private ValueAnimator animator;
    /** Horizontal scroll in pixels, and the finger's last x while dragging. */
    private float scrollPx;
    private float lastTouchX;

    private final Paint barPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBarEnabled = enabled;
    }

    /** The stand-in draws no highlights; the values are only kept. */
    public void highlightValues(Highlight[] highs) {
        highlights = highs;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /** Values are drawn on the bars only while fewer bars than this are shown. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /** Grows the bars from the bottom over the given time. */
    public void animateY(int durationMillis) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** The stand-in does not zoom; the zoom settings are only kept. */
    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public BarData getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        scrollPx = 0;
        invalidate();
    }

    public void setData(BarData data) {
        mData = data;
        scrollPx = 0;
        invalidate();
    }

    /** At most this many x units (bars) fit across the chart; the rest are reached by dragging. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        // Kept and applied at each draw, so it works before or after setData, whereas the library
        // computes its minimum X scale from the data already set and needs the data first.
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    private int entryCount() {
        int n = 0;
        if (mData != null) {
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                n += mData.getDataSetByIndex(i).getEntryCount();
            }
        }
        return n;
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    /** x range of the bars: {min x, number of x units}. */
    private float[] xRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                float x = set.getEntryForIndex(j).getX();
                min = Math.min(min, x);
                max = Math.max(max, x);
            }
        }
        return new float[]{min, max - min + 1f};
    }

    private float visibleUnits(float units) {
        return visibleXRangeMaximum > 0 ? Math.min(units, visibleXRangeMaximum) : units;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (entryCount() == 0) {
            textPaint.setColor(noDataTextColor);
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }

        // The value range comes from the left axis (its set minimum/maximum, else the data's).
        float dataMin = 0f;
        float dataMax = 0f;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                dataMin = Math.min(dataMin, set.getEntryForIndex(j).getY());
                dataMax = Math.max(dataMax, set.getEntryForIndex(j).getY());
            }
        }
        float yMin = axisLeft.getAxisMinimum(dataMin);
        float yMax = axisLeft.getAxisMaximum(dataMax);
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        float axisTextSize = dp(10);
        float valueTextSize = dp(mData.getValueTextSize());
        boolean drawValues = entryCount() < maxVisibleValueCount;

        float left = getPaddingLeft() + dp(8) + yLabelWidth(axisLeft, yMin, yMax, axisTextSize);
        float right = getWidth() - getPaddingRight() - dp(8) - yLabelWidth(axisRight, yMin, yMax, axisTextSize);
        float top = getPaddingTop() + dp(8) + (drawValues && drawValueAboveBar ? valueTextSize : 0);
        float bottom = getHeight() - getPaddingBottom() - dp(6)
                - (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? axisTextSize + dp(4) : 0);
        if (right <= left || bottom <= top) {
            return;
        }

        float[] range = xRange();
        float unit = (right - left) / visibleUnits(range[1]);
        scrollPx = Math.max(0, Math.min(scrollPx, (range[1] - visibleUnits(range[1])) * unit));

        drawYAxis(canvas, axisLeft, true, left, right, top, bottom, yMin, yMax, axisTextSize);
        drawYAxis(canvas, axisRight, false, left, right, top, bottom, yMin, yMax, axisTextSize);

        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            IValueFormatter formatter = set.getValueFormatter();
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                float cx = left + (e.getX() - range[0] + 0.5f) * unit - scrollPx;
                float half = mData.getBarWidth() * unit / 2f;
                float zero = bottom - (Math.max(yMin, Math.min(0f, yMax)) - yMin) / (yMax - yMin) * (bottom - top);
                float end = bottom - (e.getY() * phaseY - yMin) / (yMax - yMin) * (bottom - top);
                end = Math.max(top, Math.min(bottom, end));
                barPaint.setColor(set.getColor(j));
                canvas.drawRect(cx - half, Math.min(zero, end), cx + half, Math.max(zero, end), barPaint);

                if (drawValues) {
                    String text = formatter != null
                            ? formatter.getFormattedValue(e.getY(), e, i, viewPortHandler)
                            : String.valueOf(e.getY());
                    // The library takes each data set's value text color; here values are always
                    // dark gray.
                    textPaint.setColor(Color.DKGRAY);
                    textPaint.setTypeface(Typeface.DEFAULT);
                    textPaint.setTextSize(valueTextSize);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    float y = drawValueAboveBar ? Math.min(zero, end) - dp(3) : Math.min(zero, end) + valueTextSize + dp(2);
                    canvas.drawText(text, cx, y, textPaint);
                }
                // One label under every bar of the first data set, while the library places X
                // labels at intervals it computes from the label count and may skip bars.
                if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() && i == 0) {
                    textPaint.setColor(Color.DKGRAY);
                    textPaint.setTypeface(xAxis.getTypeface());
                    textPaint.setTextSize(axisTextSize);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(xAxis.getValueFormatter().getFormattedValue(e.getX(), xAxis), cx,
                            bottom + dp(4) + axisTextSize, textPaint);
                }
                if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled() && i == 0) {
                    linePaint.setColor(Color.LTGRAY);
                    linePaint.setStrokeWidth(dp(0.5f));
                    canvas.drawLine(cx, top, cx, bottom, linePaint);
                }
            }
        }
        canvas.restore();

        if (xAxis.isEnabled()) {
            linePaint.setColor(Color.GRAY);
            linePaint.setStrokeWidth(dp(xAxis.getAxisLineWidth()));
            canvas.drawLine(left, bottom, right, bottom, linePaint);
        }
    }

    private float yLabelWidth(YAxis axis, float yMin, float yMax, float textSize) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0;
        }
        textPaint.setTypeface(axis.getTypeface());
        textPaint.setTextSize(textSize);
        float width = 0;
        int n = Math.max(2, axis.getLabelCount());
        for (int k = 0; k < n; k++) {
            float v = yMin + (yMax - yMin) * k / (n - 1);
            width = Math.max(width, textPaint.measureText(axis.getValueFormatter().getFormattedValue(v, axis)));
        }
        return width + dp(4);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean onLeft, float left, float right, float top,
                           float bottom, float yMin, float yMax, float textSize) {
        if (!axis.isEnabled()) {
            return;
        }
        float x = onLeft ? left : right;
        // Labels are spaced evenly from yMin to yMax, unlike the library, which rounds the
        // interval to a readable step.
        int n = Math.max(2, axis.getLabelCount());
        for (int k = 0; k < n; k++) {
            float v = yMin + (yMax - yMin) * k / (n - 1);
            float y = bottom - (bottom - top) * k / (n - 1);
            if (axis.isDrawLabelsEnabled()) {
                textPaint.setColor(Color.DKGRAY);
                textPaint.setTypeface(axis.getTypeface());
                textPaint.setTextSize(textSize);
                textPaint.setTextAlign(onLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(axis.getValueFormatter().getFormattedValue(v, axis),
                        onLeft ? x - dp(4) : x + dp(4), y + textSize / 3f, textPaint);
            }
            if (axis.isDrawGridLinesEnabled()) {
                linePaint.setColor(Color.LTGRAY);
                linePaint.setStrokeWidth(dp(0.5f));
                canvas.drawLine(left, y, right, y, linePaint);
            }
        }
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
        canvas.drawLine(x, top, x, bottom, linePaint);
    }

    /**
     * Only dragging is handled: no tap highlighting, fling, zoom or double-tap, which the
     * library's touch listener provides.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !dragEnabled || entryCount() == 0) {
            return super.onTouchEvent(event);
        }
        float[] range = xRange();
        if (range[1] <= visibleUnits(range[1])) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollPx += lastTouchX - event.getX();
                lastTouchX = event.getX();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
