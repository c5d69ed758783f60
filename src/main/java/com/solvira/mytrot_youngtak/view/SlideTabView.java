/*
 * Horizontal tab strip. Tabs are TextViews appended to an inner LinearLayout, and onMeasure gives
 * each tab an equal share of the strip's width based on setTabViewCount, so any tabs beyond that
 * count run past the edge and are reached by scrolling. A tap only reports the tab's index to the
 * listener, with no data. Tabs change their look only when setTabOn restyles them all.
 */
package com.solvira.mytrot_youngtak.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvira.mytrot_youngtak.common.InterfaceSet;

/**
 * Row of text tabs that scrolls sideways when there are more tabs than setTabViewCount lets
 * share the width. A tap hands the tab's index to the OnClickJsonListener; the screen then
 * calls setTabOn.
 */
public class SlideTabView extends HorizontalScrollView {

    private static final int COLOR_ON = Color.parseColor("#7C5CFF");
    private static final int COLOR_OFF = Color.parseColor("#777777");

    private LinearLayout mTabs;
    private int mTabViewCount = 1;
    private InterfaceSet.OnClickJsonListener mListener = null;

    public SlideTabView(Context context) {
        super(context);
        init();
    }

    public SlideTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(getContext());
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** How many tabs share the visible width. */
    public void setTabViewCount(int count) {
        // Counts under 1 become 1, so the division in onMeasure never divides by zero.
        mTabViewCount = Math.max(1, count);
        requestLayout();
    }

    public void addTab(String title) {
        // The index is fixed when the tab is added, so it matches the child order as long as tabs
        // are only appended.
        final int index = mTabs.getChildCount();
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(15);
        tab.setTextColor(COLOR_OFF);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        tab.setPadding(0, pad, 0, pad);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onClick(v, index, null);
            }
        });
        // A width of 0 is only a placeholder; onMeasure sets the real width on every measure pass.
        mTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
        requestLayout();
    }

    /** Marks the tab at index as selected (and the others not) and scrolls it into view. */
    public void setTabOn(int index) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            boolean on = i == index;
            tab.setSelected(on);
            tab.setTextColor(on ? COLOR_ON : COLOR_OFF);
            tab.setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
            tab.setBackgroundColor(on ? Color.parseColor("#F1ECFF") : Color.TRANSPARENT);
        }
        final View tab = mTabs.getChildAt(index);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Posted so that the tab has been laid out first. Scrolling to its left edge
                    // minus half the spare width centres it: a 100px tab at left 500 in a 400px
                    // view scrolls to 350.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    public void setOnClickJsonListener(InterfaceSet.OnClickJsonListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A 1080px strip with a tab count of 4 gives 270px per tab, and with more tabs than that
        // the row grows wider than the view.
        int tabWidth = MeasureSpec.getSize(widthMeasureSpec) / mTabViewCount;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).getLayoutParams().width = tabWidth;
        }
        // The widths must be set before super measures the children, or the row would keep the
        // previous widths.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
