package seo.yiqibao.view.home.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

final class IntValueFormatter implements IValueFormatter {
    public static final IntValueFormatter instance = new IntValueFormatter();

    /**
     * Casting truncates toward zero, so 3.9 shows as "3" and -2.7 shows as "-2".
     */
    public final String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return String.valueOf((int) value);
    }
}
