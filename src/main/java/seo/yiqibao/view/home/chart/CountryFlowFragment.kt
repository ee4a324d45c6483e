/*
 * Shows the share of visitors by country as a pie chart and a table. onCreateView inflates the
 * layout, sets the chart's placeholder text and starts loadCountryFlow. On success, onNext feeds
 * the same list to buildPieEntries, which passes its entries to setupPieChart, and to addFlowRows.
 * On failure the chart and table are hidden. The loading dialog is shown before the request and
 * dismissed in both callbacks.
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
import seo.yiqibao.R
import seo.yiqibao.api.SimpleObserver
import seo.yiqibao.api.ApiClient2
import seo.yiqibao.bean.CountryFlowBean
import seo.yiqibao.cache.LoadingDialogHelper

class CountryFlowFragment : Fragment() {

    private fun setupPieChart(entries: ArrayList<PieEntry>) {
        val pieChart =
                view!!.findViewById<PieChart>(R.id.chartView)

        pieChart.legend.isWordWrapEnabled = true

        val dataSet = PieDataSet(entries, "地区")

        // The four palettes are joined into one list, so more slices get distinct colors before
        // any color repeats.
        dataSet.colors = (ColorTemplate.MATERIAL_COLORS +
                ColorTemplate.PASTEL_COLORS +
                ColorTemplate.JOYFUL_COLORS +
                ColorTemplate.LIBERTY_COLORS)
                .toList()

        dataSet.valueTextSize = 10f
        dataSet.valueTextColor = resources.getColor(R.color.appBlack)

        PieData(dataSet)
                .run {
                    setValueFormatter(PercentFormatter(DecimalFormat("###,###,##")))
                    pieChart.setEntryLabelColor(activity?.resources?.getColor(R.color.appBlack)!!)
                    pieChart.data = this
                }

        pieChart.description?.isEnabled = false

        pieChart.centerText = "近30日访问者地区比重"
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad)
        pieChart.invalidate()
    }

    /**
     * Each slice takes a country's countPoint; whatever the listed countries leave of 100 becomes
     * one extra slice.
     */
    private fun buildPieEntries(list: List<CountryFlowBean>) {
        val entries = ArrayList<PieEntry>()
        // share left over after the listed countries
        var others = 100f

        list.forEach {
            // Drops the last character of countPoint, which is expected to be a sign such as "%",
            // so "12.5%" gives 12.5. Any other non-numeric text makes toFloat throw.
            val percent = it.countPoint
                    .substring(0, it.countPoint.length - 1)
                    .toFloat()

            entries.add(PieEntry(percent, it.countryName))
            others -= percent
        }

        // For example, 40 and 35 leave a 25 slice labelled 其他. If the shares add up to 100 or
        // more, no such slice is added.
        if (others > 0)
            entries.add(PieEntry(others, "其他"))

        setupPieChart(entries)
    }

    private fun loadCountryFlow() {

        LoadingDialogHelper.show(activity!!)
        ApiClient2.getInstance()
                .loadCountryFlows(object : SimpleObserver<List<CountryFlowBean>> {
                    override fun onError(e: Throwable) {
                        LoadingDialogHelper.dismiss()
                        super.onError(e)
                        // The response can arrive after the fragment's view is gone, so the view
                        // is checked before it is touched.
                        if (view == null) return
                        view!!
                                .findViewById<PieChart>(R.id.chartView)
                                .visibility = View.GONE
                        view!!
                                .findViewById<TableLayout>(R.id.tableLayout)
                                .visibility = View.GONE
                    }

                    override fun onNext(list: List<CountryFlowBean>) {
                        LoadingDialogHelper.dismiss()
                        if (view == null) return

                        buildPieEntries(list)
                        addFlowRows(list)
                    }
                })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_analyze, container, false)
        view.findViewById<PieChart>(R.id.chartView).setNoDataText("数据加载中")
        loadCountryFlow()
        return view
    }

    private fun addFlowRows(list: List<CountryFlowBean>) {
        // Rows are appended after whatever the table already holds, one per country in list order.
        list.forEach {
            // Inflated without a parent and then added by addView below.
            val row =
                    layoutInflater.inflate(R.layout.flow_row, null)

            row.findViewById<TextView>(R.id.country).text = it.countryName
            row.findViewById<TextView>(R.id.ipValue).text = it.ipValue.toString()
            row.findViewById<TextView>(R.id.pvValue).text = it.pvValue.toString()
            row.findViewById<TextView>(R.id.percent).text = it.countPoint

            view!!
                    .findViewById<TableLayout>(R.id.tableLayout)
                    .addView(row)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
