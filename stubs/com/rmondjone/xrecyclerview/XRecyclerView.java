// Stand-in for the locked table library's XRecyclerView: a RecyclerView with refresh and
// load-more events (refresh(), loadMore(), or a scroll that stops at the last row) and their
// on/off switches; no pull header or footer is drawn.
package com.rmondjone.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener mLoadingListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadingMoreEnabled = true;
    private boolean mRefreshing = false;
    private boolean mLoadingMore = false;
    private int mRefreshProgressStyle;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
    }

    public void setRefreshProgressStyle(int style) {
        mRefreshProgressStyle = style;
    }

    /** Starts a refresh (what pulling down does) unless refresh is off or one is running. */
    public void refresh() {
        if (!mPullRefreshEnabled || mRefreshing || mLoadingListener == null) return;
        mRefreshing = true;
        mLoadingListener.onRefresh();
    }

    /** Asks for the next page unless load-more is off or a refresh or load is running. */
    public void loadMore() {
        if (!mLoadingMoreEnabled || mLoadingMore || mRefreshing || mLoadingListener == null) return;
        mLoadingMore = true;
        mLoadingListener.onLoadMore();
    }

    public void refreshComplete() {
        mRefreshing = false;
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager lm = getLayoutManager();
        Adapter adapter = getAdapter();
        if (state == SCROLL_STATE_IDLE && lm instanceof LinearLayoutManager && adapter != null
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
            loadMore();
        }
    }
}
