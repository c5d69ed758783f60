/*
 * Shows a single FrgLevel page in a pager, on the same layout the heart history uses, with the tab
 * strip hidden. The listeners match the tabbed screens: a tab tap moves the pager and refreshes
 * the chosen fragment, and a page change records the index and highlights the tab. With one page
 * and no visible tabs, page 0 is the only page shown. findView must run before configureListener
 * and init, because both use the tab strip and pager.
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
import com.solvira.mytrot_youngtak.frg.level.FrgLevel;
import com.solvira.mytrot_youngtak.view.SlideTabView;

import org.json.JSONObject;

public class AtvMoreLevel extends AtvBase {
	public MyFragmentPagerAdapter _adapter = null;
	public SlideTabView _slideTab = null;
	public ViewPager _pager = null;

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
				// Returning false leaves each touch unconsumed, so it passes on to the tab view's
				// own handling.
				return false;
			}
		});
		_slideTab.setOnClickJsonListener(new InterfaceSet.OnClickJsonListener() {
			@Override
			public void onClick(View v, int position, JSONObject json) {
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
		_txtTopTitle.setText("레벨 경험치 순위");
		_btnTopBack.setVisibility(View.VISIBLE);
		_btnTopRight.setVisibility(View.GONE);
		_baseTopBottom.setVisibility(View.GONE);
		
		_adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());

		// The tab strip gets no tabs and is hidden, leaving the single page without a tab row.
		_slideTab.setVisibility(View.GONE);

		FrgLevel FrgHeart01 = new FrgLevel();
		_adapter.mFragments.add(FrgHeart01);

		_pager.setAdapter(_adapter);
		_pager.setCurrentItem(0);
	}
}
