/*
 * Wraps an inflated ad layout and wires its child views to ad behaviour. At construction it adds
 * the layout, then for each supplied view set it attaches click, touch or video listeners to those
 * views actually found in the tree, sorts positioned keys into left, right, top and bottom lists,
 * and hooks video progress. Later events such as taps, progress and skips become messages on
 * eventHandler, which stays null until assigned from outside, so events are dropped until then.
 * Keyed views are looked up through viewIdsByKey and can be shown or hidden with direction-based
 * animations.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.pub.banner.ViewGroupUtilsApi14;

import com.tnkfactory.ad.pub.banner.ActionClickListener;
import com.tnkfactory.ad.pub.banner.ActionClickListener2;
import com.tnkfactory.ad.pub.banner.AdItemType;
import com.tnkfactory.ad.pub.banner.ButtonClickListener;
import com.tnkfactory.ad.pub.banner.FallbackClickListener;
import com.tnkfactory.ad.pub.banner.GroupClickListener;
import com.tnkfactory.ad.pub.banner.Strings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class AdLayout extends RelativeLayout {
    /**
     * These are filled only when positions is non-empty; otherwise all four stay null.
     */
    public ArrayList<String> leftIds;
    public ArrayList<String> rightIds;
    public ArrayList<String> topIds;
    public ArrayList<String> bottomIds;
    public Set<AdItemType> actionItems;
    public Map<String, Integer> viewIdsByKey;
    public Map<String, String> directions;
    public ArrayList<View> allViews;
    public Handler eventHandler;
    /**
     * Holds the last view from allViews found in the tree, in the set's iteration order.
     */
    public View firstView;
    // Makes firstView visible once the delayed message arrives.
    public Handler delayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (firstView != null) {
                firstView.setVisibility(VISIBLE);
            }
        }
    };

    public AdLayout(Context context, View layoutView, Set<View> allViews, Set<View> tapViews, Set<View> touchViews, Set<View> videoViews, Set<View> groupViews, Set<AdItemType> actionItems, Map<String, String> directions, Map<String, Integer> viewIdsByKey, Map<String, String> positions, AdResponse response) {
        super(context);
        this.leftIds = null;
        this.rightIds = null;
        this.topIds = null;
        this.bottomIds = null;
        this.actionItems = null;
        this.viewIdsByKey = null;
        this.directions = null;
        this.allViews = null;
        this.eventHandler = null;
        this.viewIdsByKey = viewIdsByKey;
        this.directions = directions;
        this.actionItems = actionItems;
        // Copies the set, so showAllViews works on a fixed list that includes views not found in
        // the tree.
        this.allViews = new ArrayList<>(allViews);
        // This must come before the loops: findViewById only searches this layout's subtree, so a
        // view counts as present only once layoutView is attached.
        addView(layoutView);
        // Views whose IDs aren't in the tree are skipped and get no listener.
        for (View view : allViews) {
            if (findViewById(view.getId()) != null) {
                view.setVisibility(VISIBLE);
                this.firstView = view;
                view.setOnClickListener(new ButtonClickListener(this));
                if (response.vdoIconUrls == null) {
                    // A message is posted once per found view, so several views mean several
                    // messages, each reshowing firstView after 10 seconds.
                    this.delayHandler.sendEmptyMessageDelayed(0, 10000L);
                }
            }
        }
        for (View view : tapViews) {
            if (findViewById(view.getId()) != null) {
                view.setOnClickListener(new ActionClickListener(this));
            }
        }
        int position = response.position;
        // Position 0 gives a plain click fallback; any other value uses a gesture listener that
        // reports single taps with the view's tag as the index.
        for (View view : touchViews) {
            if (findViewById(view.getId()) != null) {
                if (position == 0) {
                    view.setOnClickListener(new FallbackClickListener(this));
                } else {
                    view.setOnTouchListener(new GestureTouchListener(view));
                }
            }
        }
        for (View view : videoViews) {
            if (findViewById(view.getId()) != null) {
                // A VideoView gets an action adapter bound to this layout, which toggleView later
                // casts back to reach its owner.
                if (view instanceof VideoView) {
                    ((VideoView) view).setVideoActionListener(new VideoActionAdapter(this));
                } else {
                    view.setOnClickListener(new ActionClickListener2(this));
                }
            }
        }
        for (View view : groupViews) {
            if (findViewById(view.getId()) != null) {
                view.setOnClickListener(new GroupClickListener(this));
            }
        }
        if (positions.size() > 0) {
            this.leftIds = new ArrayList();
            this.rightIds = new ArrayList();
            this.topIds = new ArrayList();
            this.bottomIds = new ArrayList();
            // Keys are sorted by the first letter of their position: left, right, top or bottom.
            Iterator it = positions.keySet().iterator();
            while (it.hasNext()) {
                String next = (String) it.next();
                String str = positions.get(next);
                // Example: "left" and "l" both go to leftIds, "Top" goes nowhere because the check
                // is case-sensitive, and null or empty values are skipped.
                if (str != null && str.length() != 0) {
                    if (str.startsWith("l")) {
                        this.leftIds.add(next);
                    } else if (str.startsWith("r")) {
                        this.rightIds.add(next);
                    } else if (str.startsWith("t")) {
                        this.topIds.add(next);
                    } else if (str.startsWith("b")) {
                        this.bottomIds.add(next);
                    }
                }
            }
        }
        // Only a VideoView under this key gets a listener, and its remaining seconds reach
        // eventHandler as message secondsLeft + 100.
        View videoView = findViewByKey(Strings.a("c77c179fed549e"));
        if (videoView instanceof VideoView) {
            ((VideoView) videoView).setVideoProgressListener(new VideoProgressAdapter(this));
        }
        // Same forwarding for a CarouselView found under this key.
        View carouselView = findViewByKey(Strings.a("c77c1899fc458469f6"));
        if (carouselView instanceof CarouselView) {
            ((CarouselView) carouselView).setVideoProgressListener(new VideoProgressForwarder(this));
        }
    }

    /**
     * Does nothing while eventHandler is null.
     */
    public static void sendEvent(AdLayout layout, int what) {
        Handler handler = layout.eventHandler;
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * The tag must be a String or null; a null tag does nothing.
     */
    public static void toggleByTag(AdLayout layout, View view) {
        String tag = (String) view.getTag();
        if (tag != null) {
            layout.toggleView(tag);
        }
    }

    // Sends message 1 with the view's numeric tag (0 when missing or not a number).
    public static void sendIndexEvent(AdLayout layout, View view) {
        int index;
        if (view != null) {
            // This cast sits outside the try, so a non-String tag throws; a null or non-numeric
            // tag makes parseInt fail and gives 0. Example: tag "3" sends what 1 with arg1 3.
            String tag = (String) view.getTag();
            try {
                index = Integer.parseInt(tag);
            } catch (Exception e) {
                index = 0;
            }
        } else {
            index = 0;
        }
        if (layout.eventHandler != null) {
            Message message = layout.eventHandler.obtainMessage(1, index, 0);
            layout.eventHandler.sendMessage(message);
        }
    }

    public final class GestureTouchListener implements OnTouchListener {
        public GestureDetector gestureDetector;

        public GestureTouchListener(View view) {
            // The touch listener returns false on the down event because
            // SimpleOnGestureListener.onDown does, so the view must be clickable to consume the
            // down and keep receiving the rest of the gesture.
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public final boolean onSingleTapUp(MotionEvent motionEvent) {
                    AdLayout.sendIndexEvent(AdLayout.this, view);
                    return true;
                }
            });
        }

        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            return gestureDetector.onTouchEvent(motionEvent);
        }
    }

    /**
     * Toggles a keyed view between INVISIBLE and VISIBLE with an animation. A GONE view or an
     * unknown key is left alone, and a VideoView is never hidden but is started instead.
     */
    public final void toggleView(String key) {
        View view2 = findViewByKey(key);
        if (view2 != null) {
            String direction;
            if (view2 instanceof VideoView) {
                VideoView videoView = (VideoView) view2;
                // Without a player nothing happens. The listener must be a VideoActionAdapter,
                // whose owner then toggles the view keyed by this video's tag.
                if (videoView.player != null) {
                    VideoView.ActionListener listener = videoView.actionListener;
                    if (listener != null && videoView.actionEnabled) {
                        toggleByTag(((VideoActionAdapter) listener).owner, videoView);
                    }
                    videoView.hidden = true;
                    videoView.userStarted = true;
                    videoView.player.play();
                    if (videoView.playToggle != null) {
                        videoView.playToggle.setChecked(true);
                        // scheduleHide(700) runs only when a play toggle exists, and that toggle
                        // is first set checked to match playback.
                        videoView.scheduleHide(700L);
                        return;
                    }
                    return;
                }
                return;
            }
            Animation animation = null;
            int v = view2.getVisibility();
            if (v == INVISIBLE) {
                view2.setVisibility(VISIBLE);
                // The show animation comes from a helper given the untrimmed direction, which may
                // be null; with no animation the view simply appears.
                animation = ViewGroupUtilsApi14.a_5(this.directions.get(key));
                if (animation != null) {
                    view2.startAnimation(animation);
                    return;
                }
                return;
            } else if (view2.getVisibility() == VISIBLE) {
                view2.setVisibility(INVISIBLE);
                direction = this.directions.get(key);
                if (direction != null) {
                    // The match is trimmed and case-sensitive: " top " picks the top animation,
                    // while "Top" or a missing entry hides the view without one.
                    switch (direction.trim()) {
                        case "top":
                            animation = ViewGroupUtilsApi14.h();
                            break;
                        case "bottom":
                            animation = ViewGroupUtilsApi14.a();
                            break;
                        case "left":
                            animation = ViewGroupUtilsApi14.d();
                            break;
                        case "right":
                            animation = ViewGroupUtilsApi14.f();
                            break;
                    }
                }
                if (animation != null) {
                    view2.startAnimation(animation);
                    return;
                }
                return;
            } else {
                return;
            }
        }
    }

    public final void showAllViews() {
        for (View view : this.allViews) {
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns null when the key has no ID or when no view with that ID is in this layout.
     */
    public final View findViewByKey(String key) {
        Integer num = this.viewIdsByKey.get(key);
        if (num != null) {
            return findViewById(num);
        }
        return null;
    }

    /**
     * Does nothing when findViewByKey returns null.
     */
    public final void setViewBackground(String key, int color) {
        View view = findViewByKey(key);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }
}
