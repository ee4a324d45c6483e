// Stand-in for the chart library's PieChart: keeps its PieData, centre text and entry label colour.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

/**
 * Only stores the colour; the library applies it to the paint that draws slice labels.
 */
public class PieChart extends Chart<PieData> {
    private CharSequence mCenterText = "";
    private int mEntryLabelColor = 0xFFFFFFFF;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }
}
