/*
 * Shows a two-page point history screen: a SlideTabView tab strip above a ViewPager, each page an
 * FrgPoint fragment set to one history type, "GET" on the first page and "USE" on the second. Tab
 * clicks and page swipes both move the same index, so the strip and the pager stay in step
 * whichever one the user touches. init must run after findView, because it uses the tab and pager
 * views that findView looks up.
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
import com.solvira.mytrot_youngtak.frg.point.FrgPoint;
import com.solvira.mytrot_youngtak.view.SlideTabView;

import org.json.JSONObject;

public class AtvMorePoint extends AtvBase {

	public MyFragmentPagerAdapter _adapter	= null;
	public SlideTabView _slideTab			= null;
	public ViewPager _pager				= null;
	/**
	 * Index of the page last selected by a swipe; only onPageSelected writes it, not tab clicks.
	 */
	public int _selectedIndex;
	
	@Override
	public void setView() {
		setView(R.layout.atv_artist);
	}

	@Override
	public void findView() {
		
		_slideTab		= (SlideTabView) findViewById(R.id.slideTab);
		_pager			= (ViewPager) findViewById(R.id.pager);
	}

	@Override
	public void init() {
		
		_txtTopTitle.setText("포인트 내역");
		_btnTopBack.setVisibility(View.VISIBLE);
		_btnTopRight.setVisibility(View.GONE);
		_baseTopBottom.setVisibility(View.GONE);
		
		// 프래그 먼트 페이져 어댑터
		_adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		
		// Two tabs are added in the same order as the two fragments below, so tab position n maps
		// to mFragments index n.
		_slideTab.setTabViewCount(2);
		_slideTab.addTab("적립");
		_slideTab.addTab("사용");
	
		_slideTab.setTabOn(0);
		
		FrgPoint frag1 = new FrgPoint();
		FrgPoint frag2 = new FrgPoint();
		
		// 적립
		frag1._type			= "GET";
		// Both fragments start with _last_no at -1, the same starting value AtvMorePromo uses
		// before its first page request.
		frag1._last_no		= -1;
		
		// 사용
		frag2._type			= "USE";
		frag2._last_no		= -1;
		
		// The adapter's list is filled before setAdapter; this order is what tab and page
		// positions index into.
		_adapter.mFragments.add(frag1);
		_adapter.mFragments.add(frag2);

		_pager.setAdapter(_adapter);
		_pager.setCurrentItem(0);
	}

	@Override
	public void configureListener() {
		
		_btnTopRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				showPopSearch();
			}
		});
		
		// 상단 탭
		_slideTab.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
				if ( !(event.getAction() == MotionEvent.ACTION_UP) ) {
					return false;
				}
				
				if ( !(event.getAction() == MotionEvent.ACTION_DOWN) ) {
					return false;
				}
			
				return false;
			}
		});
		
		_slideTab.setOnClickJsonListener(new InterfaceSet.OnClickJsonListener() {
			
			@Override
			public void onClick(View view, int position, JSONObject json) {
					
					// A tab click moves the pager, highlights the tab and calls refresh on the
					// fragment at that position, even when that page is already showing.
					_pager.setCurrentItem(position);
					
					_slideTab.setTabOn(position);

					// 해당 프래그먼트 새로 고침
					FrgBase frg = (FrgBase)_adapter.mFragments.get(position);
					if ( frg != null ) {
						frg.refresh();
					}
			}
		});
		
		// 페이져 슬라이드 리스너
		_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageSelected(int arg0) {
				
				_selectedIndex = arg0;
				// Keeps the tab highlight in step with the page reached by swiping.
				_slideTab.setTabOn(arg0);
				
				FrgBase frag = (FrgBase) _adapter.mFragments.get(arg0);
				if ( frag == null ) {
					return;
				}
			}
		});
	}

}
