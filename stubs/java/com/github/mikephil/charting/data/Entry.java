// Stand-in for MPAndroidChart's Entry: one x/y point of a data set.
package com.github.mikephil.charting.data;

public class Entry {

    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Read by the stand-in BarChart's renderer. */
    public float getX() {
        return x;
    }

    /** Read by the stand-in BarChart's renderer. */
    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + y;
    }
}
