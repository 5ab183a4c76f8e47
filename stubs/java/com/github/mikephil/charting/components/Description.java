// Stand-in for MPAndroidChart's Description: only its enabled flag (the stand-in BarChart draws no description).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
