/*
 * Shows puzzle-game rankings as two swipeable pages under a two-tab strip. Page 0 is the overall
 * ranking and page 1 the user's own record; each is a FrgPuzzleRank, told apart by its _type. init
 * builds the tabs and adds the fragments to the pager adapter in the same order, so each tab
 * position matches its fragment index. Tapping a tab moves the pager and refreshes that page's
 * fragment, while swiping only updates the selected index and the tab highlight.
 */
package com.solvira.mytrot_youngtak.atv.etc;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.adapter.MyFragmentPagerAdapter;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.frg.puzzle.FrgPuzzleRank;
import com.solvira.mytrot_youngtak.view.SlideTabView;

import org.json.JSONObject;

/**
 * 퍼즐 게임
 */

public class AtvPuzzleRank extends AtvBase {


    public MyFragmentPagerAdapter _adapter = null;
    public SlideTabView _slideTab = null;
    public ViewPager _pager = null;

    /**
     * Index of the page last selected, by swipe or tab change; updated in onPageSelected.
     */
    public int _selectedIndex = 0;


    @Override
    public void configureListener() {
        // The top-right button opens the search popup through the inherited showPopSearch.
        _btnTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopSearch();
            }
        });

        _slideTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean isAllowOtherTab = false;


                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN ||
                        motionEvent.getAction() == MotionEvent.ACTION_UP) {
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                }

                // Always returns false, so touches are never consumed here and the tab strip
                // handles them as usual.
                return isAllowOtherTab;
            }
        });

        _slideTab.setOnClickJsonListener(new InterfaceSet.OnClickJsonListener() {
            @Override
            public void onClick(View view, int position, JSONObject json) {
                _pager.setCurrentItem(position);

                _slideTab.setTabOn(position);

                // position indexes mFragments directly. This holds because init adds one fragment
                // per tab, in tab order.
                FrgBase frgBase = (FrgBase) _adapter.mFragments.get(position);
                if (frgBase != null) {
                    frgBase.refresh();
                }
            }
        });

        _pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                _selectedIndex = position;

                // Keeps the tab highlight in step when the page changes by swiping. Unlike a tab
                // tap, this does not trigger a refresh.
                _slideTab.setTabOn(position);

                FrgBase frgBase = (FrgBase) _adapter.mFragments.get(position);
                if (frgBase != null) {
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void findView() {
        _slideTab = findViewById(R.id.slideTab);
        _pager = findViewById(R.id.pager);
    }

    @Override
    public void init() {
        _txtTopTitle.setText("퍼즐 게임 순위");
        _baseTopBottom.setVisibility(View.GONE);

        _adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());

        // The tab count is set before the tabs are added. The order of the tab labels must match
        // the order in which the fragments are added below.
        _slideTab.setTabViewCount(2);
        _slideTab.addTab("전체 순위");
        _slideTab.addTab("내 기록");
        _slideTab.setTabOn(0);

        FrgPuzzleRank frgRank_all = new FrgPuzzleRank();
        FrgPuzzleRank frgRank_my = new FrgPuzzleRank();

        frgRank_all._type = "RANK";
        frgRank_my._type = "MY";

        _adapter.mFragments.add(frgRank_all);
        _adapter.mFragments.add(frgRank_my);
        _pager.setAdapter(_adapter);

        _pager.setCurrentItem(0);
    }

    @Override
    public void setView() {
        setView(R.layout.atv_puzzle_rank);
    }
}
