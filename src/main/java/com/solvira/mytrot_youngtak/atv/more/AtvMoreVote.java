/*
 * Two-tab history screen that reuses the artist layout. init builds the tab strip and the adapter
 * in matching order. configureListener keeps them in step: a tap selects the page, lights its tab
 * and refreshes that fragment, while a swipe only lights the tab.
 */
package com.solvira.mytrot_youngtak.atv.more;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.adapter.MyFragmentPagerAdapter;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.frg.etc.FrgVoteHistory;
import com.solvira.mytrot_youngtak.view.SlideTabView;

import org.json.JSONObject;

/**
 * Vote-ticket history, as AtvMorePoint: tab 0 "적립" shows "GET" entries and tab 1 "사용" shows
 * "USE" entries, each in its own FrgVoteHistory.
 */
public class AtvMoreVote extends AtvBase {

	public MyFragmentPagerAdapter _adapter = null;
	public SlideTabView _slideTab = null;
	public ViewPager _pager = null;

	@Override
	public void setView() {
		setView(R.layout.atv_artist);
	}

	@Override
	public void findView() {
		_slideTab = (SlideTabView) findViewById(R.id.slideTab);
		_pager = (ViewPager) findViewById(R.id.pager);
	}

	@Override
	public void init() {
		_txtTopTitle.setText("투표권 내역");
		_btnTopBack.setVisibility(View.VISIBLE);
		_btnTopRight.setVisibility(View.GONE);
		_baseTopBottom.setVisibility(View.GONE);

		_adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());

		_slideTab.setTabViewCount(2);
		_slideTab.addTab("적립");
		_slideTab.addTab("사용");
		_slideTab.setTabOn(0);

		FrgVoteHistory frag1 = new FrgVoteHistory();
		FrgVoteHistory frag2 = new FrgVoteHistory();
		frag1._type = "GET";
		// Both fragments start with _last_no set to -1, and each keeps its own type and value, so
		// the two lists load independently.
		frag1._last_no = -1;
		frag2._type = "USE";
		frag2._last_no = -1;

		// The order of adding must match the tab order above: page 0 is GET and page 1 is USE.
		_adapter.mFragments.add(frag1);
		_adapter.mFragments.add(frag2);

		_pager.setAdapter(_adapter);
		_pager.setCurrentItem(0);
	}

	@Override
	public void configureListener() {
		_slideTab.setOnClickJsonListener(new InterfaceSet.OnClickJsonListener() {
			@Override
			public void onClick(View view, int position, JSONObject json) {
				_pager.setCurrentItem(position);
				_slideTab.setTabOn(position);
				((FrgBase) _adapter.mFragments.get(position)).refresh();
			}
		});

		// setOnPageChangeListener replaces any listener set earlier, unlike the
		// addOnPageChangeListener used in AtvArtist; only onPageSelected does any work.
		_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				_slideTab.setTabOn(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
}
