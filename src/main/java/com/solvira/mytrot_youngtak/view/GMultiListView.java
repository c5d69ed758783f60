package com.solvira.mytrot_youngtak.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * List that shows setRowItemCounts(n) objects per row: the maker gets each row as an
 * ArrayList of up to n JSONObjects (the last row may hold fewer). The row layout and the maker
 * are set through mResourceID and mMv.
 */
public class GMultiListView extends ListView {

    public interface IMakeView {
        View makeView(GListAdapter adapter, int position, View convertView, ViewGroup parent);
    }

    public int mResourceID = 0;
    public IMakeView mMv = null;
    public boolean mIsBottom = false;

    private int mRowItemCounts = 1;
    private final ArrayList<JSONObject> mItems = new ArrayList<>();
    private final GListAdapter mAdapter = new GListAdapter();
    private View mNoData = null;

    public GMultiListView(Context context) {
        super(context);
        setAdapter(mAdapter);
    }

    public GMultiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mAdapter);
    }

    public GMultiListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAdapter(mAdapter);
    }

    public void setRowItemCounts(int count) {
        mRowItemCounts = Math.max(1, count);
        mAdapter.notifyDataSetChanged();
    }

    public void addItems(JSONArray items) {
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) mItems.add(item);
            }
        }
        mAdapter.notifyDataSetChanged();
        setNoDataVisibility(mItems.isEmpty());
    }

    public void removeAll() {
        mItems.clear();
        mAdapter.notifyDataSetChanged();
        setNoDataVisibility(true);
    }

    /** The objects, not the rows. */
    public int getCountAll() {
        return mItems.size();
    }

    @Override
    public GListAdapter getAdapter() {
        return mAdapter;
    }

    public void setNoData(View noData) {
        mNoData = noData;
    }

    public void setNoDataVisibility(boolean show) {
        if (mNoData != null) mNoData.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Called from the owner's OnScrollListener; mIsBottom stays true while the last row shows. */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mIsBottom = mItems.size() > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
    }

    public class GListAdapter extends BaseAdapter {
        /**
         * The data rows. While the list is being told of a change it counts through getAdapter(),
         * which here is this adapter, not the one wrapping the headers: then the header rows are
         * counted too, so that the list's own count matches the rows it lays out.
         */
        @Override
        public int getCount() {
            return (mItems.size() + mRowItemCounts - 1) / mRowItemCounts + (mNotifying ? getHeaderViewsCount() + getFooterViewsCount() : 0);
        }

        private boolean mNotifying = false;

        @Override
        public void notifyDataSetChanged() {
            mNotifying = true;
            try {
                super.notifyDataSetChanged();
            } finally {
                mNotifying = false;
            }
        }

        /** The objects of one row. */
        @Override
        public ArrayList<JSONObject> getItem(int position) {
            int from = position * mRowItemCounts;
            int to = Math.min(from + mRowItemCounts, mItems.size());
            return from < to ? new ArrayList<>(mItems.subList(from, to)) : new ArrayList<JSONObject>();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (mResourceID == 0 || mMv == null) {
                return convertView != null ? convertView : new View(parent.getContext());
            }
            if (convertView == null || !Integer.valueOf(mResourceID).equals(convertView.getTag(mResourceID))) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(mResourceID, parent, false);
                convertView.setTag(mResourceID, mResourceID);
            }
            return mMv.makeView(this, position, convertView, parent);
        }
    }
}
