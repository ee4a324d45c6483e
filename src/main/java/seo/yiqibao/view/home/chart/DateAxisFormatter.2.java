package seo.yiqibao.view.home.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

final class DateAxisFormatter implements IAxisValueFormatter {
    DateAxisFormatter(Date date, SimpleDateFormat format) {

        this.date = date;
        this.format = format;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(this.date);
        // Field 5 is Calendar.DATE, so x = 3 is three days after the start. The fractional part of
        // x is dropped.
        calendar.add(5, (int)value);
        return this.format.format(calendar.getTime());
    }


    final Date date;
    final SimpleDateFormat format;
}
