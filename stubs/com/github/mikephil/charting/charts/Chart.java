// Stand-in for the chart library's Chart: a plain view that keeps its data, x axis, description,
// legend, marker and zoom; it draws only a text summary (each set's label and formatted values).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends ViewGroup {
    protected T mData;
    protected XAxis mXAxis = new XAxis();
    protected Description mDescription = new Description();
    protected Legend mLegend = new Legend();
    protected IMarker mMarker;
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private String mNoDataText = "No chart data available.";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, context.getResources().getDisplayMetrics()));
    }

    public T getData() {
        return mData;
    }

    /**
     * Only stores and redraws; the library's setData also gives the sets a default value
     * formatter, so here a formatter may stay null.
     */
    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public IMarker getMarker() {
        return mMarker;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /** No animation: the data is shown at once. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    /**
     * Empty, so child views are never placed, unlike the library's Chart, which lays each child
     * out over the whole view.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float lineHeight = mPaint.getTextSize() * 1.4f;
        float y = lineHeight;
        // The library centres the no-data text; this stub draws it at the top left.
        if (mData == null) {
            mPaint.setColor(0xFF000000);
            canvas.drawText(mNoDataText, 10f, y, mPaint);
            return;
        }
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            IValueFormatter f = set.getValueFormatter();
            StringBuilder line = new StringBuilder(String.valueOf(set.getLabel())).append(':');
            for (Entry e : set.getValues()) {
                line.append(' ').append(f == null ? String.valueOf(e.getY()) : f.getFormattedValue(e.getY(), e, i, mViewPortHandler));
            }
            mPaint.setColor(set.getColor());
            canvas.drawText(line.toString(), 10f, y, mPaint);
            y += lineHeight;
        }
    }
}
