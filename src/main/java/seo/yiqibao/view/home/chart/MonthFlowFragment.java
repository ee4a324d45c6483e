/*
 * Fetches monthly flow data through ApiClient2.loadMonthFlow and draws it as a multi-series line
 * chart. onCreateView starts the request, and a successful response goes to buildDataSets, which
 * turns each value list into a LineDataSet. drawChart then configures the axes, the date labels
 * derived from the start time, a marker and the initial zoom. A loading dialog is shown while the
 * request runs, and on failure the chart is hidden.
 */
package seo.yiqibao.view.home.chart;

import io.reactivex.disposables.Disposable;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import seo.yiqibao.R;
import seo.yiqibao.bean.FlowBean;
import seo.yiqibao.api.ApiClient2;
import seo.yiqibao.api.SimpleObserver;
import seo.yiqibao.cache.LoadingDialogHelper;
import seo.yiqibao.cache.SearchEngines;
import seo.yiqibao.component.ChartMarkerView;

/*
* 访问流量
* */

public final class MonthFlowFragment extends Fragment {
    /**
     * Turns the response into one LineDataSet per inner list of it.getValue(). Point i becomes
     * Entry(i, its string parsed as a float), so the x value is the position in the list, not a
     * date, and every string must parse as a float. Each series label is taken from getType() at
     * the same index.
     */
    private final void buildDataSets(final FlowBean it) {
        List dataSets = (List)(new ArrayList());
        int setCount = it.getValue().size();

        for(int setIndex = 0; setIndex < setCount; ++setIndex) {
            List entries = (List)(new ArrayList());
            int pointCount = ((Collection)it.getValue().get(setIndex)).size();

            for(int pointIndex = 0; pointIndex < pointCount; ++pointIndex) {
                ((Collection)entries).add(new Entry((float)pointIndex, Float.parseFloat((String)((List)it.getValue().get(setIndex)).get(pointIndex))));
            }

            LineDataSet dataSet = new LineDataSet(entries, (String)it.getType().get(setIndex));
            // Line colors cycle through the SearchEngines chart colors by series index; with four
            // colors, for example, the fifth series (index 4) reuses the first color.
            dataSet.setColor(this.getResources().getColor(SearchEngines.INSTANCE.getChartColors()[setIndex % (SearchEngines.INSTANCE.getChartColors()).length]));
            dataSet.setCircleColor(this.getResources().getColor(R.color.appOrange));
            dataSet.setLineWidth(2.0F);
            dataSet.setCircleRadius(3.0F);
            dataSet.setDrawCircleHole(false);
            dataSets.add(dataSet);
        }

        // The length of the first series sets the x-axis label count, so at least one series is
        // expected. The start time anchors the date labels.
        this.drawChart(dataSets, ((List)it.getValue().get(0)).size(), it.getStartTime());
    }

    /**
     * The chart is looked up through getView(), so this must run while the fragment's view
     * exists.
     */
    private final void drawChart(List dataSets, int labelCount, String startTime) {
        LineData data = new LineData(dataSets);
        data.setValueTextSize(10.0F);
        data.setValueFormatter(IntValueFormatter.instance);
        View dataView = this.getView();

        LineChart dataChart = dataView.findViewById(seo.yiqibao.AppIds.ViewIds.chartView);
        dataChart.setData(data);
        YAxis rightAxis = dataChart.getAxisRight();
        rightAxis.setEnabled(false);
        YAxis leftAxis = dataChart.getAxisLeft();
        leftAxis.setAxisLineColor(this.getResources().getColor(R.color.appBlack));
        leftAxis.setGridColor(this.getResources().getColor(R.color.appShadow));
        // The left axis is pinned to start at zero, whatever the smallest value in the data.
        leftAxis.setAxisMinimum(0.0F);
        XAxis xAxis = dataChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(labelCount);
        xAxis.setAxisLineColor(this.getResources().getColor(R.color.appBlack));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true);
        // Granularity 1 keeps the labels on whole x values, which are the point indices built in
        // buildDataSets.
        xAxis.setGranularity(1.0F);
        Date dateFrom;
        try {
            // startTime must match yyyy-MM-dd HH:mm:ss. A ParseException is rethrown unchecked
            // through sneakyThrow, so drawChart declares no checked exception.
            dateFrom = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(startTime);
        } catch (ParseException e) {
            throw sneakyThrow(e);
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
        // DateAxisFormatter receives the parsed start date and an MM-dd pattern for labelling the
        // index-based x values.
        xAxis.setValueFormatter(new DateAxisFormatter(dateFrom, dateFormat));
        Description description = dataChart.getDescription();
        description.setEnabled(false);
        IAxisValueFormatter valueFormatter = xAxis.getValueFormatter();
        // The marker is given the x-axis formatter, so its labels come from the same formatter as
        // the axis.
        ChartMarkerView marker = new ChartMarkerView(getActivity(), valueFormatter);
        marker.setChartView(dataChart);
        marker.setMinimumHeight(40);
        marker.setMinimumWidth(80);
        dataChart.setMarker(marker);
        dataChart.animateY(700);
        // Zooming runs after setData, and invalidate then redraws the chart.
        this.zoomToFit();
        dataChart.invalidate();
    }

    private final void loadData(){
        FragmentActivity activity = getActivity();
        LoadingDialogHelper.INSTANCE.show(activity);
        ApiClient2.Companion.getInstance().loadMonthFlow(new SimpleObserver<FlowBean>(){
            @Override
            public void onSubscribe(Disposable d) {
                SimpleObserver.DefaultImpls.onSubscribe(this, d);
            }

            @Override
            public void onError(Throwable e) {
                SimpleObserver.DefaultImpls.onError(this, e);
                LoadingDialogHelper.INSTANCE.dismiss();
                View view = MonthFlowFragment.this.getView();
                // On failure the chart is made invisible, which also hides the no-data text set in
                // onCreateView.
                if (view == null) return;
                ((LineChart) view.findViewById(seo.yiqibao.AppIds.ViewIds.chartView)).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNext(FlowBean t) {
                LoadingDialogHelper.INSTANCE.dismiss();
                // Data that arrives after onDestroyView is dropped, because buildDataSets leads to
                // drawChart, which reads getView().
                if (getView() == null) return;
                buildDataSets(t);
            }

            @Override
            public void onComplete() {
                SimpleObserver.DefaultImpls.onComplete(this);
            }
        });
    }

    /**
     * fitScreen first resets any earlier zoom, because LineChart.zoom scales relative to the
     * current zoom. The x axis is then stretched by 7000 divided by the chart width, while y stays
     * at 1. For a chart 1080 pixels wide the factor is about 6.48, so roughly 15 percent of the x
     * range is visible at once.
     */
    private final void zoomToFit() {
        LineChart lineChart = this.getView().findViewById(seo.yiqibao.AppIds.ViewIds.chartView);
        lineChart.fitScreen();
        int viewWidth = lineChart.getWidth();
        lineChart.zoom((float)7000 / (float)viewWidth, 1.0F, 0.0F, 0.0F);
    }

    public void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_month_flow, container, false);
        ((LineChart) view.findViewById(seo.yiqibao.AppIds.ViewIds.chartView)).setNoDataText("数据加载中");
        // getView() stays null until this method returns, so the load callbacks rely on arriving
        // after that; after onDestroyView they stop at the null view.
        loadData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the compiler accepts throwing any Throwable
        // here. The RuntimeException return type only exists so callers can write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }

    private HashMap cache;
}
