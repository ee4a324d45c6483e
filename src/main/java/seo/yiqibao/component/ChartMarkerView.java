/*
 * Popup for chart highlights that shows the highlighted entry's x value through the given axis
 * formatter and its y value with one decimal.
 */
package seo.yiqibao.component;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

import seo.yiqibao.R;

public class ChartMarkerView extends MarkerView {
  private IAxisValueFormatter xAxisFormatter;
  private TextView contentView;
  private DecimalFormat decimalFormat;
  public ChartMarkerView(Context context, IAxisValueFormatter xAxisFormatter) {
    super(context, R.layout.custom_marker_view);
    this.xAxisFormatter = xAxisFormatter;

    contentView = findViewById(R.id.tvContent);
    decimalFormat = new DecimalFormat("###.0");
  }
  @Override public MPPointF getOffset() {
    // Centers the marker horizontally above the point: a 200 by 80 pixel marker gets offset (-100,
    // -80).
    return new MPPointF(-(getWidth() / 2), -getHeight());
  }

  // callbacks everytime the MarkerView is redrawn, can be used to update the
  // content (user-interface)
  @Override
  public void refreshContent(Entry e, Highlight highlight) {
    // The formatter receives a null axis, so it must not depend on one; the "###.0" pattern turns
    // 12.34 into "12.3".
    contentView.setText(xAxisFormatter.getFormattedValue(e.getX(), null) + ", " + decimalFormat.format(e.getY()));

    super.refreshContent(e, highlight);
  }

}
