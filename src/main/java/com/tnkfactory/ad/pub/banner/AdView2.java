/*
 * Builds an ad view from an AdResponse and drives it through its life. The constructor asks
 * AdLayoutBuilder for the content layout, picks an entrance animation from an effect number, and
 * binds images, embedded web content, video, carousel, rating and text views. It then gives one
 * MessageHandler to the layout and to every AdWebView and MraidView inside it. Once the view is
 * attached to a window, the layout and scroll listeners and a 100 ms delayed check lead to
 * restartIfVisible, which removes both listeners and calls startAnimations. Messages posted to the
 * handler then stop the view, show notices, open pages or send action requests.
 */
package com.tnkfactory.ad.pub.banner;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tnkfactory.ad.pub.banner.ViewGroupUtilsApi14;

import com.tnkfactory.ad.pub.AdLayout;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.CarouselView;
import com.tnkfactory.ad.pub.VideoView;
import com.tnkfactory.ad.pub.device.ActionRequest;
import com.tnkfactory.ad.pub.device.ContentLoader;
import com.tnkfactory.ad.pub.device.RedirectThread;
import com.tnkfactory.ad.pub.mraid.MraidView;
import com.tnkfactory.ad.pub.tracking.EventTracker;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 광고 뷰
 *
 */
public abstract class AdView2 extends RelativeLayout {

    /**
     * True gives the interstitial window FLAG_FULLSCREEN; false keeps the status bar above the ad.
     */
    public static boolean fullScreen = false;

    /**
     * 광고 등장 애니메이션
     */
    public Animation showAnimation = null;
    /**
     * 효과 번호에 따른 두번째 애니메이션
     */
    public Animation loopAnimation = null;

    /**
     * Receives onShow from startAnimations and onClick from onItemClick; ResponseCallback also
     * reports action results to it.
     */
    public AdListener2 callback = null;
    /**
     * 광고 정보
     */
    public AdResponse ad = null;
    /**
     * Created at the end of the constructor and handed to the layout, AdWebView and MraidView
     * children, so their events come back through MessageHandler.
     */
    public MessageHandler handler = null;
    /**
     * Set when the response forces network playback, and cleared after an action of type 100 is
     * sent.
     */
    public boolean videoStarted = false;
    
    /**
     * Zero means the ad has not been shown yet; startAnimations sets it once, and showNotice
     * measures its delay from it.
     */
    public long lastShownTime = 0;
    public AdLayout contentView = null;
    public Map<String, Object> extraParams = null;
    /**
     * True only when the layout was built and added; stopAnimations clears it, and from then on
     * MessageHandler drops every message.
     */
    public boolean attached = false;

    /**
     * When non-null, showNotice treats it as a NoticeOverlay and adds a sliding action button;
     * when null, a notice becomes an immediate click.
     */
    public ClickListener overlay = null;
    
    /**
     * Non-null from attach until removeListeners runs; restartIfVisible needs this one and
     * scrollListener both set.
     */
    public VisibilityLayoutListener layoutListener = null;
    public VisibilityScrollListener scrollListener = null;

    
    /**
     * If the layout can't be built, the constructor returns early with attached false and with ad,
     * the animations and handler left null.
     */
    public AdView2(Context context, int productId, int adFormat, AdResponse r, boolean isDebugMode) {
        super(context);

        /*
         * 광고뷰를 생성한다.
         */
        try {
        	this.contentView = AdLayoutBuilder.createAdView(context, productId, adFormat
                    , r.configObject, r.bannerConfig, r.eventArray, isDebugMode, r);
            
            // A null layout ends construction here, before ad is assigned.
            if (this.contentView == null) {
                attached = false;
                return;
            }

            attached = true;
            addView(contentView);
        } catch (Exception e) {
            e.printStackTrace();
            attached = false;
            return;
        }

        // ad is assigned only after the layout has been added, so every later step can rely on
        // contentView being non-null.
        ad = r;
        
        // 에니메이션 효과를 설정한다.
        int effect = ad.rewardCount;
        // A zero effect number is replaced by one from 1 to 9 taken from the clock; for example, a
        // time of 1000 ms gives 1000 % 9 = 1, so effect 2.
        if (effect == 0) {
            effect = (int) (System.currentTimeMillis() % 9) + 1;
        }

        // 광고 등장 애니메이션
        switch (effect) {
            // Effect 1, and any number outside 2 to 9, matches no case and leaves showAnimation
            // null, so activate calls onReady at once; effect 2 is a 200 ms fade-in.
            case 2:
                AlphaAnimation a2 = new AlphaAnimation(0.0f, 1.0f);
                a2.setDuration(200);
                showAnimation = a2;
                break;
            case 3:
                showAnimation = ViewGroupUtilsApi14.b();
                break;
            case 4:
                showAnimation = ViewGroupUtilsApi14.g();
                break;
            case 5:
                showAnimation = ViewGroupUtilsApi14.c();
                break;
            case 6:
                showAnimation = ViewGroupUtilsApi14.e();
                break;
            case 7:
                // Two full turns while growing from nothing around the centre; the set's 500 ms
                // duration applies to both children.
                RotateAnimation a71 = new RotateAnimation(0, 720
                        , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                ScaleAnimation a72 = new ScaleAnimation(0, 1, 0, 1
                        , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                AnimationSet as7 = new AnimationSet(false);
                as7.addAnimation(a71);
                as7.addAnimation(a72);
                as7.setDuration(500);
                showAnimation = as7;
                break;
            case 8:
                // Grows from 20% size around the centre while fading in, over 300 ms.
                ScaleAnimation a81 = new ScaleAnimation(0.2f, 1, 0.2f, 1
                        , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                AlphaAnimation a82 = new AlphaAnimation(0, 1);
                AnimationSet as8 = new AnimationSet(false);
                as8.addAnimation(a81);
                as8.addAnimation(a82);
                as8.setDuration(300);
                showAnimation = as8;
                break;
            case 9:
                // Shrinks from double size to normal while fading in, over 300 ms.
                ScaleAnimation a91 = new ScaleAnimation(2, 1, 2, 1
                        , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                AlphaAnimation a92 = new AlphaAnimation(0f, 1f);
                AnimationSet as9 = new AnimationSet(false);
                as9.addAnimation(a91);
                as9.addAnimation(a92);
                as9.setDuration(300);
                showAnimation = as9;
                break;
        }

        // 효과 번호에 따른 두번째 애니메이션을 가져온다.
        loopAnimation = ViewGroupUtilsApi14.a(effect);

        
        if (contentView != null) {
            // 배경 이미지를 바인딩한다.
            for (String key : ad.images.keySet()) {
            	// Each image entry is matched to the layout view under the same key; a missing
            	// view gives null, and the entry is skipped.
            	AdImages img = ad.images.get(key);
            	if (img != null) {
            		View view = contentView.findViewByKey(key);
            		Bitmap bm = img.primaryImage;
            		if (view instanceof ImageView) {
            			if (bm != null) {
            				ImageView imageView = (ImageView) view;
            				// 뷰와 이미지의 가로세로 비율로 스케일 방식을 정한다.
            				if (imageView.getScaleType() == ImageView.ScaleType.MATRIX) {
            					// A MATRIX scale type makes the code choose crop or fit by
            					// comparing the aspect ratios of the view and the bitmap, taken
            					// from the layout params' width and height.
            					double bmWidth = bm.getWidth();
            					int bmHeight = bm.getHeight();
            					double viewRatio = (double) imageView.getLayoutParams().width
            							/ imageView.getLayoutParams().height;
            					double imageRatio = bmWidth / bmHeight;
            					// For a view 600x300 (ratio 2) and an image 800x200 (ratio 4), the
            					// wide-view branch finds the image wider and picks CENTER_CROP.
            					// For a view 300x600 (ratio 0.5) and an image 400x400 (ratio 1),
            					// the tall-view branch negates the test and picks FIT_CENTER.
            					imageView.setScaleType((viewRatio <= 1.0 ? !(imageRatio > viewRatio) : imageRatio > viewRatio)
            							? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
            				}
            				imageView.setImageBitmap(bm);

            				// For this one image key, the views listed as left, right, top and
            				// bottom fill take the bitmap's edge colour. Edge indices 2, 3, 0 and
            				// 1 are used for left, right, top and bottom.
            				if (Strings.get("c77c089be85694").equals(key)) {
                                // 좌,우,상,하 4 방향 픽셀색이다.
            					if (contentView.leftIds != null && contentView.leftIds.size() > 0) {
                                    int c = AdUtils.getEdgePixel(bm, 2);
                                    for (String vid : contentView.leftIds) {
                                        contentView.setViewBackground(vid, c);
                                    }
                                }

                                if (contentView.rightIds != null && contentView.rightIds.size() > 0) {
                                    int c = AdUtils.getEdgePixel(bm, 3);
                                    for (String vid : contentView.rightIds) {
                                        contentView.setViewBackground(vid, c);
                                    }
                                }

                                if (contentView.topIds != null && contentView.topIds.size() > 0) {
                                    int c = AdUtils.getEdgePixel(bm, 0);
                                    for (String vid : contentView.topIds) {
                                        contentView.setViewBackground(vid, c);
                                    }
                                }

                                if (contentView.bottomIds != null && contentView.bottomIds.size() > 0) {
                                    int c = AdUtils.getEdgePixel(bm, 1);
                                    for (String vid : contentView.bottomIds) {
                                        contentView.setViewBackground(vid, c);
                                    }
                                }
            				}
            			}
            		} else if (view != null) {
            			// 두번째 이미지가 있으면 눌림(토글은 체크) 상태의 배경으로 쓴다.
            			Resources res = view.getContext().getResources();
            			Drawable drawable;
            			// With no primary image, the view's background is cleared.
            			if (img.primaryImage == null) {
            				drawable = null;
            			} else if (img.secondaryImage == null) {
            				drawable = new BitmapDrawable(res, img.primaryImage);
            			} else {
            				// The second image becomes the checked state for a ToggleButton and
            				// the pressed state for any other view.
            				StateListDrawable states = new StateListDrawable();
            				if (view instanceof ToggleButton) {
            					states.addState(new int[]{android.R.attr.state_checked},
            							new BitmapDrawable(res, img.secondaryImage));
            				} else {
            					states.addState(new int[]{android.R.attr.state_pressed},
            							new BitmapDrawable(res, img.secondaryImage));
            				}
            				// The empty state set matches every state, so it is added last; a
            				// StateListDrawable uses the first state that matches.
            				states.addState(new int[0], new BitmapDrawable(res, img.primaryImage));
            				drawable = states;
            			}
            			view.setBackground(drawable);
            		}
            	}
            	if (key.equals(Strings.get("c77c089be85694")) && img != null) {
            		Bitmap bm = img.primaryImage;
            	}
            }

            // The response's own web content is placed into a container chosen by ad format.
            if (r.handler != null) {
                View adhandlerView = null;
                // Formats 4 and 5 use different container keys. Any other format only logs, so the
                // web content is never added.
                if (r.adFormat == 4) {
                    adhandlerView = contentView.findViewByKey(Strings.get("c77c0982e45d"));
                } else if (r.adFormat == 5) {
                    adhandlerView = contentView.findViewByKey(Strings.get("c77c0c84e85895"));
                } else {
                    Log.e("TNK_AD", "can't find webview");
                }

                if (adhandlerView instanceof ViewGroup) {
                    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                            , FrameLayout.LayoutParams.MATCH_PARENT);
                    r.handler.setLayoutParams(p);
                    ((ViewGroup) adhandlerView).addView(r.handler);

                    // The redirect markup is loaded here, with serverUrl as base, only when
                    // interval is 3 or more. At interval 3, startAnimations also loads content at
                    // once; above 3, it waits for the page to load.
                    if (r.interval >= 3) {
                        r.handler.loadDataWithBaseURL(r.serverUrl, r.redirectUrl, "text/html", "utf-8", null);
                    }
                }

            }

            // 비디오 동영상
            if (r.localUrl != null) {
                VideoView player = null;
                View videoView = contentView.findViewByKey(Strings.get("c77c179fed549e"));
                if (videoView instanceof VideoView) {
                    player = (VideoView) videoView;
                }

                // The player needs a VideoView at the video key; any other view type leaves the
                // video unbound.
                if (player != null) {
                    player.setAdData(r);

                    // Auto-start depends on networkMode being 1, which also decides the carousel's
                    // auto-start below.
                    player.setAutoStart(r.networkMode == 1);
                    player.setMediaPath(r.localUrl);
                    // forceNetwork 1 marks playback as already started, both on this view and on
                    // the player.
                    if (r.forceNetwork == 1) {
                        videoStarted = true;
                        player.playStarted = true;
                    }

                    if (r.extraFlag == 1) {
                        // 음소거가 시작되도록 한다.
                        player.setMuteOnStart(true);
                    }
                }
            }

            // packageName is passed to a CarouselView, when there is one, as its YouTube id.
            if (r.packageName != null) {
                View carouselView = contentView.findViewByKey(Strings.get("c77c1899fc458469f6"));
                if (carouselView instanceof CarouselView) {
                    ((CarouselView) carouselView).setAutoStart(r.networkMode == 1);
                    ((CarouselView) carouselView).setYoutubeId(r.packageName);
                }
            }

            // A rating is shown only when ratio is above zero. Each of the two keys accepts either
            // a RatingBar or a TextView, checked in a different order.
            if (r.ratio > 0) {
                // 앱 레이팅 표시
                final View ratingObj = contentView.findViewByKey(Strings.get("c77c1397fd589f6c"));
                if (ratingObj instanceof RatingBar) {
                    ((RatingBar) ratingObj).setRating(r.ratio);
                } else if (ratingObj instanceof TextView) {
                    ((TextView) ratingObj).setText(String.valueOf(r.ratio));
                }

                // 앱 레이팅 표시
                final View ratingObj1 = contentView.findViewByKey(Strings.get("c86d0c84e8459865f4"));
                if (ratingObj1 instanceof TextView) {
                    ((TextView) ratingObj1).setText(String.valueOf(r.ratio));
                } else if (ratingObj1 instanceof RatingBar) {
                    ((RatingBar) ratingObj1).setRating(r.ratio);
                }
            }

            // setTextById does nothing when the string is null or the target isn't a TextView.
            setTextById(r.videoUrl, Strings.get("c77c159ffd5d94"));
            setTextById(r.videoUrl, Strings.get("c77c159ffd5d9439"));

            setTextById(r.vastUrl, Strings.get("c77c0593fa52"));
            setTextById(r.mediaUrl, Strings.get("c77c0593fa52c3"));

            setTextById(r.mediaText, Strings.get("c77c0282e8"));
            setTextById(r.mediaText, Strings.get("c77c0282e803"));
            
            if (r.vdoSkipOffset != null) {
                // "시:분:초" 또는 "분:초" 형식의 시간이 지난 뒤 지연 뷰를 보여준다.
                final AdLayout layout = contentView;
                // "01:02:03.500" drops the fraction and gives 3723 seconds; "1:30" gives 90. One
                // part or four parts give 0, and an unparsable number also gives 0.
                String[] parts = r.vdoSkipOffset.split(":");
                long seconds = 0;
                if (parts.length != 0) {
                    try {
                        if (parts.length == 3) {
                            int dot = parts[2].indexOf(".");
                            if (dot != -1) {
                                parts[2] = parts[2].substring(0, dot);
                            }
                            seconds += Integer.parseInt(parts[0]) * 3600;
                            seconds += Integer.parseInt(parts[1]) * 60;
                            seconds += Integer.parseInt(parts[2]);
                        } else if (parts.length == 2) {
                            seconds += Integer.parseInt(parts[0]) * 60;
                            seconds += Integer.parseInt(parts[1]);
                        }
                    } catch (NumberFormatException e) {
                        seconds = 0;
                    }
                }

                // Negative totals, such as "-1:00", skip the hiding entirely. Otherwise every view
                // in allViews is hidden and all are shown one second after the offset, so 90
                // seconds waits 91000 ms.
                if (seconds >= 0) {
                    long delay = (seconds + 1) * 1000;
                    for (View v : layout.allViews) {
                        v.setVisibility(View.GONE);
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(() -> layout.showAllViews(), delay);
                }
            }
        }

        // MessageHandler's Handler() is bound to the looper of the thread constructing this view.
        this.handler = new MessageHandler(this);
        contentView.eventHandler = handler;
        // Every AdWebView and MraidView in the layout gets the same handler, so their events
        // arrive at MessageHandler.handleMessage.
        for (AdWebView webView : AdUtils.findChildrenOfType(contentView, AdWebView.class)) {
            webView.setHandler(contentView.eventHandler);
        }
        for (MraidView mraidView : AdUtils.findChildrenOfType(contentView, MraidView.class)) {
            mraidView.setHandler(contentView.eventHandler);
        }
    }

    /**
     * Listeners are created only when null. Since detaching and restartIfVisible null them, a
     * later attach registers them again and resends the creativeView tracking URLs.
     */
    @Override
    public final void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	
        /*
         * 자동 재생 트리거를 한다.
         */
        if (layoutListener == null) {
        	// 레이아웃 리스너
        	layoutListener = new VisibilityLayoutListener(this);
	        // The global layout listener is registered on this view's ViewTreeObserver until
	        // removeListeners takes it off.
	        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    	
        /*
         * 가시성 자동 감응 리스너를 설정한다.
         */
        if (scrollListener == null) {
        	// 스크롤 리스너 
        	scrollListener = new VisibilityScrollListener(this);
            
            // 자동재생 노출 이벤트 
            if (ad.evtTrackUrls != null 
            		&& !ad.evtTrackUrls.creativeView.isEmpty()) {
            	// creativeView tracking URLs are sent each time the scroll listener is created,
            	// not only on the first attach.
            	EventTracker.getInstance().sendUrls(ad.evtTrackUrls.creativeView);
            }
            getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
        
        // 100ms 후 가시성을 확인한다.
        final AdView2 av = this;
        // A delayed visibility check catches a view that is already on screen, where no layout or
        // scroll event may follow.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
            	av.restartIfVisible();
            }
        }, 100);
    }
    
    /**
     * 에니메이션과 주기적 갱신을 시작한다.
     */
    public final void startAnimations() {
        /*
         * 최초 노출 시각을 기록하고 콘텐츠를 로딩한다.
         */
        if (lastShownTime == 0) {
            // Only the first call records the shown time and loads content; later calls skip this
            // block.
            lastShownTime = System.currentTimeMillis();

            final ContentLoader loader = new ContentLoader(getContext(), ad);

            // With redirect markup and a handler, an interval up to 3 loads at once, while a
            // larger interval defers loading to ContentPageListener once the page is done. Without
            // them, loading is immediate.
            if (!AdUtils.isBlank(ad.redirectUrl) && ad.handler != null) {
                if (ad.interval <= 3) {
                    loader.load();
                } else {
                    ad.handler.setPageListener(new ContentPageListener(loader));
                }
            } else {
                loader.load();
            }
        }

        /*
         * 예약된 동작을 지연 실행한다.
         */
        for (AdItemType timedAction : contentView.actionItems) {
            // Each timed action is posted with its own delay on every call, since this loop isn't
            // guarded by lastShownTime.
            contentView.postDelayed(new TimedActionTask(contentView, timedAction), timedAction.delay);
        }

        /*
         * 에니메이션 처리한다.
         */
        for (String key : contentView.directions.keySet()) {
            View obj = contentView.findViewByKey(key);
            // Views that are missing or not visible get no looping effect.
            if (obj == null || obj.getVisibility() != View.VISIBLE) {
                continue;
            }

            String action = contentView.directions.get(key);
            Animation animation = null;

            if (action != null) {
                // Action names are trimmed; any name other than the three below leaves the view
                // without animation.
                switch (action.trim()) {
                    case "shrink":
                        // Scales to half size and back every second, without end, speeding up
                        // toward the small end.
                        animation =
                                new ScaleAnimation(1, 0.5f, 1, 0.5f
                                        , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(1000);
                        animation.setRepeatCount(Animation.INFINITE);
                        animation.setRepeatMode(Animation.REVERSE);
                        animation.setInterpolator(new AccelerateInterpolator(4));
                        break;
                    case "blink":
                        // After a 2 s offset it fades out over 500 ms. Without REVERSE mode, each
                        // repeat restarts from opaque, and fill-after keeps the last frame when
                        // the animation ends.
                        animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(500);
                        animation.setRepeatCount(Animation.INFINITE);
                        animation.setFillAfter(true);
                        animation.setStartOffset(2000);
                        animation.setInterpolator(new AccelerateInterpolator(2));
                        break;
                    case "shake":
                        // A 10 px horizontal move that the CycleInterpolator turns into 7
                        // back-and-forth swings per 700 ms, starting after 2 s.
                        animation = new TranslateAnimation(0, 10, 0, 0);
                        animation.setDuration(700);
                        animation.setRepeatCount(Animation.INFINITE);
                        animation.setRepeatMode(Animation.REVERSE);
                        animation.setInterpolator(new CycleInterpolator(7));
                        animation.setFillAfter(true);
                        animation.setStartOffset(2000);
                        break;
                }
            }

            if (animation != null) {
                obj.startAnimation(animation);
            }
        }

        /*
         * 콜백을 호출한다.
         */
        if (callback != null) {
            // onShow fires on every call, not just the first.
            callback.onShow();
        }
    }

    /*
     * 뷰가 보이고 리스너가 모두 등록되어 있으면 애니메이션을 시작한다.
     */
    private void restartIfVisible() {
    	 // Visibility is checked with AdUtils.isViewVisible and a true flag.
    	 if (AdUtils.isViewVisible(this, true)) {
             // If either listener is already gone, this call does nothing, so a second trigger
             // after start returns here.
             if (layoutListener == null || scrollListener == null) {
            	 return;
             }

             // Listeners are removed before startAnimations, so later triggers return early until
             // a new attach creates them again.
             removeListeners();
             startAnimations();
         }
    }

    public final void setTextById(String s, String id) {
        if (s != null) {
            final View obj = contentView.findViewByKey(id);

            if (obj instanceof TextView) {
                ((TextView) obj).setText(s);
            }
        }
    }

    /**
     * 광고를 준비한다.
     */
    public final void activate() {
        // Focus is enabled so that requestFocus below can succeed.
        setFocusableInTouchMode(true); 
        setFocusable(true);

        // With an entrance animation, focus and onReady wait for its duration; ad type 4 never
        // takes focus.
        if (showAnimation != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                	if (AdView2.this.ad.adType != 4) {
                		AdView2.this.requestFocus();
                	}
                    AdView2.this.onReady();
                }
            }, showAnimation.getDuration());

            startAnimation(showAnimation);
        } else {
        	if (AdView2.this.ad.adType != 4) {
        		requestFocus();
        	}
            onReady();
        }
        
    }

    /**
     * 광고가 준비되면 이 함수를 호출한다.
     */
    public void onReady() {
    }

    public final void onItemClick(int id) {
        // The target URL is filled from description, linkUrl, appName, the clicked id and
        // extraParams, then opened.
        String url = AdUtils.fillTemplate(ad.description, ad.linkUrl, ad.appName, id, extraParams);

        AdUtils.openWebPage(getContext(), url, true);

        // Click tracking URLs are sent on a separate RedirectThread, so the open isn't held up.
        if (ad.clickUrls != null) {
            new RedirectThread(ad.clickUrls).start();
        }

        if (callback != null) {
            callback.onClick();
        }
    }

    public final void showNotice(final int index, final String url) {
        // A null url logs and returns before linkUrl is touched.
        if (url == null) {
            Log.e("TNK_AD", "error #2103");
            return;
        }

        // linkUrl is updated even when the notice is then ignored, so a later click or message 1
        // uses the newest url.
        ad.linkUrl = url;

        /*
         * 아직 노출되지 않았으면 무시한다.
         */
        if (lastShownTime == 0) {
            // Before startAnimations has run, lastShownTime is zero and notices are dropped.
            return;
        }

        /*
         * 노출 후 지연 시간이 지나지 않았으면 무시한다.
         */
        if (System.currentTimeMillis() - lastShownTime < ad.delayMillis) {
            // With delayMillis 3000, a notice 2000 ms after showing is dropped, while one at 3500
            // ms goes on.
            return;
        }

        // Builds a green, single-line marquee button that calls onItemClick with the same index,
        // aligned right and vertically centred in a transparent layout.
        if (overlay != null) {
            final AdView2 av = this;
            TextView btn = new TextView(getContext());
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    av.onItemClick(index);
                }
            });

            // 오른쪽에서 나타나는 안내 버튼을 만든다.
            NoticeOverlay noticeOverlay = (NoticeOverlay) overlay;
            Context context = btn.getContext();
            RelativeLayout layout = new RelativeLayout(context);
            layout.setBackgroundColor(Color.parseColor("#00000000"));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btn.setLayoutParams(params);
            // 7 dp of horizontal padding is converted to pixels with the display metrics.
            btn.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.0f, context.getResources().getDisplayMetrics()), 0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.0f, context.getResources().getDisplayMetrics()), 0);
            btn.setGravity(Gravity.CENTER);
            btn.setMaxEms(7);
            btn.setSingleLine(true);
            btn.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            btn.setTextColor(AdUtils.createPressedColors("0xFFFFFFFF", "0xFF006B00"));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            btn.setText(TextResources.getInstance().actionText);
            GradientDrawable background = new GradientDrawable();
            background.setColor(AdUtils.createPressedColors("0xFF00BF00", "0xFF008F00"));
            btn.setBackground(background);
            // The button starts invisible so the branch below attaches the slide-in animation and
            // RevealAnimationListener before making it visible.
            btn.setVisibility(View.INVISIBLE);
            layout.addView(btn);

            if (btn.getVisibility() != View.VISIBLE) {
                Animation animation = ViewGroupUtilsApi14.a_5("right");
                animation.setAnimationListener(new RevealAnimationListener(btn));
                btn.setAnimation(animation);
                btn.setVisibility(View.VISIBLE);
                layout.setOnClickListener(null);
            }

            // The layout goes into the overlay host's container, with the overlay's own layout
            // params.
            noticeOverlay.host.container.addView(layout, noticeOverlay.layoutParams);
        } else {
            // Without an overlay, the notice acts as an immediate click.
            onItemClick(index);
        }
    }

    public final void removeListeners() {
    	// Each listener field is nulled after removal, so another call removes nothing and a later
    	// attach can register fresh ones.
    	if (layoutListener != null) {
    		getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    		layoutListener = null;
    	}
    	
        if (scrollListener != null) {
        	getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        	scrollListener = null;
        }
    }
    
    /**
     * 애니메이션을 중지한다.
     */
    public void stopAnimations(int code, boolean forceStop) {
        /*
         * 에니메이션 처리한다.
         */
        for (String key : contentView.directions.keySet()) {
            // Animations are cleared on every direction view, including hidden ones that
            // startAnimations skipped.
            View obj = contentView.findViewByKey(key);
            if (obj == null) {
                continue;
            }

            String action = contentView.directions.get(key);
            obj.clearAnimation();
        }

        // Clearing attached makes MessageHandler ignore every later message for this view.
        this.attached = false;
    }

    /**
     * 광고가 제거될 때 호출되는 이벤트 리스너이다.
     */
    @Override
    public final void onDetachedFromWindow() {
        // Detaching removes both listeners, so visibility triggers stop until the view is attached
        // again.
        super.onDetachedFromWindow();
        removeListeners();
    }
    
    /**
     * Handler object to process Handler
     *
     */
    public static final class MessageHandler extends Handler {
        /**
         * A weak reference keeps pending messages from holding the view alive; a collected view
         * makes messages no-ops.
         */
        public final WeakReference<AdView2> ref;

        public MessageHandler(AdView2 owner) {
            this.ref = new WeakReference<>(owner);
        }

        @Override
        public final void handleMessage(Message msg) {
            AdView2 view = ref.get();
            if (view == null || msg == null) {
                return;
            }
            // Messages for a view that failed to build or has been stopped are dropped.
            if (!view.attached) {
                return;
            }

            // Codes 0 and 2 stop the view. Code 1 shows a notice with the current linkUrl, code 9
            // with the url in msg.obj, and code 8 opens extraData in a page.
            switch (msg.what) {
                case 0:
                    view.stopAnimations(0, true);
                    break;
                case 1:
                    view.showNotice(msg.arg1, view.ad.linkUrl);
                    break;
                case 2:
                    view.stopAnimations(2, true);
                    break;
                case 9: {
                    String url = (String) msg.obj;
                    view.showNotice(msg.arg1, url);
                    break;
                }
                case 8:
                    if (view.ad.extraData != null) {
                        AdUtils.openWebPage(view.getContext(), view.ad.extraData, false);
                    }
                    break;
                default: {
                    // Any other code minus 100 is the action type. For example, code 200 gives
                    // type 100, which reports through ResponseCallback and clears videoStarted;
                    // code 105 gives type 5, which is sent with no callback.
                    int actionType = msg.what - 100;

                    ActionRequest req = new ActionRequest(view.getContext(), view.ad);
                    if (actionType == 100) {
                        req.send(actionType, view.extraParams, new ResponseCallback(view));
                        view.videoStarted = false;
                    } else {
                        req.send(actionType, view.extraParams, null);
                    }
                    break;
                }
            }
        }
    }

    public interface ClickListener {
    }
}
