// Stand-in for the locked table library's LockTableView: puts a plain table into the given
// container (first row = head, kept above the scrolling rows when the first row is locked; one
// TextView per cell, rows in an XRecyclerView, sideways scrolling). Refresh and load-more of that
// XRecyclerView call the listener with the table's own row list (the rows below the head);
// setTableDatas takes that list back, or a whole new table with its head first.
package com.rmondjone.locktableview;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rmondjone.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class LockTableView {
    public interface OnLoadingListener {
        void onRefresh(XRecyclerView mXRecyclerView, ArrayList<ArrayList<String>> mTableDatas);

        void onLoadMore(XRecyclerView mXRecyclerView, ArrayList<ArrayList<String>> mTableDatas);
    }

    private final Context mContext;
    private final ViewGroup mContentView;
    private ArrayList<String> mHead = new ArrayList<>();
    private ArrayList<ArrayList<String>> mRows = new ArrayList<>();
    private boolean mLockFristColumn = true;
    private boolean mLockFristRow = true;
    private int mMaxColumnWidth = 100;
    private int mMinRowHeight = 20;
    private int mMaxRowHeight = 60;
    private int mTextViewSize = 16;
    private int mFristRowBackGroudColor;
    private int mTableHeadTextColor;
    private int mTableContentTextColor;
    private int mCellPadding;
    private String mNullableString = "N/A";
    private OnLoadingListener mOnLoadingListener;
    private int[] mColumnWidths = new int[0];
    private final XRecyclerView mTableScrollView;
    private final LinearLayout mHeadRow;
    private final HorizontalScrollView mRoot;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    public LockTableView(Context context, ViewGroup contentView, ArrayList<ArrayList<String>> tableDatas) {
        mContext = context;
        mContentView = contentView;
        splitTable(tableDatas);
        mHeadRow = new LinearLayout(context);
        mTableScrollView = new XRecyclerView(context);
        mTableScrollView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new LinearLayout(mContext)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                boolean head = !mLockFristRow && position == 0;
                fillRow((LinearLayout) holder.itemView, head ? mHead : mRows.get(mLockFristRow ? position : position - 1), head);
            }

            @Override
            public int getItemCount() {
                return mRows.size() + (mLockFristRow ? 0 : 1);
            }
        };
        mTableScrollView.setAdapter(mAdapter);
        mTableScrollView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (mOnLoadingListener != null) mOnLoadingListener.onRefresh(mTableScrollView, mRows);
            }

            @Override
            public void onLoadMore() {
                if (mOnLoadingListener != null) mOnLoadingListener.onLoadMore(mTableScrollView, mRows);
            }
        });
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(mHeadRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(mTableScrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f));
        mRoot = new HorizontalScrollView(context);
        mRoot.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void splitTable(ArrayList<ArrayList<String>> tableDatas) {
        mHead = tableDatas == null || tableDatas.isEmpty() ? new ArrayList<String>() : tableDatas.get(0);
        mRows = new ArrayList<>();
        if (tableDatas != null && tableDatas.size() > 1) mRows.addAll(tableDatas.subList(1, tableDatas.size()));
    }

    /** Shows the table in the container, replacing what the container held. */
    public void show() {
        mColumnWidths = columnWidths();
        fillRow(mHeadRow, mHead, true);
        mHeadRow.setVisibility(mLockFristRow ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
        if (mRoot.getParent() != mContentView) {
            if (mRoot.getParent() != null) ((ViewGroup) mRoot.getParent()).removeView(mRoot);
            mContentView.removeAllViews();
            mContentView.addView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Takes back the row list handed to the listener (head kept), or a new table, head first. */
    public void setTableDatas(ArrayList<ArrayList<String>> tableDatas) {
        if (tableDatas != mRows) splitTable(tableDatas);
        show();
    }

    public XRecyclerView getTableScrollView() {
        return mTableScrollView;
    }

    /**
     * The flag is stored but nothing in this stub reads it, so the first column scrolls sideways
     * with the rest of the table, unlike the library, where locking the first column keeps it
     * fixed while the other columns scroll.
     */
    public LockTableView setLockFristColumn(boolean lock) {
        mLockFristColumn = lock;
        return this;
    }

    public LockTableView setLockFristRow(boolean lock) {
        mLockFristRow = lock;
        return this;
    }

    /** In dp. */
    public LockTableView setMaxColumnWidth(int width) {
        mMaxColumnWidth = width;
        return this;
    }

    /** In dp. */
    public LockTableView setMinRowHeight(int height) {
        mMinRowHeight = height;
        return this;
    }

    /** In dp. */
    public LockTableView setMaxRowHeight(int height) {
        mMaxRowHeight = height;
        return this;
    }

    /** In sp. */
    public LockTableView setTextViewSize(int size) {
        mTextViewSize = size;
        return this;
    }

    /** A colour resource id. */
    public LockTableView setFristRowBackGroudColor(int colorRes) {
        mFristRowBackGroudColor = colorRes;
        return this;
    }

    /** A colour resource id. */
    public LockTableView setTableHeadTextColor(int colorRes) {
        mTableHeadTextColor = colorRes;
        return this;
    }

    /** A colour resource id. */
    public LockTableView setTableContentTextColor(int colorRes) {
        mTableContentTextColor = colorRes;
        return this;
    }

    /** In dp. */
    public LockTableView setCellPadding(int padding) {
        mCellPadding = padding;
        return this;
    }

    /** Shown in place of empty cells. */
    public LockTableView setNullableString(String text) {
        mNullableString = text;
        return this;
    }

    public LockTableView setOnLoadingListener(OnLoadingListener listener) {
        mOnLoadingListener = listener;
        return this;
    }

    private int px(int unit, float value) {
        return Math.round(TypedValue.applyDimension(unit, value, mContext.getResources().getDisplayMetrics()));
    }

    private String cellText(ArrayList<String> row, int column) {
        String text = column < row.size() ? row.get(column) : null;
        return text == null || text.isEmpty() ? mNullableString : text;
    }

    /** Each column as wide as its widest text plus padding, at most the max column width. */
    private int[] columnWidths() {
        int columns = mHead.size();
        for (ArrayList<String> row : mRows) columns = Math.max(columns, row.size());
        Paint paint = new Paint();
        paint.setTextSize(px(TypedValue.COMPLEX_UNIT_SP, mTextViewSize));
        int padding = 2 * px(TypedValue.COMPLEX_UNIT_DIP, mCellPadding);
        int[] widths = new int[columns];
        for (int c = 0; c < columns; c++) {
            float widest = paint.measureText(cellText(mHead, c));
            for (ArrayList<String> row : mRows) widest = Math.max(widest, paint.measureText(cellText(row, c)));
            widths[c] = Math.min(px(TypedValue.COMPLEX_UNIT_DIP, mMaxColumnWidth), (int) Math.ceil(widest) + padding);
        }
        return widths;
    }

    private int color(int colorRes, int fallback) {
        return colorRes == 0 ? fallback : ContextCompat.getColor(mContext, colorRes);
    }

    private void fillRow(LinearLayout rowView, ArrayList<String> row, boolean head) {
        rowView.removeAllViews();
        rowView.setBackgroundColor(head ? color(mFristRowBackGroudColor, 0xFFF4F4F4) : 0);
        int padding = px(TypedValue.COMPLEX_UNIT_DIP, mCellPadding);
        for (int c = 0; c < mColumnWidths.length; c++) {
            TextView cell = new TextView(mContext);
            cell.setText(cellText(row, c));
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextViewSize);
            cell.setTextColor(head ? color(mTableHeadTextColor, 0xFF000000) : color(mTableContentTextColor, 0xFF000000));
            cell.setPadding(padding, padding, padding, padding);
            cell.setMinHeight(px(TypedValue.COMPLEX_UNIT_DIP, mMinRowHeight));
            cell.setMaxHeight(px(TypedValue.COMPLEX_UNIT_DIP, mMaxRowHeight));
            rowView.addView(cell, new LinearLayout.LayoutParams(mColumnWidths[c], ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
