// Stand-in for MPAndroidChart's AxisBase: the axis settings the app sets, read by the stand-in BarChart when it draws.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private float granularity = 1f;
    private int labelCount = 6;
    private boolean forceLabels;
    private float axisLineWidth = 1f;
    private IAxisValueFormatter valueFormatter;
    private boolean centerAxisLabels;
    private Float axisMinimum;
    private Float axisMaximum;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /**
     * Unlike MPAndroidChart, which clamps the label count to the range 2 to 25, this stub stores
     * any count as given, so 30 stays 30 and 0 stays 0.
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    public void setValueFormatter(IAxisValueFormatter f) {
        valueFormatter = f;
    }

    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    // Read by the stand-in BarChart's renderer.

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    /** The formatter set, or one printing the plain value. */
    public IAxisValueFormatter getValueFormatter() {
        // With no formatter set, this stub prints String.valueOf, so 3 becomes "3.0";
        // MPAndroidChart instead uses its default formatter, with the axis's decimal count.
        if (valueFormatter == null) {
            return new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return String.valueOf(value);
                }
            };
        }
        return valueFormatter;
    }

    /** The minimum set, or the given fallback. */
    public float getAxisMinimum(float fallback) {
        return axisMinimum != null ? axisMinimum : fallback;
    }

    /** The maximum set, or the given fallback. */
    public float getAxisMaximum(float fallback) {
        return axisMaximum != null ? axisMaximum : fallback;
    }
}
