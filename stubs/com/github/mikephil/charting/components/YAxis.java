// Stand-in for the chart library's YAxis: a value axis, left or right of the chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
