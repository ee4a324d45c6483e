package seo.yiqibao.view.home.chart

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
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
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import seo.yiqibao.R
import seo.yiqibao.api.SimpleObserver
import seo.yiqibao.api.ApiClient2
import seo.yiqibao.bean.RankBean
import seo.yiqibao.cache.LoadingDialogHelper
import seo.yiqibao.cache.SearchEngines
import seo.yiqibao.component.ChartMarkerView
import seo.yiqibao.component.ToolbarDelegate

class TodayChangeActivity : AppCompatActivity(), ToolbarDelegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_today_change)
        setupToolbar(this, "今日变化")
        loadRankData()
    }

    private fun loadRankData() {
        LoadingDialogHelper.show(this)
        ApiClient2.getInstance()
                .loadRankChanges(object: SimpleObserver<RankBean> {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        LoadingDialogHelper.dismiss()
                        findViewById<BarChart>(R.id.chartView)
                                .visibility = View.GONE
                    }

                    override fun onNext(bean: RankBean) {
                        LoadingDialogHelper.dismiss()
                        bindRank(bean)
                    }
                })
    }

    private fun setupChart(dataSets: List<BarDataSet>,
                           xAxisCount: Int,
                           startDate:String) {

        // With no bars to plot the chart keeps its "no data" state and nothing below runs.
        if(xAxisCount <= 0) return

        // Every series is plotted; they share each day's 0.6 wide slot side by side, centred on
        // the day's index, and a single series keeps one 0.6 wide bar there.
        val data = BarData(dataSets)
        data.setValueFormatter(IntValueFormatter)
        data.barWidth = 0.6f / dataSets.size
        if (dataSets.size > 1) data.groupBars(-0.5f, 0.4f, 0f)
        data.setValueTextSize(10f)

        val chartView = findViewById<BarChart>(R.id.chartView)
        chartView.data = data

        val parser = SimpleDateFormat("yyyy-MM-dd")
        // Throws ParseException unless startDate starts with a yyyy-MM-dd date; bar indexes count
        // days from this date.
        val date = parser.parse(startDate)
        chartView.xAxis.valueFormatter =
                DateAxisFormatter(date,
                        SimpleDateFormat("MM-dd"))
        chartView.xAxis.setDrawGridLines(false)
        chartView.xAxis.position= XAxis.XAxisPosition.BOTTOM
        chartView.xAxis.labelCount = xAxisCount
        chartView.xAxis.axisLineColor = resources.getColor(R.color.appBlack)
        chartView.axisRight.isEnabled = false

        chartView.axisLeft.axisLineColor = resources.getColor(R.color.appBlack)
        chartView.axisLeft.gridColor = resources.getColor(R.color.appShadow)
        // Bars are counted values, so the y axis starts at zero.
        chartView.axisLeft.axisMinimum = 0f

        chartView.description.isEnabled = false

        // The marker reuses the x-axis formatter, so its popup shows the same MM-dd label as the
        // bar's axis label.
        ChartMarkerView(this, chartView.xAxis.valueFormatter)
                .apply {
                    this.chartView = chartView
                    setMinimumHeight( 40)
                    setMinimumWidth( 80)
                }
                .run {
                    chartView.marker = this
                }

        chartView.animateY(700)
        chartView.isScaleYEnabled = false
    }

    private fun bindRank(bean: RankBean) {

        val barDataSets = ArrayList<BarDataSet>()

        // type[i] names the series whose values are value[i]. value needs at least as many rows as
        // type, and each bar's x is its position k.
        for (i in 0 until bean.type.size) {
            val barEntries = ArrayList<BarEntry>()
            for (k in 0 until bean.value[i].size)
                barEntries.add(BarEntry(k.toFloat(), bean.value[i][k].toFloat()))

            val dataSet = BarDataSet(barEntries, bean.type[i])

            // Colors cycle: with four chart colors, the fifth series (i = 4) gets the first color
            // again.
            dataSet.setColor(resources.getColor(SearchEngines.INSTANCE.chartColors[i % SearchEngines.INSTANCE.chartColors.size]))
            barDataSets.add(dataSet)
        }

        // The day count comes from the first series only, so the series are expected to be the
        // same length. An empty value list gives 0, which setupChart skips.
        val count = bean.value.firstOrNull()?.size ?: 0
        val startDate = bean.startTime
                .substring(0, 10)
        setupChart(barDataSets, count, startDate)
    }

    private object IntValueFormatter : IValueFormatter{
        override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
            // Truncates toward zero, so 3.7 shows as "3".
            return value.toInt().toString()
        }
    }

    /** Labels each bar with the date that lies the bar's index in days after the start date. */
    private class DateAxisFormatter(private val date: Date, private val format: SimpleDateFormat) : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase?): String {

            // A fresh calendar on each call, so calls share no state. The index is rounded to
            // whole days, so a grouped bar beside it names the same day. Index 2 gives the start
            // date plus two days, with month and year rollover handled by Calendar.
            val calendar = GregorianCalendar()
            calendar.time = date
            calendar.add(Calendar.DATE, Math.round(value))
            return format.format(calendar.time)
        }
    }

    companion object Launcher {

        fun start(context: Context?) {
            val intent = Intent()
            intent.setClass(context, TodayChangeActivity::class.java)
            // Together these flags return to an existing instance in the back stack instead of
            // stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context?.startActivity(intent)
        }
    }
}
