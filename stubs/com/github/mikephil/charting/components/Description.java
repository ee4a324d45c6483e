// Stand-in for the chart library's Description: the chart's description label (enabled flag only).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
