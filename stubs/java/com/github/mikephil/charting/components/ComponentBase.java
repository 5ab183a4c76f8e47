// Stand-in for MPAndroidChart's ComponentBase: the enabled flag and typeface shared by axes, legend and description.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {

    private boolean enabled = true;
    private Typeface typeface;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTypeface(Typeface tf) {
        typeface = tf;
    }

    /** Read by the stand-in BarChart's renderer. */
    public boolean isEnabled() {
        return enabled;
    }

    /** Read by the stand-in BarChart's renderer. */
    public Typeface getTypeface() {
        return typeface;
    }
}
