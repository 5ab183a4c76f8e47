// Stand-in for MPAndroidChart's IBarDataSet: what the stand-in BarChart reads from a bar data set to draw it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** The colour of the bar at this index (the set's colours repeat). */
    int getColor(int index);

    /** The formatter for the values drawn above the bars, or null for the plain value. */
    IValueFormatter getValueFormatter();
}
