/*
 * Builds the home screen: it inflates the layout, opens one screen per tapped tile, and loads home
 * data on each pull-to-refresh, including the first one, which starts by itself once the view
 * exists. When data arrives, loadHomeData updates the scan-count badge, draws the flow chart and
 * then the rank chart, and stops the refresh spinner. A failed load only stops the spinner before
 * passing the error on. Both charts are built the same way: showFlowChart or showRankChart turns
 * each series into a bar set, then drawBarChart sets up the axes, marker and animation. Each bar's
 * x value is a day offset from the series start date, which DateAxisFormatter turns back into an
 * MM-dd label.
 */
package seo.yiqibao.view.home

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import kotlinx.android.synthetic.main.fragment_home.view.*
import seo.yiqibao.R
import seo.yiqibao.api.ApiClient2
import seo.yiqibao.api.SimpleObserver
import seo.yiqibao.bean.FlowBean
import seo.yiqibao.bean.HomeDataBean
import seo.yiqibao.bean.RankBean
import seo.yiqibao.component.ChartMarkerView
import seo.yiqibao.component.ToolbarDelegate
import seo.yiqibao.cache.SearchEngines
import seo.yiqibao.view.MainActivity
import seo.yiqibao.view.home.chart.RankingTrendActivity
import seo.yiqibao.view.home.chart.TodayChangeActivity

class HomeFragment : Fragment(), View.OnClickListener, ToolbarDelegate {

    private fun updateScanCount(count: Int) {
        // The LAUNCHER call runs every time, while the badge update below is skipped by its safe
        // calls when there is no instance or navigation.
        MainActivity.LAUNCHER.updateUnreadInquiryCount(count)
        // the scan count is shown as a badge on the third tab, while a main screen is open
        MainActivity.LAUNCHER.instance?.navigation?.setMessageNumber(2, count)
    }

    /**
     * Every lookup is safe-called, so a null view or a missing tile id does nothing. Each tile
     * sends its taps to onClick.
     */
    private fun bindClickListeners(view: View?) {
        view?.flowManager?.setOnClickListener(this)
        view?.flowAnalyze?.setOnClickListener(this)
        view?.rankingTrend?.setOnClickListener(this)

        view?.todayChange?.setOnClickListener(this)
        view?.rankingInquiry?.setOnClickListener(this)
        view?.ipsDetail?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        // A null view or an id not listed here falls through and does nothing.
        when (v?.id) {
            R.id.flowManager -> {
                //流量管理
                FlowActivity.launcher.start(activity)
            }
            R.id.flowAnalyze -> {
                //流量分析
                FlowAnalyzeActivity.launcher.start(activity)
            }

            R.id.rankingTrend -> {
                //排名趋势
                RankingTrendActivity.companion.start(activity)
            }
            R.id.todayChange -> {
                //当日异动
                TodayChangeActivity.start(activity)
            }
            R.id.rankingInquiry -> {
                //排名查询
                RankInquiryActivity.launcher.start(activity)
            }

            R.id.ipsDetail -> {
                IPSDetailActivity.launcher.start(activity)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The inflated view is not attached here, because the fragment manager attaches the view
        // that this method returns.
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        setupToolbar(view, activity as AppCompatActivity, "首页")

        bindClickListeners(view)
        // Load-more is switched off, so only pull-down refresh calls loadHomeData.
        view.refresh?.setEnableLoadMore(false)
        view.refresh?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadHomeData()
            }
        })
        // This fires the listener above, so the first load runs the same path as a manual pull and
        // shows the spinner.
        view.refresh?.autoRefresh()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun drawBarChart(sets: List<BarDataSet>, maxX: Int,
                             barChart: BarChart, startTime: String,
                             isRank: Boolean) {
        // With no points there is nothing to draw, so the method returns early and the chart keeps
        // whatever data it already had.
        if (maxX <= 0) {
            return
        }

        // The rank chart draws only sets[0] and ignores any other rank series. The flow chart
        // groups all its sets side by side.
        val data = when (isRank) {
            true -> {
                BarData(sets[0]).apply {
                    valueFormatter = IntValueFormatter
                    barWidth = 0.6f
                    setValueTextSize(10f)
                }
            }
            else -> {
                BarData(sets).apply {
                    setValueTextSize(10f)
                    barWidth = 0.28f
                    // The value is passed as groupBars' group space. With two sets it is 1 - 0.6 =
                    // 0.4, and (0.28 + 0.02) × 2 + 0.4 = 1.0, so each day's group spans exactly
                    // one x unit. Starting at -0.5 puts the day-0 group over -0.5..0.5, centred on
                    // its label.
                    val groupWidth = 1f - (0.3f * sets.size)
                    groupBars(-0.5f, groupWidth, 0.02f)
                    valueFormatter = IntValueFormatter
                }
            }
        }

        barChart.apply {
            this.data = data

            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            val format = SimpleDateFormat("MM-dd")
            // startTime must match yyyy-MM-dd, or parse throws a ParseException.
            val date = dateFormat.parse(startTime)

            xAxis.apply {
                valueFormatter = DateAxisFormatter(date, format)
                setDrawGridLines(false)
                position = XAxis.XAxisPosition.BOTTOM
                // Asks for one label per day.
                labelCount = maxX
                axisLineColor = this@HomeFragment.resources.getColor(R.color.appBlack)
            }

            axisRight.isEnabled = false

            axisLeft.apply {
                axisLineColor = this@HomeFragment.resources.getColor(R.color.appBlack)
                gridColor = this@HomeFragment.resources.getColor(R.color.appShadow)
                // Fixing the minimum at 0 makes every bar rise from zero.
                axisMinimum = 0f
            }
            description.isEnabled = false

            // The marker reuses the axis formatter, so it shows the same MM-dd date as the axis
            // label.
            marker = ChartMarkerView(activity, xAxis.valueFormatter).apply {
                chartView = barChart
                minimumHeight = 40
                minimumWidth = 80
            }
            animateY(700)
            // Vertical zoom is off. Horizontal zoom is still allowed.
            isScaleYEnabled = false
        }
    }

    private object IntValueFormatter : IValueFormatter {
        override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int,
                                       viewPortHandler: ViewPortHandler?): String {
            // toInt truncates the value, so 12.7 shows as "12".
            return value.toInt().toString()
        }
    }

    /**
     * Each type name gets one bar set, and seriesValues[it] holds its daily values. Colours repeat
     * once the palette runs out.
     */
    private fun showFlowChart(flowBean: FlowBean) {
        val startTime = flowBean.startTime
        val typeNames = flowBean.type
        val seriesValues = flowBean.value

        val sets = ArrayList<BarDataSet>()
        typeNames.indices.forEach {
            val entries = ArrayList<BarEntry>()
            // Each entry's x value is the day index i, which DateAxisFormatter turns into a date.
            seriesValues[it].indices.forEach { i ->
                entries.add(BarEntry(i.toFloat(), seriesValues[it][i].toFloat()))
            }
            val dataSet = BarDataSet(entries, typeNames[it])
            dataSet.color = resources.getColor(SearchEngines.INSTANCE.chartColors[it % SearchEngines.INSTANCE.chartColors.size])
            sets.add(dataSet)
        }

        // The x range is taken from the first series only, which assumes every series has the same
        // length. An empty value list gives 0, which drawBarChart skips.
        val maxX = seriesValues.firstOrNull()?.size ?: 0

        // The `!!` throws if the view is gone. loadHomeData checks the view before it calls this
        // method.
        drawBarChart(sets, maxX, view?.flowChart!!, startTime, false)
    }

    /**
     * Labels x as a day offset from date. For example, a value of 2.6 rounds to 3 and shows the
     * start date plus three days in MM-dd. Each call builds a new calendar, so the shared date is
     * never changed.
     */
    private class DateAxisFormatter(private val date: Date,
                                    private val format: SimpleDateFormat)
        : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase?): String =
                with(GregorianCalendar()) {
                    time = date
                    add(Calendar.DATE, Math.round(value))
                    format.format(time)
                }
    }

    /**
     * Builds the sets the same way as showFlowChart, but drawBarChart draws only the first one.
     */
    private fun showRankChart(data: RankBean) {
        val startTime = data.startTime
        val typeNames = data.type
        val seriesValues = data.value

        val sets = ArrayList<BarDataSet>()
        typeNames.indices.forEach {
            val entries = ArrayList<BarEntry>()
            seriesValues[it].indices.forEach { i ->
                entries.add(BarEntry(i.toFloat(), seriesValues[it][i].toFloat()))
            }
            val dataSet = BarDataSet(entries, typeNames[it])
            dataSet.color = resources.getColor(SearchEngines.INSTANCE.chartColors[it % SearchEngines.INSTANCE.chartColors.size])
            sets.add(dataSet)
        }

        val maxX = seriesValues.firstOrNull()?.size ?: 0

        // Only the first ten characters of startTime are kept so they match the yyyy-MM-dd
        // pattern. A string shorter than ten characters makes substring throw.
        drawBarChart(sets, maxX, view?.rankingChart!!, startTime.substring(0, 10), true)
    }


    private fun loadHomeData() {
        ApiClient2.getInstance().loadHomeData(object : SimpleObserver<HomeDataBean> {
            override fun onNext(t: HomeDataBean) {
                // The response can arrive after the view is destroyed. Returning here keeps the
                // `!!` in the chart methods from throwing.
                if (view == null) return
                updateScanCount(t.scanCount)

                showFlowChart(t.flowBean)

                showRankChart(t.rankBean)

                // The spinner stops only after both charts have been drawn.
                view?.refresh?.finishRefresh()
            }

            override fun onError(e: Throwable) {
                view?.refresh?.finishRefresh()
                super.onError(e)
            }
        })
    }
}
