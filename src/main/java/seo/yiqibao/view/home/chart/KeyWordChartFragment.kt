/*
 * Shows keyword rank history in a table with a locked first row and column. It fetches page 1 of
 * keywords for the "type" argument and builds a header row: name, latest, then the date part of
 * each rankDate. It then adds one row per keyword and hands them to LockTableView. Pull-to-refresh
 * and load-more fetch pages and append rows to the table's data list, keeping keyWords in step.
 * Search text filters keyWords by name into a second, non-paging table shown over the main one,
 * reusing rankHeader from the first load.
 */
package seo.yiqibao.view.home.chart

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.rmondjone.locktableview.DisplayUtil
import com.rmondjone.locktableview.LockTableView
import com.rmondjone.xrecyclerview.XRecyclerView
import seo.yiqibao.AppIds
import seo.yiqibao.R
import seo.yiqibao.api.ApiClient2
import seo.yiqibao.api.SimpleObserver
import seo.yiqibao.bean.KeyWordBean
import seo.yiqibao.cache.LoadingDialogHelper
import seo.yiqibao.rxTool.ToastUtils

/**
 * 备注：时间表格 展示界面
 */
class KeyWordChartFragment: Fragment() {

    companion object {
        /**
         * The bundle becomes the fragment's arguments; onCreateView reads its int "type" from
         * them.
         */
        fun newInstance(args: Bundle): Fragment {
            val fragment = KeyWordChartFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created only after the first load succeeds, so it stays null until then and callers reach it
     * with ?.
     */
    private var mainTable: LockTableView? = null
    private var type = 0
    /**
     * Last page requested; load-more increments it before the request and a failed request
     * decrements it, so the same page is asked for again.
     */
    private var page = 1
    /**
     * Every bean loaded so far, across pages; this is the list the search filters.
     */
    private var keyWords: List<KeyWordBean> = ArrayList<KeyWordBean>()
    /**
     * Filled by the first successful load and shared, not copied, by search tables, so a search
     * before that load gets an empty header.
     */
    private val rankHeader = ArrayList<String>()
    private var searchTable: LockTableView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val parent = inflater.inflate(R.layout.fragment_key_word, container, false)
        // A fragment without arguments throws here; a bundle lacking the key gives type 0.
        type = arguments?.getInt("type")!!

        // Screen metrics are stored in DisplayUtil before any table is created.
        initDisplayMetrics()
        loadRankData(parent)
        // Binding happens before the asynchronous load returns, so early queries filter an empty
        // keyWords.
        bindSearchView(parent)

        return parent
    }

    private fun loadRankData(parent: View) {
        LoadingDialogHelper.show(activity!!)
        ApiClient2.getInstance().loadKeyWords(1, type, object : SimpleObserver<List<KeyWordBean>> {
            override fun onError(e: Throwable) {
                super.onError(e)
                LoadingDialogHelper.dismiss()
                // On failure only the placeholder appears; no table is built.
                parent.findViewById<ImageView>(AppIds.ViewIds.placeHolder).visibility = View.VISIBLE
            }

            override fun onNext(t: List<KeyWordBean>) {
                // An empty result leaves keyWords and the header untouched and builds no table.
                if (t.isEmpty()) {
                    ToastUtils.showToast("没有数据！")
                    LoadingDialogHelper.dismiss()
                    return
                }
                keyWords = t
                page = 1
                rankHeader.clear()
                val tableData = ArrayList<ArrayList<String>>()
                rankHeader.add("关键词")
                rankHeader.add("最新统计")
                // Header dates come only from the first keyword's rankDate, keeping the text
                // before the first space, so "A B" becomes "A"; other keywords' rank lists are
                // assumed to line up with it.
                val rankDates = t[0].rankDate
                rankDates.forEach {
                    val split = it.split(" ")
                    rankHeader.add(split[0])
                }
                tableData.add(rankHeader)
                t.forEach {
                    val row = ArrayList<String>()
                    row.add(it.name)
                    // The latest column repeats the last rank entry, and 9999 is shown as "/":
                    // rank [3, 9999] gives name, "/", "3", "/". An empty rank list would throw
                    // here.
                    row.add(if (it.rank[it.rank.size - 1].toInt() == 9999) "/" else it.rank[it.rank.size - 1].toString())
                    it.rank.forEach {
                        row.add(if (it.toInt() == 9999) "/" else it.toString())
                    }
                    tableData.add(row)
                }

                LoadingDialogHelper.dismiss()
                // The view is gone if the fragment's view was destroyed while the request ran, so
                // no table is built.
                if (view == null) return
                initTable(parent, tableData)
                mainTable?.show()
            }
        })
    }

    private fun initTable(parent: View, tableData: ArrayList<ArrayList<String>>) {
        mainTable = LockTableView(activity, parent.findViewById(AppIds.ViewIds.contentView), tableData)
        // 表格样式
        mainTable!!.setLockFristColumn(true)
            .setLockFristRow(true)
            .setMaxColumnWidth(150)
            .setMinRowHeight(20)
            .setMaxRowHeight(160)
            .setTextViewSize(16)
            .setFristRowBackGroudColor(R.color.tableHead)
            .setTableHeadTextColor(R.color.white)
            .setTableContentTextColor(R.color.border_color)
            .setCellPadding(15)
            .setNullableString("N/A")
            .setOnLoadingListener(object : LockTableView.OnLoadingListener {
                override fun onRefresh(recyclerView: XRecyclerView?, data: ArrayList<ArrayList<String>>?) {
                    page = 1
                    // Clearing the table's list first makes the page-1 rows replace the old ones
                    // instead of adding to them.
                    data?.clear()
                    loadPageData(recyclerView, data)
                }

                override fun onLoadMore(recyclerView: XRecyclerView?, data: ArrayList<ArrayList<String>>?) {
                    page++
                    loadPageData(recyclerView, data)
                }
            })
        mainTable?.getTableScrollView()?.setPullRefreshEnabled(true)
        mainTable?.getTableScrollView()?.setLoadingMoreEnabled(true)
        // Paging gestures go through the table's XRecyclerView, which calls the listener above.
        mainTable?.getTableScrollView()?.setRefreshProgressStyle(4)

    }

    /**
     * INVISIBLE keeps both containers' layout space, so swapping them does not reflow the screen.
     */
    private fun showSearchResult(parent: View, isShown: Boolean) {
        if (isShown) {
            parent.findViewById<LinearLayout>(AppIds.ViewIds.contentView).visibility = View.INVISIBLE
            parent.findViewById<LinearLayout>(AppIds.ViewIds.searchResult).visibility = View.VISIBLE
        } else {
            parent.findViewById<LinearLayout>(AppIds.ViewIds.contentView).visibility = View.VISIBLE
            parent.findViewById<LinearLayout>(AppIds.ViewIds.searchResult).visibility = View.INVISIBLE
        }
    }


    private fun loadPageData(recyclerView: XRecyclerView?, data: ArrayList<ArrayList<String>>?) {
        ApiClient2.getInstance().loadKeyWords(page, type, object : SimpleObserver<List<KeyWordBean>> {
            override fun onError(e: Throwable) {
                super.onError(e)
                // Only the indicator matching the request is ended: refresh for page 1, load-more
                // for later pages.
                if (page == 1) {
                    recyclerView?.refreshComplete()
                } else {
                    page--
                    recyclerView?.loadMoreComplete()
                }
            }

            override fun onNext(t: List<KeyWordBean>) {
                // Page 1 replaces the list and later pages append, so search sees every loaded
                // row.
                keyWords = if (page == 1) t else keyWords + t
                t.forEach {
                    val row = ArrayList<String>()
                    row.add(it.name)
                    row.add(if (it.rank[it.rank.size - 1].toInt() == 9999) "/" else it.rank[it.rank.size - 1].toString())
                    it.rank.forEach {
                        row.add(if (it.toInt() == 9999) "/" else it.toString())
                    }
                    // Rows are appended to the list the listener was given, then pushed back to
                    // the table below.
                    data!!.add(row)
                }

                mainTable?.setTableDatas(data)

                if (page == 1) {
                    recyclerView?.refreshComplete()
                } else {
                    recyclerView?.loadMoreComplete()
                }
            }
        })
    }

    private fun initDisplayMetrics() {
        val metric = resources.displayMetrics
        DisplayUtil.density = metric.density
        DisplayUtil.densityDPI = metric.densityDpi
        DisplayUtil.screenWidthPx = metric.widthPixels // 屏幕宽度（像素）
        DisplayUtil.screenHightPx = metric.heightPixels // 屏幕高度（像素）
        // The dip sizes are derived from the pixel sizes through px2dip with the current activity.
        DisplayUtil.screenWidthDip = DisplayUtil.px2dip(activity, metric.widthPixels)
        DisplayUtil.screenHightDip = DisplayUtil.px2dip(activity, metric.heightPixels)
    }

    private fun bindSearchView(parent: View) {
        parent.findViewById<SearchView>(AppIds.ViewIds.searchView).setOnQueryTextListener(object: SearchView.OnQueryTextListener{
            override fun onQueryTextChange(newText: String?): Boolean {
                // Any non-empty text rebuilds the search table; clearing the text returns to the
                // main table.
                if (newText!!.isNotEmpty()) {
                    showSearchResult(parent, true)
                    val results = ArrayList<KeyWordBean>()
                    keyWords.forEach {
                        // Matching is case-insensitive substring: the query "Seo" matches "my seo
                        // tool".
                        if (!it.name.toLowerCase().contains(newText.toLowerCase())) {   // 没有匹配上
                            return@forEach
                        }
                        results.add(it)
                    }
                    val tableData = ArrayList<ArrayList<String>>()
                    tableData.add(rankHeader)
                    results.forEach {
                        val row = ArrayList<String>()
                        row.add(it.name)
                        row.add(if (it.rank[it.rank.size - 1].toInt() == 9999) "/" else it.rank[it.rank.size - 1].toString())
                        it.rank.forEach {
                            row.add(if (it.toInt() == 9999) "/" else it.toString())
                        }
                        tableData.add(row)
                    }
                    // A new table is built on every keystroke, replacing the previous searchTable.
                    initSearchTable(parent, tableData)
                } else {
                    showSearchResult(parent, false)
                }
                // Returning false leaves the SearchView's default handling in place.
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submit adds nothing, since filtering already happens as the text changes.
                return false
            }

        })
    }

    private fun initSearchTable(parent: View, tableData: ArrayList<ArrayList<String>>) {

        searchTable = LockTableView(activity, parent.findViewById(AppIds.ViewIds.searchResult), tableData)
        // 表格样式
        searchTable!!.setLockFristColumn(true)
            .setLockFristRow(true)
            .setMaxColumnWidth(150)
            .setMinRowHeight(20)
            .setMaxRowHeight(160)
            .setTextViewSize(16)
            .setFristRowBackGroudColor(R.color.tableHead)
            .setTableHeadTextColor(R.color.white)
            .setTableContentTextColor(R.color.border_color)
            .setCellPadding(15)
            .setNullableString("N/A")
            .show()
        // Paging is off because the results only filter data already loaded.
        searchTable?.getTableScrollView()?.setPullRefreshEnabled(false)
        searchTable?.getTableScrollView()?.setLoadingMoreEnabled(false)
    }
}
