/*
 * Routes touch events from the pager's vertical scroll view to PagerLayout.handleTouch. Events
 * from any other view return false, so that view handles them normally.
 */
package com.tnkfactory.ad.pub.banner;

import android.view.MotionEvent;
import android.view.View;

public final class VerticalTouchListener implements View.OnTouchListener {

	public final PagerLayout layout;

	public VerticalTouchListener(PagerLayout layout) {
		this.layout = layout;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (view != layout.verticalScroll) {
			return false;
		}
		return PagerLayout.handleTouch(layout, event);
	}

}
