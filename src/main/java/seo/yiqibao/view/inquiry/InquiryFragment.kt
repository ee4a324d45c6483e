/*
 * Shows a paged inquiry list with pull-to-refresh and load-more. cells is the single list shared
 * with InquiryAdapter, and loadPage fetches a page through ApiClient2 and then replaces or extends
 * cells before telling the adapter. page holds the last page number asked for: refresh resets it
 * to 1, load-more raises it before the request, and a failed later page lowers it again.
 * onCreateView attaches the adapter and listeners before the first fetch.
 */
package seo.yiqibao.view.inquiry

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import seo.yiqibao.AppIds.ViewIds
import seo.yiqibao.R
import seo.yiqibao.adapter.InquiryAdapter
import seo.yiqibao.bean.InquiryCellBean
import seo.yiqibao.bean.InquiryListBean
import seo.yiqibao.component.ToolbarDelegate
import seo.yiqibao.api.ApiClient2
import seo.yiqibao.api.SimpleObserver

class InquiryFragment : Fragment(), ToolbarDelegate {

    /**
     * The adapter holds this same list, so a change shows on screen only after
     * notifyDataSetChanged.
     */
    val cells = ArrayList<InquiryCellBean>()
    /**
     * Starts at 1 because onCreateView fetches page 1.
     */
    private var page = 1

    // Page 1 replaces the list and ends the refresh; later pages append and end the load-more.
    private fun loadPage(pageNumber: Int = 1) {
        ApiClient2.instance.loadInquiryList(pageNumber, object : SimpleObserver<InquiryListBean> {
            override fun onNext(t: InquiryListBean) {
                if (pageNumber == 1) {
                    cells.clear()
                    // Each lookup goes through view?, so a reply that arrives after the view is
                    // destroyed still changes cells but touches no widget.
                    view?.findViewById<SmartRefreshLayout>(ViewIds.refresh)?.finishRefresh()
                } else {
                    view?.findViewById<SmartRefreshLayout>(ViewIds.refresh)?.finishLoadMore()
                }
                // For example, page 1 with 20 rows followed by page 2 with 20 rows leaves 40
                // entries in cells.
                cells.addAll(t.inquiryCellBeans)
                view?.findViewById<RecyclerView>(ViewIds.recycler)?.adapter?.notifyDataSetChanged()
            }

            // This uses the same page-1/later split as on success, so the layout is reached on
            // either outcome. The list stays unchanged, and a failed later page is asked for again
            // by the next load-more.
            override fun onError(t: Throwable) {
                if (pageNumber == 1) {
                    view?.findViewById<SmartRefreshLayout>(ViewIds.refresh)?.finishRefresh()
                } else {
                    // For example, load-more raises page to 3 and page 3 fails, so page drops back
                    // to 2.
                    page = pageNumber - 1
                    view?.findViewById<SmartRefreshLayout>(ViewIds.refresh)?.finishLoadMore()
                }
                // The error is passed on to SimpleObserver's own onError after the layout is
                // stopped.
                super.onError(t)
            }
        })
    }

    private fun setupRecycler(view: View) {
        // activity!! throws if the fragment is detached, but onCreateView runs while it is
        // attached.
        view.findViewById<RecyclerView>(ViewIds.recycler).adapter = InquiryAdapter(activity!!, cells)
        view.findViewById<RecyclerView>(ViewIds.recycler).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(ViewIds.recycler).addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
    }


    private fun setupRefresh(view: View) {
        view.findViewById<SmartRefreshLayout>(ViewIds.refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The reset comes before the fetch, so the next load-more asks for page 2.
                page = 1
                loadPage()
            }
        })
        view.findViewById<SmartRefreshLayout>(ViewIds.refresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The pre-increment requests the new value, so a page of 1 becomes a request for
                // page 2.
                loadPage(++page)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_inquiry, container, false)
        setupToolbar(v, activity as AppCompatActivity, "询盘")
        setupRecycler(v)
        setupRefresh(v)
        // This runs after the adapter and listeners exist, so the first reply has a list and a
        // layout to update.
        loadPage()
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
