/*
 * Shows keyword rankings in a lockable table, built from a first page fetched in loadKeyWords;
 * each row holds the name, the latest rank and every rank, with 9999 shown as "/". Pull-to-refresh
 * and load-more from that table go through loadRankPage, which adjusts pageNum and appends rows to
 * the list the table hands in. A search box filters keyWordList by name and builds a separate
 * table in searchView, and showSearchView swaps which container is visible. headerRow is filled
 * during the first load and then reused as the first row of every search table.
 */
package seo.yiqibao.view.home.chart

import android.os.Bundle
import android.support.v7.widget.SearchView
import android.view.Menu
import android.view.View
import com.rmondjone.locktableview.DisplayUtil
import com.rmondjone.locktableview.LockTableView
import com.rmondjone.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.activity_key_word.*
import seo.yiqibao.R
import seo.yiqibao.api.ApiClient2
import seo.yiqibao.api.SimpleObserver
import seo.yiqibao.base.BaseEventActivity
import seo.yiqibao.bean.KeyWordBean
import seo.yiqibao.cache.LoadingDialogHelper
import seo.yiqibao.component.ToolbarDelegate
import seo.yiqibao.rxTool.ToastUtils

class KeyWordActivity : BaseEventActivity() , ToolbarDelegate{

    /**
     * Page requested by loadRankPage: reset to 1 on refresh, incremented before load-more, and
     * decremented again if that load-more fails, so the next attempt asks for the same page.
     */
    private var pageNum = 1
    /**
     * Null until the first non-empty load succeeds, so every ?. call on it does nothing before
     * then.
     */
    private var mainTable: LockTableView? = null
    /**
     * Replaced by a new LockTableView on every non-empty query change.
     */
    private var searchTable: LockTableView? = null

    /**
     * Search source: set by the first load and by a page-1 refresh, extended by each later page.
     */
    private var keyWordList: List<KeyWordBean> = ArrayList()

    /**
     * The loading dialog is dismissed on each of the three exits: error, empty list and success.
     */
    private fun loadKeyWords(){
        LoadingDialogHelper.show(this)
        ApiClient2.getInstance().loadKeyWords(1,2, object : SimpleObserver<List<KeyWordBean>>{
            override fun onError(e: Throwable) {
                super.onError(e)
                LoadingDialogHelper.dismiss()
                // No table is created on error, so the refresh and load-more listeners are never
                // attached.
                placeHolder.visibility = View.VISIBLE
            }

            override fun onNext(t: List<KeyWordBean>) {
                // An empty list leaves mainTable null and shows only a toast.
                if (t.isEmpty()){
                    ToastUtils.showToast("没有数据！")
                    LoadingDialogHelper.dismiss()
                    return
                }

                keyWordList = t
                val result = ArrayList<ArrayList<String>>()
                headerRow.add("关键词")
                headerRow.add("最新统计")
                // Header cells are the part of each rankDate before the first space, so "X Y"
                // gives "X"; the header has 2 + rankDate.size columns, matching rows whose rank
                // list has the same length.
                t[0].rankDate.forEach { dateText ->
                    val split = dateText.split(" ")
                    headerRow.add(split[0])
                }
                result.add(headerRow)

                t.forEach {keyWordBean->
                    val tableRow = ArrayList<String>()
                    tableRow.add(keyWordBean.name)
                    //最新排名
                    val latestRank = keyWordBean.rank[keyWordBean.rank.size-1].toInt()
                    if (latestRank == 9999){
                        tableRow.add("/")
                    }else{
                        tableRow.add(latestRank.toString())
                    }
                    //扣取9999

                    keyWordBean.rank.forEach {rankText->
                        val rankValue = rankText.toInt()
                        if (rankValue == 9999){
                            tableRow.add("/")
                        }else{
                            tableRow.add(rankValue.toString())
                        }
                    }

                    result.add(tableRow)
                }
                // The dialog is closed before the table is built and shown.
                LoadingDialogHelper.dismiss()
                initMainTable(result)
                mainTable?.show()
            }
        })
    }

    /**
     * Appends formatted rows to the list owned by the table and pushes it back with setTableDatas;
     * page 1 ends the refresh spinner, later pages end the load-more spinner.
     */
    private fun loadRankPage(xRecyclerView: XRecyclerView?, dataList: ArrayList<ArrayList<String>>?){
        ApiClient2.getInstance().loadKeyWords(pageNum,2, object : SimpleObserver<List<KeyWordBean>>{
            override fun onError(e: Throwable) {
                super.onError(e)
                // On failure, page 1 only ends the refresh; later pages roll pageNum back to the
                // last page that loaded.
                if (pageNum == 1) {
                    xRecyclerView?.refreshComplete()
                } else {
                    pageNum--
                    xRecyclerView?.loadMoreComplete()
                }
            }

            override fun onNext(t: List<KeyWordBean>) {
                // Page 1 replaces the search source; later pages concatenate into a new list.
                keyWordList = if (pageNum == 1) t else keyWordList + t
                t.forEach {keyWordBean->
                    val tableRow = ArrayList<String>()
                    tableRow.add(keyWordBean.name)
                    //最新排名
                    val latestRank = keyWordBean.rank[keyWordBean.rank.size-1].toInt()
                    if (latestRank == 9999){
                        tableRow.add("/")
                    }else{
                        tableRow.add(latestRank.toString())
                    }
                    //扣取9999
                    keyWordBean.rank.forEach {rankText->
                        val rankValue = rankText.toInt()
                        if (rankValue == 9999){
                            tableRow.add("/")
                        }else{
                            tableRow.add(rankValue.toString())
                        }
                    }

                    // The listener must pass a non-null list here.
                    dataList!!.add(tableRow)
                }

                mainTable?.setTableDatas(dataList)

                if (pageNum == 1) {
                    xRecyclerView?.refreshComplete()
                } else {
                    xRecyclerView?.loadMoreComplete()
                }
            }
        })
    }

    /**
     * Builds the main table inside contentView with the first row and column locked, and wires its
     * loading callbacks to loadRankPage.
     */
    private fun initMainTable(dataList: ArrayList<ArrayList<String>>){
        mainTable = LockTableView(this, contentView, dataList)
        mainTable?.apply {
            setLockFristColumn(true)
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
                    override fun onRefresh(xRecyclerView: XRecyclerView?, dataList: ArrayList<ArrayList<String>>?) {
                        // Refresh starts again from page 1 and empties the table's list before
                        // reloading it.
                        pageNum = 1
                        dataList?.clear()
                        loadRankPage(xRecyclerView, dataList)
                    }

                    override fun onLoadMore(xRecyclerView: XRecyclerView?, dataList: ArrayList<ArrayList<String>>?) {
                        // Incremented before loading; loadRankPage's error path undoes this.
                        pageNum++
                        loadRankPage(xRecyclerView, dataList)
                    }
                })
        }

        // Pull-to-refresh, load-more and progress style 4 are set on the table's scroll view,
        // which may be null.
        mainTable?.let {table->
            table.getTableScrollView()?.setPullRefreshEnabled(true)
        }
        mainTable?.let {table->
            table.getTableScrollView()?.setLoadingMoreEnabled(true)
        }
        mainTable?.let {table->
            table.getTableScrollView()?.setRefreshProgressStyle(4)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps both containers in the layout while one is hidden.
     */
    private fun showSearchView(showSearch: Boolean){
        if (showSearch){
            contentView.visibility = View.INVISIBLE
            searchView.visibility = View.VISIBLE
        }else{
            contentView.visibility = View.VISIBLE
            searchView.visibility = View.INVISIBLE
        }
    }

    /**
     * Copies the screen's density and pixel size into DisplayUtil's static fields, with the dip
     * sizes converted through px2dip.
     */
    private fun initDisplayMetrics() {
        val dm = resources.displayMetrics
        DisplayUtil.density = dm.density
        DisplayUtil.densityDPI = dm.densityDpi
        DisplayUtil.screenWidthPx = dm.widthPixels
        DisplayUtil.screenHightPx = dm.heightPixels
        DisplayUtil.screenWidthDip = DisplayUtil.px2dip(applicationContext, dm.widthPixels)
        DisplayUtil.screenHightDip = DisplayUtil.px2dip(applicationContext, dm.heightPixels)
    }

    /**
     * Shared header; a search made before a successful first load gets an empty header row.
     */
    private val headerRow = ArrayList<String>()
    /**
     * Builds and shows a fresh table in searchView each time, with refresh and load-more turned
     * off because results come only from filtering keyWordList.
     */
    private fun initSearchTable(dataList: ArrayList<ArrayList<String>>){
        searchTable = LockTableView(this, searchView, dataList)
        searchTable?.apply {
            setLockFristColumn(true)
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
        }

        searchTable?.let { table ->
            table.getTableScrollView()?.setPullRefreshEnabled(false)
        }
        searchTable?.let { table ->
            table.getTableScrollView()?.setLoadingMoreEnabled(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_key_word)
        setupToolbar(this, "关键词排名表")

        // Runs before loadKeyWords, so these values are set before the first LockTableView is created.
        initDisplayMetrics()
        loadKeyWords()
    }

    /**
     * Hooks filtering to the search action; the cast requires the menu item to have a SearchView
     * as its action view.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.global_search_menu, menu)
        val item = menu?.findItem(R.id.action_search)
        val queryView = item?.actionView as SearchView
        queryView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(queryText: String?): Boolean {

                // Submit does nothing extra, since filtering already happens on every text change.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // The text must be non-null; clearing it returns to the main table.
                if (newText!!.isEmpty()) {
                    showSearchView(false)
                    return false
                }

                showSearchView(true)
                val searchList = ArrayList<KeyWordBean>()
                keyWordList.forEach {
                    // Case-insensitive substring match, e.g. query "ab" matches name "xABy".
                    if (it.name.toLowerCase().contains(newText.toLowerCase()))
                        searchList.add(it)
                }
                //Load new data to table
                val result = ArrayList<ArrayList<String>>()
                result.add(headerRow)

                // Rows are formatted exactly as in the main table, including "/" for 9999.
                searchList.forEach {keyWordBean->
                    val tableRow = ArrayList<String>()
                    tableRow.add(keyWordBean.name)
                    //最新排名
                    val latestRank = keyWordBean.rank[keyWordBean.rank.size-1].toInt()
                    if (latestRank == 9999){
                        tableRow.add("/")
                    }else{
                        tableRow.add(latestRank.toString())
                    }
                    //扣取9999
                    keyWordBean.rank.forEach {rankText->
                        val rankValue = rankText.toInt()
                        if (rankValue == 9999){
                            tableRow.add("/")
                        }else{
                            tableRow.add(rankValue.toString())
                        }
                    }

                    result.add(tableRow)
                }
                initSearchTable(result)

                return false
            }

        })
        // Returning true makes the inflated menu appear.
        return true
    }
}
