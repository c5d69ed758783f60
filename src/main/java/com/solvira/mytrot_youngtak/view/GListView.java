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
 * List of JSONObject rows. Each row is inflated from the layout given to setViewMaker and bound
 * by the IMakeView. Header views added with addHeaderView stay outside the data: positions and
 * counts seen by the maker and the callers are data indexes.
 */
public class GListView extends ListView {

    /** Binds one row; convertView is already inflated from the maker's layout. */
    public interface IMakeView {
        View makeView(GListAdapter adapter, int position, View convertView, ViewGroup parent);
    }

    public boolean mIsTop = true;
    public boolean mIsBottom = false;
    private boolean mAtBottom = false;

    private int mResourceID = 0;
    private IMakeView mMv = null;

    private final ArrayList<JSONObject> mItems = new ArrayList<>();
    private final GListAdapter mAdapter = new GListAdapter();
    private View mNoData = null;

    public GListView(Context context) {
        super(context);
        setAdapter(mAdapter);
    }

    public GListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mAdapter);
    }

    public GListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAdapter(mAdapter);
    }

    /**
     * Sets the row layout and its maker. A row made from another layout is not reused: each row
     * is tagged with its layout and made anew when the layout changes.
     */
    public void setViewMaker(int layoutResId, IMakeView maker) {
        mResourceID = layoutResId;
        mMv = maker;
        mAdapter.notifyDataSetChanged();
    }

    /** Appends the array's objects themselves, so changes made to them show on the next bind. */
    public void addItems(JSONArray items) {
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) mItems.add(item);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void removeAll() {
        mItems.clear();
        mAtBottom = false;
        mAdapter.notifyDataSetChanged();
    }

    public JSONObject getItem(int position) {
        return mAdapter.getItem(position);
    }

    /** The data rows, headers not counted. */
    public int getCountAll() {
        return mItems.size();
    }

    /** The data adapter itself, also when headers wrap it. */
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

    /**
     * Called from the owner's OnScrollListener. mIsBottom is true once each time the last row comes
     * into view (and there is at least one data row), so that one arrival asks for one page;
     * mIsTop stays true while the first row is in view.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mIsTop = firstVisibleItem == 0;
        boolean atBottom = mItems.size() > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        mIsBottom = atBottom && !mAtBottom;
        mAtBottom = atBottom;
    }

    public class GListAdapter extends BaseAdapter {
        /**
         * The data rows. While the list is being told of a change it counts through getAdapter(),
         * which here is this adapter, not the one wrapping the headers: then the header rows are
         * counted too, so that the list's own count matches the rows it lays out.
         */
        @Override
        public int getCount() {
            return mItems.size() + (mNotifying ? getHeaderViewsCount() + getFooterViewsCount() : 0);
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

        @Override
        public JSONObject getItem(int position) {
            return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void remove(JSONObject item) {
            mItems.remove(item);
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
