/*
 * Formats chart point values as whole numbers by truncating the float, shared through one static
 * instance.
 */
package seo.yiqibao.view.home.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

final class IntValueFormatter implements IValueFormatter {
    public static final IntValueFormatter instance = new IntValueFormatter();

    IntValueFormatter() {
    }

    @Override
    public final String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
        // Truncation drops the fraction toward zero, so 12.9 prints "12" and -0.5 prints "0".
        return String.valueOf((int) value);
    }
}
