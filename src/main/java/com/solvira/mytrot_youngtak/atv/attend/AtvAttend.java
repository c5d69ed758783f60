/*
 * Shows a two-page attendance screen: a slide tab strip above a ViewPager that holds a
 * personal-attendance fragment and a ranking fragment. init creates the tabs and fills the
 * adapter's fragment list in the same order, so tab index i and page index i refer to the same
 * fragment. Tapping a tab moves the pager and refreshes that page's fragment. Swiping the pager
 * highlights the matching tab and records the index. configureListener and init both use _slideTab
 * and _pager, so findView must have run before either.
 */
package com.solvira.mytrot_youngtak.atv.attend;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.adapter.MyFragmentPagerAdapter;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.frg.attend.FrgAttend;
import com.solvira.mytrot_youngtak.frg.attend.FrgAttendMy;
import com.solvira.mytrot_youngtak.view.SlideTabView;

import org.json.JSONObject;

public class AtvAttend extends AtvBase {
	/**
	 * Updated in onPageSelected, so it follows both swipes and tab taps that change the page; it
	 * starts at 0.
	 */
	public int _selectedIndex;
	public MyFragmentPagerAdapter _adapter = null;
	public SlideTabView _slideTab = null;
	public ViewPager _pager = null;

	@Override
	public void setView() {
		setView(R.layout.atv_artist);
	}

	@Override
	public void configureListener() {

		_slideTab.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				} else {
				}
				// Returning false leaves the touch unconsumed, so the tab view still does its own
				// touch and click handling.
				return false;
			}
		});
		_slideTab.setOnClickJsonListener(new InterfaceSet.OnClickJsonListener() {
			@Override
			public void onClick(View view, int index, JSONObject jItem) {
				_pager.setCurrentItem(index);
				_slideTab.setTabOn(index);

				// The tab index is used directly as the fragment index, which relies on init
				// adding tabs and fragments in the same order.
				Fragment frg = (Fragment) _adapter.mFragments.get(index);
				if (frg != null) {
					((FrgBase) frg).refresh();
				}
			}
		});

		_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				switch (arg0) {
				case 1:
				case 2:
					break;
				case ViewPager.SCROLL_STATE_IDLE:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				_selectedIndex = arg0;
				_slideTab.setTabOn(arg0);

				FrgBase frg = (FrgBase) (Fragment) _adapter.mFragments.get(arg0);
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
		_canFinish = false;

		_txtTopTitle.setText("출석부");

		_btnTopBack.setVisibility(View.VISIBLE);
		_btnTopRight.setVisibility(View.GONE);

		_baseTopBottom.setVisibility(View.GONE);

		_adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());

		// Two tabs match the two fragments added below; for example, tapping tab 1 shows page 1,
		// the ranking fragment.
		_slideTab.setTabViewCount(2);
		_slideTab.addTab("내 출석");
		_slideTab.addTab("출석 랭킹");
		_slideTab.setTabOn(0);

		FrgAttendMy frgMy = new FrgAttendMy();
		FrgAttend frgRanking = new FrgAttend();
		_adapter.mFragments.add(frgMy);
		_adapter.mFragments.add(frgRanking);

		// The adapter is attached only after both fragments are in its list, so the pager sees a
		// count of 2 from the start.
		_pager.setAdapter(_adapter);
		_pager.setCurrentItem(0);
	}
}
