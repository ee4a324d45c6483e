// Stand-in for the chart library's ViewPortHandler: keeps the chart's zoom scale only.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
    float mScaleX = 1f;
    float mScaleY = 1f;

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    /** Sets the scale back to 1:1 (what the chart's fitScreen does). */
    public void fitScreen() {
        mScaleX = 1f;
        mScaleY = 1f;
    }

    /** Multiplies the current scale by the given factors. */
    public void zoom(float scaleX, float scaleY) {
        mScaleX *= scaleX;
        mScaleY *= scaleY;
    }
}
