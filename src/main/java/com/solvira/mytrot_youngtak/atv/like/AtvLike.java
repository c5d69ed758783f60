/*
 * Shows a screen with a SlideTabView tab strip above a ViewPager that holds two fragments,
 * FrgLikeArtist and FrgLikeVod, through a MyFragmentPagerAdapter. Tapping a tab moves the pager,
 * highlights that tab and refreshes that page's fragment. Changing pages highlights the matching
 * tab. init needs findView to have set _slideTab and _pager first, and configureListener needs
 * _adapter from init before any tab tap.
 */
package com.solvira.mytrot_youngtak.atv.like;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.adapter.MyFragmentPagerAdapter;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.frg.like.FrgLikeArtist;
import com.solvira.mytrot_youngtak.frg.like.FrgLikeVod;
import com.solvira.mytrot_youngtak.view.SlideTabView;

import org.json.JSONObject;

public class AtvLike extends AtvBase {

    // 공통
    public MyFragmentPagerAdapter _adapter = null;
    public SlideTabView _slideTab = null;
    public ViewPager _pager = null;

    // 변수
    public int _selectedIndex; //현재 페이저 인덱스


    @Override
    public void setView() {
        setView(R.layout.atv_like);
    }

    @Override
    public void configureListener() {

        _slideTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN ||  event.getAction() == MotionEvent.ACTION_UP);
                else if (event.getAction() == MotionEvent.ACTION_MOVE);

                return false;
            }
        });


        //슬라이드 탭 클릭
        _slideTab.setOnClickJsonListener(new InterfaceSet.OnClickJsonListener() {
            @Override
            public void onClick(View view, int index, JSONObject lj) {
                _pager.setCurrentItem(index);
                _slideTab.setTabOn(index);
                // The tab index is used directly as the position in mFragments, so tab order in
                // init must match fragment order: index 0 gets FrgLikeArtist and index 1 gets
                // FrgLikeVod.
                FrgBase frgBase = (FrgBase)_adapter.mFragments.get(index);
                if (frgBase != null) frgBase.refresh();
            }
        });

        //페이저 이벤트
        _pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int ii) {

            }

            @Override
            public void onPageSelected(int index) {
                // This runs for swipes and for setCurrentItem calls, so _selectedIndex and the
                // highlighted tab follow the page shown either way.
                _selectedIndex = index;

                _slideTab.setTabOn(index);

                FrgBase frgBase = (FrgBase)_adapter.mFragments.get(index);
                if(frgBase!=null){
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void findView() {
        _slideTab = (SlideTabView)findViewById(R.id.slideTab);
        _pager = (ViewPager)findViewById(R.id.pager);
    }

    @Override
    public void init() {

        _txtTopTitle.setText("영상 보관함");
        _btnTopBack.setVisibility(View.GONE);
        _baseTopBottom.setVisibility(View.GONE);

        // Both fragments are added to mFragments before setAdapter, so the pager gets a count of
        // two when it is attached.
        _adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());

        // The count of two matches the two addTab calls and the two fragments added below.
        _slideTab.setTabViewCount(2);
        _slideTab.addTab("가수");
        _slideTab.addTab("트롯트");

        _slideTab.setTabOn(0);

        FrgLikeArtist frgLikeArtist = new FrgLikeArtist();
        FrgLikeVod frgLikeVod = new FrgLikeVod();

        _adapter.mFragments.add(frgLikeArtist);
        _adapter.mFragments.add(frgLikeVod);

        _pager.setAdapter(_adapter);
        _pager.setCurrentItem(0);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
