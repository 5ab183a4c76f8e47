// Stand-in for MPAndroidChart's Highlight: only the parameter type of BarChart.highlightValues here.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
