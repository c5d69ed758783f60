/*
 * Steps PagerLayout's horizontal scroll on each frame. Each run applies the scroller's current
 * offset to the horizontal scroll view and reposts itself through the layout until the scroller
 * finishes.
 */
package com.tnkfactory.ad.pub.banner;

public final class HorizontalScrollTask implements Runnable {

	public final PagerLayout layout;

	public HorizontalScrollTask(PagerLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		if (layout.scroller.computeScrollOffset()) {
			layout.horizontalScroll.scrollTo(layout.scroller.getCurrX(), layout.scroller.getCurrY());
		}
		if (!layout.scroller.isFinished()) {
			layout.post(this);
		}
	}

}
