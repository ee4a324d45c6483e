/*
 * Shows visitor IP records in a scrollable table with a locked header row, fetched page by page
 * through ApiClient2.loadIpsDetails. onCreateView copies the screen metrics into DisplayUtil and
 * then requests page 1. The first successful response builds the table in setupTable, which routes
 * the table's pull-to-refresh and load-more gestures back into loadPage. pageIndex is shared
 * state: a refresh resets it to 1, a load-more increments it before the request, and a failed
 * load-more steps it back. Each record becomes a six-cell row in the same column order as the
 * header row.
 */
package seo.yiqibao.view.home.chart;

import io.reactivex.disposables.Disposable;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rmondjone.locktableview.LockTableView;
import com.rmondjone.locktableview.DisplayUtil;
import com.rmondjone.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

import seo.yiqibao.AppIds;
import seo.yiqibao.R;
import seo.yiqibao.bean.IPSDetailBean;
import seo.yiqibao.api.ApiClient2;
import seo.yiqibao.api.SimpleObserver;
import seo.yiqibao.cache.LoadingDialogHelper;
import seo.yiqibao.cache.SearchEngines;

/*
* 查询IP列表
* */


public final class IpFragment extends Fragment {
    /**
     * Fetches page pageIndex, appends its rows to data (the list the loading listener passed in),
     * and hands that list back to the table with setTableDatas. The view argument is the table's
     * scroll view; its refresh or load-more indicator is closed depending on whether page 1 was
     * requested.
     */
    private final void loadPage(final LockTableView tableView, final XRecyclerView view, final ArrayList data){
        ApiClient2.Companion.getInstance().loadIpsDetails(pageIndex, 1, new SimpleObserver<List<IPSDetailBean>>(){
            @Override
            public void onSubscribe(Disposable d) {
                SimpleObserver.DefaultImpls.onSubscribe(this, d);
            }

            @Override
            public void onError(Throwable e) {
                SimpleObserver.DefaultImpls.onError(this, e);
                // Page 1 means the request came from a refresh, so only the refresh indicator
                // needs closing.
                if (IpFragment.this.getPageIndex() == 1) {
                    if (view != null) view.refreshComplete();
                } else {
                    // A failed load-more rolls pageIndex back so the next load-more asks for the
                    // same page again. For example, if page 3 fails, the index returns to 2, and
                    // the next pull increments it to 3.
                    IpFragment.this.setPageIndex(IpFragment.this.getPageIndex() - 1);
                    if (view != null) view.loadMoreComplete();
                }
            }

            @Override
            public void onNext(List<IPSDetailBean> t) {
                for (IPSDetailBean it : t) {
                    if (data != null) {
                        // Cells follow the header order: source URL, URL, IP, access time, the
                        // search-engine name looked up by the record's engine id, and country.
                        data.add(CollectionsKt.arrayListOf(it.getFromUrl(), it.getUrl(), it.getIPAddress(), it.getAccessTime(), (String) SearchEngines.INSTANCE.getEngineNames().get(it.getSearchEngineId()), it.getCountry()));
                    }
                }
                // The whole accumulated list is passed, so the table receives every page loaded
                // since the last refresh, not only the new one.
                tableView.setTableDatas(data);
                if (IpFragment.this.getPageIndex() == 1) {
                    if (view != null) view.refreshComplete();
                } else {
                    if (view != null) view.loadMoreComplete();
                }

            }

            @Override
            public void onComplete() {
                SimpleObserver.DefaultImpls.onComplete(this);
            }
        });
    }

    /**
     * Builds the table inside the contentView container from the first page's rows. getView() must
     * be non-null here, which loadFirstPage checks before calling.
     */
    private final void setupTable(final ArrayList tableRows) {
        final LockTableView tableView = new LockTableView(this.getActivity(), (LinearLayout)this.getView().findViewById(AppIds.ViewIds.contentView), tableRows);
        // Only the header row stays fixed while scrolling, and null cells show N/A. The listener
        // connects the table's pull gestures to loadPage, capturing tableView from this method.
        tableView.setLockFristColumn(false).setLockFristRow(true).setMaxColumnWidth(250).setMaxRowHeight(999).setMinRowHeight(30).setTextViewSize(16).setFristRowBackGroudColor(R.color.tableHead).setTableHeadTextColor(R.color.white).setTableContentTextColor(R.color.border_color).setCellPadding(15).setNullableString("N/A").setOnLoadingListener((LockTableView.OnLoadingListener)(new LockTableView.OnLoadingListener() {
            @Override
            public void onRefresh(XRecyclerView view, ArrayList tableRows) {
                // A refresh restarts from page 1 and empties the passed row list, so loadPage
                // fills it from scratch.
                IpFragment.this.setPageIndex(1);
                if (tableRows != null) {
                    tableRows.clear();
                }

                IpFragment.this.loadPage(tableView, view, tableRows);
            }

            @Override
            public void onLoadMore(XRecyclerView view, ArrayList tableRows) {
                // The index is advanced before the request, and loadPage's error path undoes this.
                IpFragment.this.setPageIndex(IpFragment.this.getPageIndex() + 1);
                IpFragment.this.loadPage(tableView, view, tableRows);
            }
        })).show();
        // Pull-to-refresh and load-more are switched on only after show(). Each setting re-reads
        // the scroll view and is skipped if it is null.
        XRecyclerView scrollView = tableView.getTableScrollView();
        if (scrollView != null) {
            scrollView.setPullRefreshEnabled(true);
        }

        scrollView = tableView.getTableScrollView();
        if (scrollView != null) {
            scrollView.setLoadingMoreEnabled(true);
        }

        scrollView = tableView.getTableScrollView();
        if (scrollView != null) {
            scrollView.setRefreshProgressStyle(4);
        }

    }

    /**
     * Copies the screen metrics into static fields of DisplayUtil. onCreateView runs this before
     * loadFirstPage, so they are set before any table is built.
     */
    private final void initDisplayMetrics() {
        Resources resources = this.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        DisplayUtil.density = displayMetrics.density;
        DisplayUtil.densityDPI = displayMetrics.densityDpi;
        DisplayUtil.screenWidthPx = displayMetrics.widthPixels;
        DisplayUtil.screenHightPx = displayMetrics.heightPixels;
        DisplayUtil.screenWidthDip = DisplayUtil.px2dip(this.getActivity(), displayMetrics.widthPixels);
        DisplayUtil.screenHightDip = DisplayUtil.px2dip(this.getActivity(), displayMetrics.heightPixels);
    }

    /**
     * Starts the first request. The header row is added to rows first, so it stays row 0 and every
     * record follows it.
     */
    private final void loadFirstPage() {
        pageIndex = 1;
        FragmentActivity activity = getActivity();
        // The loading dialog is dismissed in both onNext and onError.
        LoadingDialogHelper.INSTANCE.show(activity);
        final ArrayList<ArrayList<String>> rows = new ArrayList<>();
        rows.add(CollectionsKt.arrayListOf("来路网址", "访问网址", "IP", "访问时间", "搜索引擎", "地区"));
        ApiClient2.Companion.getInstance().loadIpsDetails(pageIndex, 1, new SimpleObserver<List<IPSDetailBean>>(){
            @Override
            public void onSubscribe(Disposable d) {
                SimpleObserver.DefaultImpls.onSubscribe(this, d);
            }

            @Override
            public void onError(Throwable e) {
                SimpleObserver.DefaultImpls.onError(this, e);
                LoadingDialogHelper.INSTANCE.dismiss();
                // On failure no table is built; instead, the placeholder image is shown if the
                // view still exists.
                View v = getView();
                if(v != null){
                    ImageView placeHolder = (ImageView) v.findViewById(AppIds.ViewIds.placeHolder);
                    if(placeHolder != null) placeHolder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNext(List<IPSDetailBean> t) {
                for (IPSDetailBean it : t) {
                    rows.add(CollectionsKt.arrayListOf(it.getFromUrl(), it.getUrl(), it.getIPAddress(), it.getAccessTime(), (String) SearchEngines.INSTANCE.getEngineNames().get(it.getSearchEngineId()), it.getCountry()));

                }
                LoadingDialogHelper.INSTANCE.dismiss();
                // If the view was destroyed while the request was pending, the rows are discarded,
                // because setupTable needs the view.
                if (getView() == null) return;
                setupTable(rows);
            }

            @Override
            public void onComplete() {
                SimpleObserver.DefaultImpls.onComplete(this);
            }

        });
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final void setPageIndex(int index) {
        pageIndex = index;
    }

    public void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_ips, container, false);
        initDisplayMetrics();
        loadFirstPage();
        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    private int pageIndex = 1;
    private HashMap cache;
}
