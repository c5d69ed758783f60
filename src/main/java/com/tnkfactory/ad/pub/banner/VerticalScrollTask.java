/*
 * Steps PagerLayout's vertical scroll on each frame. Each run applies the scroller's current
 * offset to the vertical scroll view and reposts itself through the layout until the scroller
 * finishes.
 */
package com.tnkfactory.ad.pub.banner;

public final class VerticalScrollTask implements Runnable {

	public final PagerLayout layout;

	public VerticalScrollTask(PagerLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		if (layout.scroller.computeScrollOffset()) {
			layout.verticalScroll.scrollTo(layout.scroller.getCurrX(), layout.scroller.getCurrY());
		}
		if (!layout.scroller.isFinished()) {
			layout.post(this);
		}
	}

}
