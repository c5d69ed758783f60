/*
 * Routes touch events from the pager's horizontal scroll view to PagerLayout.handleTouch. Events
 * from any other view return false, so that view handles them normally.
 */
package com.tnkfactory.ad.pub.banner;

import android.view.MotionEvent;
import android.view.View;

public final class HorizontalTouchListener implements View.OnTouchListener {

	public final PagerLayout layout;

	public HorizontalTouchListener(PagerLayout layout) {
		this.layout = layout;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (view != layout.horizontalScroll) {
			return false;
		}
		return PagerLayout.handleTouch(layout, event);
	}

}
