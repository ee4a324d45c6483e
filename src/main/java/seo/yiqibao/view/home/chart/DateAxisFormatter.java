/*
 * Turns chart x values into date labels by treating each value as a day offset from a fixed start
 * date and formatting the shifted date with the given pattern.
 */
package seo.yiqibao.view.home.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

final class DateAxisFormatter implements IAxisValueFormatter {
    final Date date;
    final SimpleDateFormat format;

    DateAxisFormatter(Date date, SimpleDateFormat simpleDateFormat) {
        this.date = date;
        this.format = simpleDateFormat;
    }

    @Override
    public final String getFormattedValue(float value, AxisBase axis) {
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTime(this.date);
        // The cast truncates toward zero, so 3.7 labels the start day plus three days; a new
        // calendar per call leaves the stored start date as it was.
        gregorianCalendar.add(Calendar.DATE, (int) value);
        return this.format.format(gregorianCalendar.getTime());
    }
}
