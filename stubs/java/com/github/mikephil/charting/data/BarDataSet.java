// Stand-in for MPAndroidChart's BarDataSet: a labelled list of bars with their colours and value formatter.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    private List<BarEntry> values;
    private String label;
    private int[] colors = new int[]{Color.rgb(140, 234, 255)};
    private IValueFormatter valueFormatter;

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.values = yVals != null ? yVals : new ArrayList<BarEntry>();
        this.label = label;
    }

    public void setValues(List<BarEntry> values) {
        this.values = values != null ? values : new ArrayList<BarEntry>();
    }

    /** The colours are colour resource ids, resolved through the context. */
    @SuppressWarnings("deprecation")
    public void setColors(int[] colors, Context c) {
        int[] resolved = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            resolved[i] = c.getResources().getColor(colors[i]);
        }
        this.colors = resolved;
    }

    public void setValueFormatter(IValueFormatter f) {
        valueFormatter = f;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    @Override
    public IValueFormatter getValueFormatter() {
        // This stub returns null when no formatter is set; MPAndroidChart's data sets return a
        // default value formatter instead.
        return valueFormatter;
    }
}
