/*
 * Hosts a two-page pager of heart-history fragments under a tab strip, and keeps the selected tab
 * and page in step. findView must assign the tab strip and pager before configureListener and init
 * use them. init builds one FrgHeart with type "GET" for earned entries and one with type "USE"
 * for used entries. Tapping a tab moves the pager and refreshes that page's fragment, while
 * swiping only moves the tab highlight and records the index.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.adapter.MyFragmentPagerAdapter;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.frg.heart.FrgHeart;
import com.solvira.mytrot_youngtak.view.SlideTabView;

import org.json.JSONObject;

public class AtvMoreHeart extends AtvBase {
	public MyFragmentPagerAdapter _adapter = null;
	public SlideTabView _slideTab = null;
	public ViewPager _pager = null;

	/**
	 * Last page index reported by the pager's page-change listener.
	 */
	public int _selectedIndex;


	@Override
	public void setView() {
		setView(R.layout.atv_artist);
	}
	@Override
	public void configureListener() {
		
		_btnTopRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopSearch();
			}
		});
		

		
		_slideTab.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

				}else if ((event.getAction() == MotionEvent.ACTION_MOVE)) {

				}
				// Returning false leaves each touch unconsumed, so the tab view still gets it and
				// its own click handling can fire.
				return false;
			}
		});
		_slideTab.setOnClickJsonListener(new InterfaceSet.OnClickJsonListener() {
			@Override
			public void onClick(View v, int position, JSONObject json) {
				// Tab taps move the pager and reload the tapped page through refresh(); swipes go
				// through onPageSelected, which does not call refresh.
				_pager.setCurrentItem(position);
				_slideTab.setTabOn(position);
				FrgBase fragment = (FrgBase) _adapter.mFragments.get(position);
				if(fragment != null){
					fragment.refresh();
				}
			}
		});
		_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int selected) {
				_selectedIndex = selected;
				_slideTab.setTabOn(selected);

				FrgBase fragment = (FrgBase) _adapter.mFragments.get(selected);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
	}
	@Override
	public void findView() {
		_slideTab = (SlideTabView) findViewById(R.id.slideTab);
		_pager = (ViewPager) findViewById(R.id.pager);
	}
	@Override
	public void init() {
		_txtTopTitle.setText("하트 내역");
		_btnTopBack.setVisibility(View.VISIBLE);
		_btnTopRight.setVisibility(View.GONE);
		_baseTopBottom.setVisibility(View.GONE);
		
		_adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());

		// Tabs are added in the same order as the fragments below, so tab position i and pager
		// page i refer to the same fragment.
		_slideTab.setTabViewCount(2);
		_slideTab.addTab("적립");
		_slideTab.addTab("사용");
		_slideTab.setTabOn(0);

		FrgHeart FrgHeart01 = new FrgHeart(); //적립
		FrgHeart FrgHeart02 = new FrgHeart(); //사용
		FrgHeart01._type = "GET";
		FrgHeart01._last_no = -1;
		FrgHeart02._type = "USE";
		FrgHeart02._last_no = -1;

		_adapter.mFragments.add(FrgHeart01);
		_adapter.mFragments.add(FrgHeart02);

		_pager.setAdapter(_adapter);
		_pager.setCurrentItem(0);
	}
}
