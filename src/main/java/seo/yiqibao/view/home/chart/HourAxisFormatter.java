/*
 * Turns a chart axis value into an hour label: the value is rounded to whole hours, added to the
 * fixed start date and printed with the given format.
 */
package seo.yiqibao.view.home.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

final class HourAxisFormatter implements IAxisValueFormatter {
    HourAxisFormatter(Date date, SimpleDateFormat format) {
        this.date = date;
        this.format = format;
    }

    @Override
    public final String getFormattedValue(float value, AxisBase axis) {
        GregorianCalendar start = new GregorianCalendar();
        start.setTime(this.date);
        // Math.round picks the nearest hour, so 2.4 gives start plus 2 hours and 2.6 gives start
        // plus 3.
        start.add(Calendar.HOUR, Math.round(value));
        return format.format(start.getTime());
    }

    final Date date;
    final SimpleDateFormat format;
}
