package seo.yiqibao.view.home.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

final class IntValueFormatter implements IValueFormatter {
    public static final IntValueFormatter INSTANCE = new IntValueFormatter();

    /**
     * Casts toward zero, so 2.9 shows as "2" and -2.9 as "-2".
     */
    @Override
    public final String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return String.valueOf((int) value);
    }
}
