/*
 * Shows today's traffic as a grouped horizontal bar chart. Each onResume calls loadFlow, whose
 * observer passes the FlowBean to buildChartData while the view still exists. buildChartData turns
 * each inner value list into one colored series and hands them to drawChart. drawChart lays out
 * the groups and labels the x axis in hours counted from the bean's start time. On a load error
 * the chart is hidden instead.
 */
package seo.yiqibao.view.home.chart;

import io.reactivex.disposables.Disposable;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import org.jetbrains.annotations.NotNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import seo.yiqibao.R;
import seo.yiqibao.api.ApiClient2;
import seo.yiqibao.api.SimpleObserver;
import seo.yiqibao.bean.FlowBean;
import seo.yiqibao.cache.SearchEngines;
import seo.yiqibao.component.ChartMarkerView;

public final class TodayFlowFragment extends Fragment {

    /**
     * Needs the view to exist, since getView() is dereferenced without a check. count sets the x
     * label count, and startTime must match yyyy-MM-dd HH:mm:ss or its ParseException escapes
     * unchecked.
     */
    private final void drawChart(List<? extends BarDataSet> dataSets, int count, String startTime) {
        BarData barData = new BarData((List) dataSets);
        barData.setValueTextSize(10F);
        // Each bar takes (barWidth + barSpace) = 0.7 / n, so with n series 0.7 + groupSpace = 1
        // and a group spans one x unit. For example, 2 series gives bars 0.25 wide, 0.1 apart.
        float groupSpace = 0.3F;
        float barSpace = 0.2F / dataSets.size();
        float barWidth = 0.5F / dataSets.size();
        barData.setBarWidth(barWidth);
        // Starting at -0.5 with a group width of 1 makes group k span k-0.5 to k+0.5, so each
        // group is centered on its entries' x value k and on that hour's label.
        barData.groupBars(-0.5F, groupSpace, barSpace);
        barData.setValueFormatter(IntValueFormatter.instance);

        HorizontalBarChart chartView = (HorizontalBarChart) getView().findViewById(R.id.chartView);
        chartView.setData(barData);

        // 刻度
        YAxis yAxis = chartView.getAxisLeft();
        yAxis.setAxisLineColor(getResources().getColor(R.color.appBlack));
        yAxis.setGridColor(getResources().getColor(R.color.appShadow));
        yAxis.setAxisMinimum(0);

        XAxis xAxis = chartView.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(count);
        xAxis.setAxisLineColor(getResources().getColor(R.color.appBlack));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.mLabelRotatedWidth = 100;

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            date = inputFormat.parse(startTime);
        } catch (ParseException e) {
            // passed on unwrapped, without declaring it
            throw sneakyThrow(e);
        }
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH时");
        // Axis value k is labelled as startTime plus k hours, so a start time at 08:00:00 and k =
        // 3 gives 11时.
        xAxis.setValueFormatter(new HourAxisFormatter(date, hourFormat));


        chartView.getDescription().setEnabled(false);

        // The marker reuses the axis formatter, so its popup names the same hour as the axis
        // label.
        ChartMarkerView markerView = new ChartMarkerView(getActivity(), chartView.getXAxis().getValueFormatter());
        markerView.setChartView(chartView);
        markerView.setMinimumHeight(40);
        markerView.setMinimumWidth(80);
        chartView.setMarker(markerView);

        chartView.animateY(700);
        chartView.invalidate();

    }


    /**
     * Outer index i is one series, named by getType().get(i), and inner index k becomes x = k.
     * Each value string goes through Float.parseFloat, so a non-numeric one throws
     * NumberFormatException. The label count comes from the first series, and an empty value list
     * makes get(0) throw.
     */
    private final void buildChartData(FlowBean flowBean) {
        ArrayList<BarDataSet> newSets = new ArrayList<>();
        for (int i = 0, size = flowBean.getValue().size(); i < size; i++) {
            ArrayList<BarEntry> entries = new ArrayList<>();
            for (int k = 0, kSize = flowBean.getValue().get(i).size(); k < kSize; k++) {
                float count = Float.parseFloat(flowBean.getValue().get(i).get(k));
                float hourIndex = k / 1F;
                BarEntry barEntry = new BarEntry(hourIndex, count);
                entries.add(barEntry);
            }
            BarDataSet barDataSet = new BarDataSet(entries, flowBean.getType().get(i));
            // Colors repeat by modulo, so with a palette of 4 the series at i = 5 takes the color
            // at index 1.
            int color = SearchEngines.INSTANCE.getChartColors()[i % SearchEngines.INSTANCE.getChartColors().length];
            barDataSet.setColor(getResources().getColor(color));
            newSets.add(barDataSet);
        }
        drawChart(newSets, flowBean.getValue().get(0).size(), flowBean.getStartTime());
    }


    /**
     * Every call sends a new request, and onResume calls it each time, so returning to the
     * fragment reloads and redraws the chart.
     */
    private final void loadFlow() {
        ApiClient2.Companion.getInstance()
                .loadTodayFlow(new SimpleObserver<FlowBean>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        SimpleObserver.DefaultImpls.onSubscribe(this, d);
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        SimpleObserver.DefaultImpls.onError(this, e);
                        // The response may arrive after onDestroyView, when getView() is null, so
                        // the chart is hidden only while the view exists.
                        if (getView() == null) return;
                        getView().findViewById(R.id.chartView).setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(@NotNull FlowBean t) {
                        // Same guard as in onError: drawChart looks up the chart through getView()
                        // with no null check of its own.
                        if (getView() == null) return;
                        buildChartData(t);
                    }

                    @Override
                    public void onComplete() {
                        SimpleObserver.DefaultImpls.onComplete(this);
                    }
                });
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned view; the no-data text
        // shows until drawChart sets data.
        View view = inflater.inflate(R.layout.fragment_today_flow, container, false);
        ((HorizontalBarChart) view.findViewById(R.id.chartView)).setNoDataText("数据加载中");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFlow();
    }

    public void clearCache() {
        if (null != cache) {
            cache.clear();
        }
    }

    /**
     * The cast to T is erased at runtime, so the original checked exception is thrown as is; the
     * RuntimeException return type only lets callers write throw so the compiler treats the branch
     * as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private HashMap cache;

}
