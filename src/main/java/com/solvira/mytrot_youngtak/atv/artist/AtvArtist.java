/*
 * Builds the singer and trot screen. init fills the pager adapter with one fragment per tab, in
 * tab order. configureListener then keeps the tab strip and the pager in step both ways: a tap
 * moves the pager, and a swipe lights the matching tab.
 */
package com.solvira.mytrot_youngtak.atv.artist;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.adapter.MyFragmentPagerAdapter;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.frg.FrgBase;
import com.solvira.mytrot_youngtak.frg.artist.FrgArtist;
import com.solvira.mytrot_youngtak.frg.artist.FrgTrot;
import com.solvira.mytrot_youngtak.view.SlideTabView;

import org.json.JSONObject;

/**
 * Bottom tab 2: two tabs over a pager, the singers (FrgArtist) and the trot videos (FrgTrot).
 */
public class AtvArtist extends AtvBase {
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
        _menuIndex = 1;
        _canFinish = true;

        _txtTopTitle.setText("가수");

        _adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());

        // Tab i and page i are the same fragment.
        _slideTab.setTabViewCount(2);
        _slideTab.addTab("가수");
        _slideTab.addTab("트롯트");
        // The strip and the pager both start at index 0, so the highlighted tab and the shown page
        // agree on first display.
        _slideTab.setTabOn(0);

        _adapter.mFragments.add(new FrgArtist());
        _adapter.mFragments.add(new FrgTrot());

        _pager.setAdapter(_adapter);
        _pager.setCurrentItem(0);
    }

    @Override
    public void configureListener() {
        _slideTab.setOnClickJsonListener(new InterfaceSet.OnClickJsonListener() {
            @Override
            public void onClick(View view, int index, JSONObject json) {
                // A tap also calls refresh on that page's fragment, so tapping the tab already
                // showing reloads it. The cast to FrgBase means every page added here must extend
                // FrgBase.
                _pager.setCurrentItem(index);
                _slideTab.setTabOn(index);
                ((FrgBase) _adapter.mFragments.get(index)).refresh();
            }
        });

        _pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe only moves the highlight; unlike a tap, it does not refresh the
                // fragment.
                _slideTab.setTabOn(position);
            }
        });
    }
}
