/*
 * Shows paged visit records in a scrollable table with a fixed header row. onCreateView records
 * screen metrics, then loadRecords fetches page 1 behind a loading dialog and, once the view
 * exists, createTable builds the table from a header row plus one six-cell row per record. The
 * table's refresh and load-more callbacks change pageIndex and call fetchRecords, which appends
 * rows to the list it is given and pushes that list back with setTableDatas. pageIndex is the
 * state these calls share, and a failed load-more steps it back.
 */
package seo.yiqibao.view.home.chart;

import io.reactivex.disposables.Disposable;

import android.content.Context;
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

import kotlin.collections.CollectionsKt;

import com.rmondjone.locktableview.DisplayUtil;
import com.rmondjone.locktableview.LockTableView;
import com.rmondjone.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import seo.yiqibao.AppIds;
import seo.yiqibao.R;
import seo.yiqibao.api.SimpleObserver;
import seo.yiqibao.api.ApiClient2;
import seo.yiqibao.bean.IPSDetailBean;
import seo.yiqibao.cache.LoadingDialogHelper;
import seo.yiqibao.cache.SearchEngines;

public final class IpsFragment extends Fragment {
    /**
     * Page number sent with each request; it starts at 1 and is written only by setPage and
     * loadRecords.
     */
    private int pageIndex = 1;


    private HashMap viewCache;

    /**
     * Requests the current page, appends its records to rows, then ends whichever gesture is
     * running: refresh on page 1, load-more otherwise. Callers set the page before calling.
     */
    private final void fetchRecords(LockTableView tableView, XRecyclerView recyclerView, ArrayList<ArrayList<String>> rows) {
        ApiClient2.getInstance().loadIpsDetails(this.pageIndex, 0, new SimpleObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                SimpleObserver.DefaultImpls.onSubscribe(this, d);
            }

            @Override
            public void onError(Throwable e) {
                SimpleObserver.DefaultImpls.onError(this, e);
                // On page 1 there is no increment to undo, so only the refresh spinner stops.
                if (IpsFragment.this.getPage() == 1) {
                    if (recyclerView != null) recyclerView.refreshComplete();
                } else {
                    // A failed load-more undoes the increment made in onLoadMore, so after a
                    // failure on page 3 the page is 2 again and the next load-more asks for page
                    // 3.
                    IpsFragment.this.setPage(IpsFragment.this.getPage() - 1);
                    if (recyclerView != null) recyclerView.loadMoreComplete();
                }
            }

            public void onNext(List<IPSDetailBean> t) {
                for (IPSDetailBean bean : t) {
                    ArrayList list = rows;
                    if (list != null) {
                        // The empty first cell is dropped when the row is added, so these rows have
                        // the same six cells that loadRecords builds per record.
                        String[] row = new String[7];
                        row[0] = "";
                        row[1] = bean.getFromUrl();
                        row[2] = bean.getUrl();
                        row[3] = bean.getIPAddress();
                        row[4] = bean.getAccessTime();
                        // The engine name is looked up by the record's engine id; an id missing
                        // from the map gives a null cell.
                        Object engine = SearchEngines.INSTANCE.getEngineNames().get(bean.getSearchEngineId());
                        row[5] = (String) engine;
                        row[6] = bean.getCountry();
                        list.add(CollectionsKt.arrayListOf(java.util.Arrays.copyOfRange(row, 1, 7)));
                    }
                }
                // The whole accumulated list is handed back, so after a load-more the table shows
                // the earlier pages followed by the new one.
                tableView.setTableDatas(rows);
                if (IpsFragment.this.getPage() == 1) {
                    XRecyclerView view = recyclerView;
                    if (view != null) {
                        view.refreshComplete();
                        return;
                    }
                } else {
                    XRecyclerView view = recyclerView;
                    if (view != null) {
                        view.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onNext(Object o) {
                // The untyped onNext casts the item and forwards it to the typed overload, where
                // the records are read.
                onNext((List) o);
            }

            @Override
            public void onComplete() {
                SimpleObserver.DefaultImpls.onComplete(this);
            }
        });
    }

    /**
     * Builds the table inside the contentView container and wires its pull-to-refresh and
     * load-more gestures to fetchRecords. It needs a live view, since getView() is dereferenced
     * without a check.
     */
    private final void createTable(ArrayList<ArrayList<String>> arrayList) {
        Context activity = getActivity();
        View view = getView();
        LinearLayout linearLayout = (LinearLayout) view.findViewById(AppIds.ViewIds.contentView);
        LockTableView tableView = new LockTableView(activity, linearLayout, arrayList);
        // Only the first row is locked, so the header stays in place while records scroll; the
        // first column scrolls with the rest.
        tableView.setLockFristColumn(false).setLockFristRow(true).setMaxColumnWidth(250).setMaxRowHeight(999).setMinRowHeight(30).setTextViewSize(16).setFristRowBackGroudColor(R.color.tableHead).setTableHeadTextColor(R.color.white).setTableContentTextColor(R.color.border_color).setCellPadding(15)
                .setNullableString("N/A").setOnLoadingListener(new LockTableView.OnLoadingListener() {
            @Override
            public void onRefresh(XRecyclerView recyclerView, ArrayList<ArrayList<String>> data) {
                // Refresh restarts at page 1 and empties the list in place, so fetchRecords
                // refills the same object rather than a new one.
                IpsFragment.this.setPage(1);
                if (data != null) {
                    data.clear();
                }
                IpsFragment.loadTableRows(IpsFragment.this, tableView, recyclerView, data);
            }

            @Override
            public void onLoadMore(XRecyclerView recyclerView, ArrayList<ArrayList<String>> data) {
                IpsFragment fragment = IpsFragment.this;
                // The page is advanced before the request; fetchRecords steps it back if the
                // request fails.
                fragment.setPage(fragment.getPage() + 1);
                IpsFragment.loadTableRows(IpsFragment.this, tableView, recyclerView, data);
            }
        }).show();
        // The scroll view is fetched and null-checked separately for each setting; these settings
        // turn on the gestures that drive the listener above.
        XRecyclerView refreshView = tableView.getTableScrollView();
        if (refreshView != null) {
            refreshView.setPullRefreshEnabled(true);
        }
        XRecyclerView loadMoreView = tableView.getTableScrollView();
        if (loadMoreView != null) {
            loadMoreView.setLoadingMoreEnabled(true);
        }
        XRecyclerView styledView = tableView.getTableScrollView();
        if (styledView != null) {
            styledView.setRefreshProgressStyle(4);
        }
    }

    /**
     * Writes screen metrics into static fields of DisplayUtil; called before loadRecords so they are set
     * before any table is built.
     */
    private final void initDisplayMetrics() {
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        DisplayUtil.density = displayMetrics.density;
        DisplayUtil.densityDPI = displayMetrics.densityDpi;
        DisplayUtil.screenWidthPx = displayMetrics.widthPixels;
        DisplayUtil.screenHightPx = displayMetrics.heightPixels;
        // Width and height are passed through DisplayUtil.px2dip along with the activity.
        DisplayUtil.screenWidthDip = DisplayUtil.px2dip(getActivity(), displayMetrics.widthPixels);
        DisplayUtil.screenHightDip = DisplayUtil.px2dip(getActivity(), displayMetrics.heightPixels);
    }

    /**
     * Fetches page 1 behind the loading dialog and builds the table once; later pages go through
     * fetchRecords instead.
     */
    private final void loadRecords() {
        pageIndex = 1;
        LoadingDialogHelper instance = LoadingDialogHelper.INSTANCE;
        FragmentActivity activity = getActivity();
        instance.show(activity);
        // The table is created from this list; it starts with a header row whose six labels line
        // up with the six cells built per record.
        final ArrayList rows = new ArrayList();
        rows.add(CollectionsKt.arrayListOf(new String[]{"来路网址", "访问网址", "IP", "访问时间", "搜索引擎", "地区"}));
        ApiClient2.getInstance().loadIpsDetails(this.pageIndex, 0, new SimpleObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                SimpleObserver.DefaultImpls.onSubscribe(this, d);
            }

            @Override
            public void onError(Throwable e) {
                SimpleObserver.DefaultImpls.onError(this, e);
                // On failure the dialog closes and, if the view still exists, a placeholder image
                // is shown in place of the table.
                LoadingDialogHelper.INSTANCE.dismiss();
                View view = IpsFragment.this.getView();
                if (view != null) {
                    ImageView placeHolder = (ImageView) view.findViewById(AppIds.ViewIds.placeHolder);
                    if (placeHolder != null) {
                        placeHolder.setVisibility(View.VISIBLE);
                    }
                }
            }

            public void onNext(List<IPSDetailBean> t) {
                for (IPSDetailBean bean : t) {
                    ArrayList list = rows;
                    String[] row = new String[6];
                    row[0] = bean.getFromUrl();
                    row[1] = bean.getUrl();
                    row[2] = bean.getIPAddress();
                    row[3] = bean.getAccessTime();
                    Object engine = SearchEngines.INSTANCE.getEngineNames().get(bean.getSearchEngineId());
                    row[4] = (String) engine;
                    row[5] = bean.getCountry();
                    list.add(CollectionsKt.arrayListOf(row));
                }
                LoadingDialogHelper.INSTANCE.dismiss();
                // If the view is gone, or onCreateView has not yet returned it, no table is built,
                // because createTable reads getView().
                if (IpsFragment.this.getView() == null) return;
                IpsFragment.createTableFor(IpsFragment.this, rows);
            }

            @Override
            public void onNext(Object o) {
                onNext((List) o);
            }

            @Override
            public void onComplete() {
                SimpleObserver.DefaultImpls.onComplete(this);
            }
        });
    }

    /**
     * Page accessors used by the table callbacks and the request observers.
     */
    public final int getPage() {
        return pageIndex;
    }

    public final void setPage(int i) {
        pageIndex = i;
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.fragment_ips, viewGroup, false);
        initDisplayMetrics();
        loadRecords();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Static forwarders through which the nested callbacks reach fetchRecords and createTable.
     */
    public static final void loadTableRows(IpsFragment ipsFragment, LockTableView tableView, XRecyclerView xRecyclerView, ArrayList arrayList) {
        ipsFragment.fetchRecords(tableView, xRecyclerView, arrayList);
    }

    public static final void createTableFor(IpsFragment ipsFragment, ArrayList arrayList) {
        ipsFragment.createTable(arrayList);
    }
}
