/*
 * Paging container that places its pages in a LinearLayout inside a ScrollView (action 1) or a
 * HorizontalScrollView, and snaps to pages spaced pageSize plus pageMargin pixels apart. Touch
 * listeners pass gestures to handleTouch, which on release picks a page from the drag direction
 * and the scroll position. scrollToPage then starts the shared Scroller and posts scrollTask,
 * which moves the scroll view one frame at a time. An optional auto-scroll runnable is created on
 * attach and removed on detach or touch down; it advances one page per period and wraps around. An
 * optional PageIndicator follows currentPage.
 */
package com.tnkfactory.ad.pub.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

public final class PagerLayout extends RelativeLayout {

	/**
	 * 1 means vertical and 0 horizontal. Later branches pick verticalScroll or horizontalScroll
	 * from this value.
	 */
	public int orientation = 0;
	public PageClipper pageClipper = null;
	public HorizontalScrollView horizontalScroll = null;
	public ScrollView verticalScroll = null;
	public PageIndicator indicator = null;
	/**
	 * Both positions are -1 while no gesture is tracked, and stopScroll resets them to -1.
	 */
	public float touchDownPos = -1f;
	public float touchLastPos = -1f;
	public int currentPage = 0;
	/**
	 * Pages sit pageSize + pageMargin apart, 850 pixels by default.
	 */
	public int pageMargin = 50;
	public int pageSize = 800;
	/**
	 * A larger value makes scrolls of the same distance take longer (see scrollToPage).
	 */
	public int durationScale = 1100;
	public Scroller scroller;
	public Runnable scrollTask;
	public LinearLayout content;

	/**
	 * A value of 0 or less turns off auto-scroll. It is read only when the view is attached, so it
	 * must be set before attach.
	 */
	public long autoScrollDelay = 0;
	public long autoScrollPeriod = 2000;
	public Runnable autoScrollTask = null;

	public PagerLayout(Context context, int action, int alignment) {
		super(context);

		// Action 1 builds the vertical pager and any other value the horizontal one. Alignment 1
		// or 2 moves the content to the start or end edge, and any other value keeps the default
		// placement.
		if (action == 1) {
			orientation = 1;
			RelativeLayout.LayoutParams lp =
					new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			verticalScroll = new ScrollView(context);
			verticalScroll.setLayoutParams(lp);
			verticalScroll.setVerticalScrollBarEnabled(false);
			verticalScroll.setHorizontalScrollBarEnabled(false);
			FrameLayout.LayoutParams lpChild =
					new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpChild.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			if (alignment == 1) {
				lpChild.gravity = Gravity.TOP | Gravity.LEFT;
			} else if (alignment == 2) {
				lpChild.gravity = Gravity.TOP | Gravity.RIGHT;
			}
			content = new LinearLayout(context);
			content.setLayoutParams(lpChild);
			content.setOrientation(LinearLayout.VERTICAL);
			verticalScroll.addView(content);
			addView(verticalScroll);
			scroller = new Scroller(verticalScroll.getContext(), new DecelerateInterpolator(2));
			scrollTask = new VerticalScrollTask(this);
			verticalScroll.setOnTouchListener(new VerticalTouchListener(this));
		} else {
			orientation = 0;
			RelativeLayout.LayoutParams lp =
					new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			horizontalScroll = new HorizontalScrollView(context);
			horizontalScroll.setLayoutParams(lp);
			horizontalScroll.setVerticalScrollBarEnabled(false);
			horizontalScroll.setHorizontalScrollBarEnabled(false);
			FrameLayout.LayoutParams lpChild =
					new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpChild.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			if (alignment == 1) {
				lpChild.gravity = Gravity.LEFT | Gravity.TOP;
			} else if (alignment == 2) {
				lpChild.gravity = Gravity.BOTTOM | Gravity.LEFT;
			}
			content = new LinearLayout(context);
			content.setLayoutParams(lpChild);
			content.setOrientation(LinearLayout.HORIZONTAL);
			horizontalScroll.addView(content);
			addView(horizontalScroll);
			scroller = new Scroller(horizontalScroll.getContext(), new DecelerateInterpolator(2));
			scrollTask = new HorizontalScrollTask(this);
			horizontalScroll.setOnTouchListener(new HorizontalTouchListener(this));
		}
	}

	@Override
	public final void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (autoScrollTask != null) {
			removeCallbacks(autoScrollTask);
		}
	}

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (autoScrollDelay > 0) {
			autoScrollTask = new Runnable() {
				@Override
				public final void run() {
					// Wraps after the last page: with 3 pages, page 2 is followed by page 0.
					if (getPageCount() == 0) {
						currentPage = 0;
					} else {
						currentPage = (currentPage + 1) % getPageCount();
					}
					scrollToPage(currentPage);
					if (indicator != null) {
						indicator.selectedIndex = currentPage;
						indicator.invalidate();
					}
					// The task reposts itself, so it runs until detach or a touch down removes it.
					// A new task starts only on the next attach.
					postDelayed(this, autoScrollPeriod);
				}
			};
			postDelayed(autoScrollTask, autoScrollDelay);
		}
	}

	/**
	 * Also copies the layout height (vertical) or width into durationScale, so layout params must
	 * be set before this call.
	 */
	public final void setPageMargin(int pageMargin) {
		this.pageMargin = pageMargin;
		if (orientation == 1) {
			durationScale = getLayoutParams().height;
		} else {
			durationScale = getLayoutParams().width;
		}
	}

	public final void setPageClipRound(int radius) {
		pageClipper = new PageClipper(radius);
	}

	/**
	 * Replaces any earlier indicator view. Its count is set from the pages present at this call.
	 */
	public final void setPageIndicator(PageIndicator indicator) {
		if (this.indicator != null) {
			removeView(this.indicator);
		}
		this.indicator = indicator;
		if (indicator != null) {
			indicator.setCount(getPageCount());
			addView(this.indicator);
		}
	}

	private int getCurrentScrollPosition() {
		if (orientation == 1) {
			return verticalScroll.getScrollY();
		} else {
			return horizontalScroll.getScrollX();
		}
	}

	/**
	 * Aborts a running snap and removes the queued scrollTask so it stops moving the scroll view,
	 * then clears the gesture positions.
	 */
	public final void stopScroll() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
			removeCallbacks(scrollTask);
		}
		touchDownPos = -1f;
		touchLastPos = -1f;
	}

	/**
	 * Clamps page into range and scrolls by the distance to page × (pageSize + pageMargin). The
	 * duration grows with distance but stays under 1000 ms: with durationScale 1100 and distance
	 * 850 it is 850 / 1950 × 1000 = 435 ms. With zero pages nothing happens.
	 */
	public final void scrollToPage(int page) {
		if (getPageCount() == 0) {
			return;
		}
		if (page < 0) {
			page = 0;
		} else if (page >= getPageCount()) {
			page = getPageCount() - 1;
		}
		int distance = (page * (pageSize + pageMargin)) - getCurrentScrollPosition();
		int time = (int) (((float) Math.abs(distance)) / (durationScale + ((float) Math.abs(distance))) * 1000f);
		if (orientation == 1) {
			scroller.startScroll(0, getCurrentScrollPosition(), 0, distance, time);
		} else {
			scroller.startScroll(getCurrentScrollPosition(), 0, distance, 0, time);
		}
		post(scrollTask);
	}

	/**
	 * Only ACTION_UP returns true, so the scroll view handles the drag itself but never sees the
	 * release, and the snap takes over.
	 */
	public static boolean handleTouch(PagerLayout layout, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL: {
				layout.stopScroll();
			} break;
			// A touch down stops auto-scroll for the rest of the attachment and cancels any
			// running snap.
			case MotionEvent.ACTION_DOWN: {
				if (layout.autoScrollTask != null) {
					layout.removeCallbacks(layout.autoScrollTask);
				}
				layout.stopScroll();
				final float line = (layout.orientation == 1)?event.getY():event.getX();
				layout.touchDownPos = line;
				layout.touchLastPos = line;
			} break;
			case MotionEvent.ACTION_MOVE: {
				final float line = (layout.orientation == 1)?event.getY():event.getX();
				layout.touchLastPos = line;
			} break;
			case MotionEvent.ACTION_UP: {
				// A positive delta means the finger moved toward the start, which selects the next
				// page. With pageSize 800 and margin 50, from 100 gives 900 / 850 = 1.05, so page
				// 1. Moving back from 1600 gives (800 / 850) + 1 = 1.94, so page 1.
				final float delta = layout.touchDownPos - layout.touchLastPos;
				final float from = layout.getCurrentScrollPosition();
				final float to = (delta > 0)
						?((from + layout.pageSize) / ((float) (layout.pageSize + layout.pageMargin)))
						:(((from - layout.pageSize) / ((float) (layout.pageSize + layout.pageMargin))) + 1);
				// The cast truncates toward zero, and scrollToPage clamps any value that is out of
				// range.
				layout.currentPage = (int) to;
				layout.scrollToPage(layout.currentPage);
				if (layout.indicator != null) {
					layout.indicator.selectedIndex = layout.currentPage;
					layout.indicator.invalidate();
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts only the children of content. The indicator is added to this layout, not to content,
	 * so it is never counted as a page.
	 */
	public final int getPageCount() {
		if (content == null) {
			return 0;
		}
		return content.getChildCount();
	}

	public final int getCurrentPage() {
		return currentPage;
	}

}
