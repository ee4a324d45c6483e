/*
 * Plots the numeric series of a RankBean as lines on one chart. onCreate sets up the screen and
 * calls loadRanking, which fetches the data behind a loading dialog. On success, bindRankData
 * turns each series into a colored line, and drawChart sets up the axes, date labels and a marker,
 * then zooms the chart. Views are looked up through findCachedView, which keeps findViewById
 * results by id. Companion.start opens the screen from a given context.
 */
package seo.yiqibao.view.home.chart;

import io.reactivex.disposables.Disposable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import seo.yiqibao.AppIds;
import seo.yiqibao.R;
import seo.yiqibao.api.SimpleObserver;
import seo.yiqibao.api.ApiClient2;
import seo.yiqibao.base.BaseEventActivity;
import seo.yiqibao.bean.RankBean;
import seo.yiqibao.cache.LoadingDialogHelper;
import seo.yiqibao.cache.SearchEngines;
import seo.yiqibao.component.ChartMarkerView;
import seo.yiqibao.component.ToolbarDelegate;

public final class RankingTrendActivity extends BaseEventActivity implements ToolbarDelegate {
    public void initTitleBar(AppCompatActivity activity, String title) {
        ToolbarDelegate.DefaultImpls.setupToolbar(this, activity, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_trend);
        initTitleBar(this, "排名趋势");
        ((LineChart) findCachedView(AppIds.ViewIds.chartView)).setNoDataText("数据加载中");
        loadRanking();
    }

    /**
     * labelCount sets how many x-axis labels are drawn, and startTime, in yyyy-MM-dd HH:mm:ss
     * form, is the date that x value 0 maps to; parse throws a checked ParseException, which the
     * catch passes on through rethrow.
     */
    private final void drawChart(List<? extends LineDataSet> list, int labelCount, String startTime) {
        try {
            LineData lineData = new LineData((List) list);
            lineData.setValueTextSize(10.0f);
            lineData.setValueFormatter(IntValueFormatter.instance);
            LineChart dataChart = (LineChart) findCachedView(AppIds.ViewIds.chartView);
            dataChart.setData(lineData);
            YAxis axisRight = dataChart.getAxisRight();
            axisRight.setEnabled(false);
            YAxis axisLeft = dataChart.getAxisLeft();
            axisLeft.setAxisLineColor(getResources().getColor(R.color.appBlack));
            axisLeft.setGridColor(getResources().getColor(R.color.appShadow));
            axisLeft.setAxisMinimum(0.0f);
            XAxis xAxis = dataChart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setLabelCount(labelCount);
            xAxis.setAxisLineColor(getResources().getColor(R.color.appBlack));
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setAvoidFirstLastClipping(true);
            // Granularity 1 keeps x labels on whole steps, matching the one-day offsets
            // DateAxisFormatter adds.
            xAxis.setGranularity(1.0f);
            Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime);
            SimpleDateFormat format = new SimpleDateFormat("MM-dd");
            xAxis.setValueFormatter(new DateAxisFormatter(time, format));
            Description description = dataChart.getDescription();
            description.setEnabled(false);
            IAxisValueFormatter valueFormatter = xAxis.getValueFormatter();
            // The marker gets the x-axis formatter, so its labels use the same MM-dd dates as the
            // axis.
            ChartMarkerView chartMarkerView = new ChartMarkerView(this, valueFormatter);
            chartMarkerView.setChartView(dataChart);
            chartMarkerView.setMinimumHeight(40);
            chartMarkerView.setMinimumWidth(80);
            dataChart.setMarker(chartMarkerView);
            dataChart.animateY(700);
            // Zooming runs after setData and before invalidate, so the first redraw already shows
            // the zoomed view.
            fitChartToWidth();
            dataChart.invalidate();
        } catch (Throwable error) {
            // Any throwable, including a parse failure, leaves this method unwrapped and
            // unchanged.
            throw rethrow(error);
        }
    }

    private final void loadRanking() {
        LoadingDialogHelper.INSTANCE.show(this);
        ApiClient2.getInstance().loadRankTrend(new SimpleObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                SimpleObserver.DefaultImpls.onSubscribe(this, d);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the dialog closes and the chart is hidden entirely.
                SimpleObserver.DefaultImpls.onError(this, e);
                LoadingDialogHelper.INSTANCE.dismiss();
                LineChart chart = (LineChart) RankingTrendActivity.this.findCachedView(AppIds.ViewIds.chartView);
                chart.setVisibility(View.GONE);
            }

            public void onNext(RankBean t) {
                LoadingDialogHelper.INSTANCE.dismiss();
                RankingTrendActivity.applyRank(RankingTrendActivity.this, t);
            }

            @Override
            public void onNext(Object o) {
                onNext((RankBean) o);
            }

            @Override
            public void onComplete() {
                SimpleObserver.DefaultImpls.onComplete(this);
            }
        });
    }

    /**
     * Turns each inner list of getValue() into one LineDataSet, labeled with the type at the same
     * index. At least one series is needed, since the first series' length becomes the label
     * count.
     */
    private final void bindRankData(RankBean rankBean) {
        ArrayList dataSets = new ArrayList();
        int size = rankBean.getValue().size();
        for (int setIndex = 0; setIndex < size; setIndex++) {
            ArrayList entries = new ArrayList();
            int pointCount = rankBean.getValue().get(setIndex).size();
            for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
                // x is the point index and y is the string value parsed as a float; a non-numeric
                // string throws NumberFormatException.
                entries.add(new Entry((float) pointIndex, Float.parseFloat(rankBean.getValue().get(setIndex).get(pointIndex))));
            }
            LineDataSet lineDataSet = new LineDataSet(entries, (rankBean.getType().get(setIndex)));
            // Colors repeat by index: with three chart colors, the fourth series uses the first
            // color.
            lineDataSet.setColor(getResources().getColor(SearchEngines.INSTANCE.getChartColors()[setIndex % SearchEngines.INSTANCE.getChartColors().length].intValue()));
            lineDataSet.setCircleColor(getResources().getColor(R.color.appOrange));
            lineDataSet.setLineWidth(2.0f);
            lineDataSet.setCircleRadius(3.0f);
            lineDataSet.setDrawCircleHole(false);
            dataSets.add(lineDataSet);
        }
        drawChart(dataSets, rankBean.getValue().get(0).size(), rankBean.getStartTime());
    }

    /**
     * Resets any zoom, then scales x by 7000 divided by the chart's pixel width, anchored at the
     * origin; a chart 1000 pixels wide is zoomed 7 times horizontally.
     */
    private final void fitChartToWidth() {
        ((LineChart) findCachedView(AppIds.ViewIds.chartView)).fitScreen();
        int width = findCachedView(AppIds.ViewIds.chartView).getWidth();
        ((LineChart) findCachedView(AppIds.ViewIds.chartView)).zoom(7000.0f / width, 1.0f, 0.0f, 0.0f);
    }

    private HashMap<Integer, View> cachedViews;

    public static final void applyRank(RankingTrendActivity rankingTrendActivity, RankBean rankBean) {
        rankingTrendActivity.bindRankData(rankBean);
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }

    /**
     * Keeps lookups by id in a map created on first use; a null result is stored, but because get
     * then returns null again, the view is looked up anew on the next call.
     */
    @Override
    public View findCachedView(int id) {
        if (cachedViews == null) {
            cachedViews = new HashMap<>();
        }
        View view = cachedViews.get(id);
        if (view == null) {
            view = findViewById(id);
            cachedViews.put(id, view);
        }
        return view;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * CLEAR_TOP with SINGLE_TOP reuses an existing instance of this screen and closes the
         * screens above it, rather than stacking a new one; a null context starts nothing.
         */
        public final void start(Context context) {
            Intent intent = new Intent();
            intent.setClass(context, RankingTrendActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (context != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Single instance through which other code calls start.
     */
    public static final Companion companion = new Companion();
}
