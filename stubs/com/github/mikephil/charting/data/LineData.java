// Stand-in for the chart library's LineData: the line series of a LineChart.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {
    public LineData(List<LineDataSet> sets) {
        super(sets);
    }
}
