// Stand-in for MPAndroidChart's BarData: the data sets a BarChart shows, with bar width and value text size.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarData {

    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.85f;
    private float valueTextSize = 9f;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets != null ? dataSets : new ArrayList<IBarDataSet>();
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    /** In x units: 1 is a bar as wide as the space between neighbouring x values. */
    public void setBarWidth(float width) {
        barWidth = width;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public IBarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /** Read by the stand-in BarChart's renderer. */
    public float getBarWidth() {
        return barWidth;
    }

    /** Read by the stand-in BarChart's renderer. */
    public float getValueTextSize() {
        return valueTextSize;
    }
}
