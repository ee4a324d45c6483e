/*
 * Shows a pie chart and a table of visitor source data, loaded as soon as the layout is inflated.
 * While the request runs, a loading dialog is shown. On success, each item's percentage text
 * becomes a pie slice and a table row. On error, the chart and the table are both hidden. Each
 * callback closes the dialog first and then returns early if the fragment's view no longer exists.
 */
package seo.yiqibao.view.home.chart

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TextView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.ColorTemplate
import java.text.DecimalFormat
import seo.yiqibao.AppIds
import seo.yiqibao.R
import seo.yiqibao.api.SimpleObserver
import seo.yiqibao.api.ApiClient2
import seo.yiqibao.bean.CountryFlowBean
import seo.yiqibao.cache.LoadingDialogHelper

/**
 * 近30天来路域名图表
 */
class AnalyzeFragment : Fragment() {

    /**
     * Called only from onNext after its view check, so view!! here refers to a live view.
     */
    private fun drawPieChart(list: ArrayList<PieEntry>) {
        val chart = view!!.findViewById<PieChart>(AppIds.ViewIds.chartView)
        val legend = chart.legend
        legend.isWordWrapEnabled = true

        val dataSet = PieDataSet(list, "域名")
        // Slices take their colors in entry order from these four palettes joined end to end.
        dataSet.colors = (ColorTemplate.MATERIAL_COLORS + ColorTemplate.PASTEL_COLORS + ColorTemplate.JOYFUL_COLORS + ColorTemplate.LIBERTY_COLORS).toList()
        dataSet.valueTextSize = 10f
        dataSet.valueTextColor = resources.getColor(R.color.appBlack)

        val pieData = PieData(dataSet)
        // The slice values are already percentages, and the chart's percent mode is not turned on,
        // so each label is the entry value followed by a percent sign.
        pieData.setValueFormatter(PercentFormatter(DecimalFormat("###,###,##")))

        val labelColor = activity?.resources?.getColor(R.color.appBlack)!!
        chart.setEntryLabelColor(labelColor)

        chart.data = pieData
        chart.description?.isEnabled = false
        chart.setCenterText("近30日来路域名比重")
        // The slices animate along the Y axis for 1400 ms.
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad)
        chart.invalidate()
    }

    private fun buildPieEntries(list: List<CountryFlowBean>) {
        val entryList: ArrayList<PieEntry> = ArrayList()

        // The remainder starts at 100 and drops by each parsed value. "其他" is added only when the
        // values sum to less than 100.
        var targetCount = 100f
        list.forEach {
            //去除%符号
            val countPoint = it.countPoint.substring(0, it.countPoint.length - 1).toFloat()
            // A countPoint that is empty, or that is not a number plus one trailing character,
            // throws here, so neither drawPieChart nor addFlowRows runs.
            entryList.add(PieEntry(countPoint, it.countryName))
            targetCount -= countPoint
        }

        //如果剩余比例大于0，则添加其他
        if (targetCount > 0) {
            // With "40%" and "35%", targetCount ends at 25, so a slice of 25 labelled 其他 is added.
            // A total of 100 or more adds nothing.
            entryList.add(PieEntry(targetCount, "其他"))
        }

        drawPieChart(entryList)
    }

    private fun loadFlowData() {
        // The dialog is shown before the request starts, and each callback closes it before doing
        // anything else.
        LoadingDialogHelper.show(activity!!)
        ApiClient2.getInstance().loadSourceFlows(object : SimpleObserver<List<CountryFlowBean>> {
            override fun onNext(list: List<CountryFlowBean>) {
                LoadingDialogHelper.dismiss()
                if (view == null) return
                // The chart is built before the table rows are added, from the same list.
                buildPieEntries(list)
                addFlowRows(list)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                LoadingDialogHelper.dismiss()
                if (view == null) return

                //隐藏图表
                val chart = view!!.findViewById<PieChart>(AppIds.ViewIds.chartView)
                chart.visibility = View.GONE
                //隐藏表格
                val tableLayout = view!!.findViewById<TableLayout>(AppIds.ViewIds.tableLayout)
                tableLayout.visibility = View.GONE
            }
        })
    }

    private fun addFlowRows(list: List<CountryFlowBean>) {
        list.forEach {
            // No parent is passed, so the layout_ attributes on the root of flow_row are not
            // applied. The row is added to the table afterward.
            val tableRow = layoutInflater.inflate(R.layout.flow_row, null)
            tableRow.findViewById<TextView>(AppIds.ViewIds.country).text = it.countryName
            tableRow.findViewById<TextView>(AppIds.ViewIds.ipValue).text = it.ipValue.toString()
            tableRow.findViewById<TextView>(AppIds.ViewIds.pvValue).text = it.pvValue.toString()
            tableRow.findViewById<TextView>(AppIds.ViewIds.percent).text = it.countPoint
            // Rows are added after whatever the table already holds, so a second successful load
            // would list every item twice.
            view!!.findViewById<TableLayout>(AppIds.ViewIds.tableLayout).addView(tableRow)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_analyze, container, false)

        val chartView = rootView.findViewById<PieChart>(AppIds.ViewIds.chartView)
        chartView.setNoDataText("数据加载中")

        // The load starts before rootView is returned. The callbacks read view!!, so they must
        // arrive after onCreateView returns; after onDestroyView they stop at the null view.
        loadFlowData()

        return rootView
    }

}
