/*
 * Shows the news list in a RecyclerView whose adapter reads newsList directly, so each load
 * changes that list in place and then calls notifyDataSetChanged. onCreate wires the pull-down
 * gesture to loadPage(1) and the pull-up gesture to loadPage(page + 1), then loads page 1 once.
 * The page field records the last page that brought rows, and load-more always asks for the page
 * after it.
 */
package seo.yiqibao.view.business

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import seo.yiqibao.R
import seo.yiqibao.adapter.NewsAdapter
import seo.yiqibao.api.ApiClient2
import seo.yiqibao.api.SimpleObserver
import seo.yiqibao.bean.NewsCellBean
import seo.yiqibao.bean.NewsListBean
import seo.yiqibao.component.ToolbarDelegate

/**
 * 新闻中心: the news list, page by page. Pull down reloads page 1, pull up appends the next page.
 */
class NewsCenterActivity : AppCompatActivity(), ToolbarDelegate {

    /**
     * Shared with NewsAdapter as its backing list: it is cleared and refilled in place, and being
     * a val it cannot be swapped, so the adapter always holds this same instance.
     */
    val newsList = ArrayList<NewsCellBean>()
    /** The last page that loaded. */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_center)
        setupToolbar(this, "新闻中心")
        val recycler = findViewById<RecyclerView>(R.id.newsRecycler)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        recycler.adapter = NewsAdapter(this, newsList)
        val refresh = findViewById<SmartRefreshLayout>(R.id.newsRefresh)
        refresh.setOnRefreshListener { loadPage(1) }
        refresh.setOnLoadMoreListener { loadPage(page + 1) }
        loadPage(1)
    }

    // Page 1 replaces the list and ends the refresh; later pages append and end the load-more.
    private fun loadPage(pageNumber: Int) {
        ApiClient2.getInstance().loadNewsList(pageNumber, object : SimpleObserver<NewsListBean> {
            override fun onNext(t: NewsListBean) {
                val refresh = findViewById<SmartRefreshLayout>(R.id.newsRefresh)
                if (pageNumber == 1) {
                    // Cleared only when page 1 arrives, not when the refresh starts, so the old
                    // rows stay on screen while the reload is in flight.
                    newsList.clear()
                    refresh.finishRefresh()
                } else {
                    refresh.finishLoadMore()
                }
                // A later page moves page only when it brought rows: if page 3 comes back empty,
                // page stays 2, so the next pull-up asks for page 3 again.
                if (pageNumber == 1 || t.newsCellBeans.isNotEmpty()) page = pageNumber
                newsList.addAll(t.newsCellBeans)
                findViewById<RecyclerView>(R.id.newsRecycler).adapter?.notifyDataSetChanged()
            }

            override fun onError(e: Throwable) {
                val refresh = findViewById<SmartRefreshLayout>(R.id.newsRefresh)
                // Ends whichever gesture started this load, so the refresh or load-more indicator
                // stops after a failure too, before SimpleObserver's own error handling runs.
                if (pageNumber == 1) refresh.finishRefresh() else refresh.finishLoadMore()
                super.onError(e)
            }
        })
    }

    companion object companion {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, NewsCenterActivity::class.java))
        }
    }
}
