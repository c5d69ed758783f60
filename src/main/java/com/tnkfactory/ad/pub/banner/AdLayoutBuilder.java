/*
 * Turns a JSON layout description into an Android view tree for an ad, and records on the side
 * which views play which roles. createAdView makes one AdLayoutBuilder per ad and calls buildView
 * on the root object. buildView recurses through container children and picks a widget by the
 * node's type; applyLayout then sets size, relative position, id, padding, background and role,
 * and applyTextStyle fills text widgets. An index of -1 marks top-level nodes, while an index of 0
 * or more marks a copy of the page template made for one entry of the item array, which suffixes
 * ids and supplies text. getViewId hands out ids shared by all these calls, and the role sets,
 * labels, links and events filled along the way go to AdLayout once the tree is done.
 */
package com.tnkfactory.ad.pub.banner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tnkfactory.ad.pub.banner.ViewGroupUtilsApi14;

import com.android.tools.r8.GeneratedOutlineSupport;
import com.tnkfactory.ad.pub.AdLayout;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.AdVideoView;
import com.tnkfactory.ad.pub.MediaContainerView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves a single build: its id counter and collections accumulate across the
 * recursive calls and are handed to AdLayout, so reusing it would carry ids and roles over into
 * another ad.
 */
public final class AdLayoutBuilder {

    /**
     * Maps each id key (the node id, plus "_index" inside page copies) to the integer view id
     * given out by getViewId.
     */
    public HashMap viewIds = new HashMap();
    /**
     * Next integer view id to hand out; it starts at 1 and grows by one per new key, so ids are
     * never reused within a build.
     */
    public int nextViewId = 1;
    /**
     * Role sets filled by applyLayout from a node's role value; the else-if chain there puts a
     * view in at most one of these five sets.
     */
    public HashSet secondaryViews = new HashSet();
    public HashSet primaryViews = new HashSet();
    public HashSet taggedViews = new HashSet();
    public HashSet clickableViews = new HashSet();
    public HashSet trackedViews = new HashSet();
    /**
     * Label text per id key, taken from a node's label value.
     */
    public HashMap viewLabels = new HashMap();
    /**
     * Timed events, each a target plus a positive delay, gathered from nodes of the event type,
     * which produce no view.
     */
    public HashSet pendingEvents = new HashSet();
    /**
     * Trimmed link value per id key, taken from the node's link key.
     */
    public HashMap viewLinks = new HashMap();

    /**
     * Only stores the three inputs; nothing is parsed until buildView runs.
     */
    public AdLayoutBuilder(JSONObject jSONObject, JSONObject jSONObject2, JSONArray jSONArray) {
        this.rootObject = jSONObject;
        this.fallbackObject = jSONObject2;
        this.itemArray = jSONArray;
    }

    /**
     * Returns null when the root or fallback object is missing, or when the root builds no view.
     * The fallback must be present even though buildView uses it only for one container id. The
     * two ints are the width and height the root may fill.
     */
    public static AdLayout createAdView(Context context, int i, int i2, JSONObject jSONObject, JSONObject jSONObject2, JSONArray jSONArray, boolean z, AdResponse adResponse) {
        AdLayout adLayout;
        if (jSONObject == null || jSONObject2 == null) {
            return null;
        }
        AdLayoutBuilder adLayoutBuilder = new AdLayoutBuilder(jSONObject, jSONObject2, jSONArray);
        JSONObject jSONObject3 = adLayoutBuilder.rootObject;
        View view;
        // rootObject cannot be null here after the check above, so a null result comes from
        // buildView.
        if (jSONObject3 == null || (view = adLayoutBuilder.buildView(context, i, i2, jSONObject3, -1)) == null) {
            adLayout = null;
        } else {
            adLayout = new AdLayout(context, view, adLayoutBuilder.primaryViews, adLayoutBuilder.trackedViews, adLayoutBuilder.secondaryViews, adLayoutBuilder.taggedViews, adLayoutBuilder.clickableViews, adLayoutBuilder.pendingEvents, adLayoutBuilder.viewLabels, adLayoutBuilder.viewIds, adLayoutBuilder.viewLinks, adResponse);
        }
        if (adLayout == null) {
            return null;
        }
        // Fills the parent's width and wraps its content height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        adLayout.setLayoutParams(layoutParams);
        return adLayout;
    }

    /**
     * Builds the view for one node and returns it, or null for an empty node, an unknown or
     * view-less type, or a page type inside a repeated item. i and i2 are the width and height
     * offered by the parent. i3 is -1 at top level or the item index when building a page copy; it
     * is passed down so child ids and text follow the same item.
     */
    public final View buildView(Context context, int i, int i2, JSONObject jSONObject, int i3) {
        if (jSONObject == null || jSONObject.length() == 0) {
            return null;
        }
        String type = jSONObject.optString(Strings.decode("d2611193"));
        if (Strings.decode("ca791899fc45").equals(type)) {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            // layoutId is the node's unsuffixed id, checked below to decide whether the fallback
            // object is appended.
            String layoutId = applyLayout(relativeLayout, i, i2, jSONObject, i3);
            int width = relativeLayout.getLayoutParams().width;
            int height = relativeLayout.getLayoutParams().height;
            // match_parent takes the size offered by the parent
            if (width == -1) {
                width = i;
            }
            if (height == -1) {
                height = i2;
            }
            // Children are offered the content box: for example, an offered width of 300 with
            // padding 10 left and 10 right leaves 280. Wrap_content (-2) stays negative and is not
            // reduced.
            if (width > 0) {
                width -= relativeLayout.getPaddingLeft() + relativeLayout.getPaddingRight();
            }
            if (height > 0) {
                height -= relativeLayout.getPaddingTop() + relativeLayout.getPaddingBottom();
            }
            JSONArray children = jSONObject.optJSONArray(Strings.decode("c570089aed"));
            if (children != null) {
                // A container with children needs a definite size. If either side is still
                // negative, such as wrap_content, the whole container is dropped and null
                // returned, so its children are never built.
                if (width < 0 || height < 0) {
                    Log.e("TNK_AD", "error #9001 : " + width + "," + height);
                    return null;
                }
                for (int index = 0; index < children.length(); index++) {
                    View child = buildView(context, width, height, children.optJSONObject(index), i3);
                    // Null children, such as event nodes, are skipped without affecting later
                    // siblings.
                    if (child != null) {
                        relativeLayout.addView(child);
                    }
                }
            }
            // Only a top-level container whose id equals this decoded value gets the fallback
            // object built as its last child, in the same content box.
            if (Strings.decode("c5770f82ec5f85").equals(layoutId)) {
                JSONObject fallback = this.fallbackObject;
                if (fallback != null && i3 == -1) {
                    View child = buildView(context, width, height, fallback, i3);
                    if (child != null) {
                        relativeLayout.addView(child);
                    }
                }
            }
            return relativeLayout;
        }
        if (Strings.decode("cf750091ec").equals(type)) {
            ImageView imageView = new ImageView(context);
            applyLayout(imageView, i, i2, jSONObject, i3);
            ImageView.ScaleType scaleType;
            // A missing value defaults to 6, CENTER_CROP; a value outside 0..7 leaves the
            // ImageView's own default scale type.
            switch (jSONObject.optInt(Strings.decode("d57b009aec"), 6)) {
                case 0:
                    scaleType = ImageView.ScaleType.MATRIX;
                    break;
                case 1:
                    scaleType = ImageView.ScaleType.FIT_XY;
                    break;
                case 2:
                    scaleType = ImageView.ScaleType.FIT_START;
                    break;
                case 3:
                    scaleType = ImageView.ScaleType.FIT_CENTER;
                    break;
                case 4:
                    scaleType = ImageView.ScaleType.FIT_END;
                    break;
                case 5:
                    scaleType = ImageView.ScaleType.CENTER;
                    break;
                case 6:
                    scaleType = ImageView.ScaleType.CENTER_CROP;
                    break;
                case 7:
                    scaleType = ImageView.ScaleType.CENTER_INSIDE;
                    break;
                default:
                    return imageView;
            }
            imageView.setScaleType(scaleType);
            return imageView;
        }
        if (Strings.decode("d27d1982").equals(type)) {
            TextView textView = new TextView(context);
            // applyLayout returns the node's id, which applyTextStyle uses to pick style text and,
            // for items, the field to read.
            applyTextStyle(applyLayout(textView, i, i2, jSONObject, i3), textView, jSONObject, i3);
            return textView;
        }
        if (Strings.decode("c46d1582e65f").equals(type)) {
            Button button = new Button(context);
            applyTextStyle(applyLayout(button, i, i2, jSONObject, i3), button, jSONObject, i3);
            return button;
        }
        if (Strings.decode("d2770691e554").equals(type)) {
            ToggleButton toggleButton = new ToggleButton(context);
            applyTextStyle(applyLayout(toggleButton, i, i2, jSONObject, i3), toggleButton, jSONObject, i3);
            return toggleButton;
        }
        // Both of these types yield only a sized, empty FrameLayout; no children are read from the
        // node.
        if (Strings.decode("d17d03").equals(type)) {
            FrameLayout frameLayout = new FrameLayout(context);
            applyLayout(frameLayout, i, i2, jSONObject, i3);
            return frameLayout;
        }
        if (Strings.decode("cb6a009fed").equals(type)) {
            FrameLayout frameLayout = new FrameLayout(context);
            applyLayout(frameLayout, i, i2, jSONObject, i3);
            return frameLayout;
        }
        if (Strings.decode("d6790693").equals(type)) {
            // pages are only built at the top level, never inside a repeated item
            if (i3 > -1) {
                return null;
            }
            String orientationValue = jSONObject.optString(Strings.decode("c96a0893e745907ffa706a")).trim();
            // Any value starting with "v" makes it vertical (1); everything else, including an
            // empty value, is horizontal (0).
            int orientation = (orientationValue.length() > 0 && orientationValue.startsWith("v")) ? 1 : 0;
            String positionValue = jSONObject.optString(Strings.decode("d6790693d6509d62f471")).trim();
            int position = 0;
            // A value starting with t or l gives 1, one starting with b or r gives 2, and anything
            // else keeps 0.
            if (positionValue.length() > 0) {
                if (positionValue.startsWith("t") || positionValue.startsWith("l")) {
                    position = 1;
                }
                if (positionValue.startsWith("b")) {
                    position = 2;
                }
                if (positionValue.startsWith("r")) {
                    position = 2;
                }
            }
            PagerLayout carouselView = new PagerLayout(context, orientation, position);
            applyLayout(carouselView, i, i2, jSONObject, i3);
            String timingValue = jSONObject.optString(Strings.decode("c76d1599d6429279fc7368"));
            // The format is "delay,period": for example, "3000,5000" sets a delay of 3000 and a
            // period of 5000. A period of 1000 or less is ignored and the carousel keeps its own,
            // while the delay is set from the first part.
            if (timingValue.length() > 0) {
                String[] split = timingValue.split(",");
                long interval = split.length > 1 ? AdUtils.parseNumber(split[1]) : 0L;
                carouselView.autoScrollDelay = split.length > 0 ? AdUtils.parseNumber(split[0]) : 0L;
                if (interval > 1000L) {
                    carouselView.autoScrollPeriod = interval;
                }
            }
            String clipValue = jSONObject.optString(Strings.decode("d6790693d6439e7efd7b"));
            if (clipValue.length() > 0) {
                carouselView.setPageClipRound((int) AdUtils.parseDimension(context, i, clipValue));
            }
            JSONObject pageObject = jSONObject.optJSONObject(Strings.decode("d6790693d65d9072fc6a70"));
            JSONArray items = this.itemArray;
            // Pages are built only when there is at least one item and a page template; otherwise
            // the carousel is returned with layout only and no indicator.
            if (items != null && items.length() > 0 && pageObject != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) carouselView.getLayoutParams();
                int width = layoutParams.width;
                int height = layoutParams.height;
                // match_parent takes the size offered by the parent
                if (width == -1) {
                    width = i;
                }
                if (height == -1) {
                    height = i2;
                }
                if (width > 0) {
                    width -= carouselView.getPaddingLeft() + carouselView.getPaddingRight();
                }
                if (height > 0) {
                    height -= carouselView.getPaddingTop() + carouselView.getPaddingBottom();
                }
                // baseSize is the offered length along the scroll axis, used to resolve the page
                // margin, which defaults to 10dp.
                int baseSize = i;
                int pageLength;
                if (orientation == 0) {
                    pageLength = width;
                } else {
                    baseSize = i2;
                    pageLength = height;
                }
                int pageMargin = (int) AdUtils.parseDimension(context, baseSize, jSONObject.optString(Strings.decode("d6790693d65c9079f4766a"), "10dp"));
                // The same template is built once per item, and the index makes ids unique and
                // pulls text from that item.
                for (int index = 0; index < this.itemArray.length(); index++) {
                    View page = buildView(context, width, height, pageObject, index);
                    if (page == null) {
                        continue;
                    }
                    int pageWidth = page.getLayoutParams().width;
                    int pageHeight = page.getLayoutParams().height;
                    // space that centers a page inside the carousel
                    int sideSpace = (int) ((pageLength - (pageMargin * 2 + (orientation == 1 ? pageHeight : pageWidth))) / 2.0F);
                    int startMargin;
                    int endMargin;
                    // Worked example: carousel length 360, margin 10 and page width 300 give
                    // sideSpace (360 - 320) / 2 = 20. The first page gets start margin 30, middle
                    // pages 10, and the last page start 10 and end 30, so the end pages can sit
                    // centered. With a single item only the first-page branch runs, so that page
                    // has no end margin.
                    if (index == 0) {
                        startMargin = sideSpace + pageMargin;
                        endMargin = 0;
                    } else if (index == this.itemArray.length() - 1) {
                        endMargin = sideSpace + pageMargin;
                        startMargin = pageMargin;
                    } else {
                        startMargin = pageMargin;
                        endMargin = 0;
                    }
                    // These LinearLayout params replace the RelativeLayout params applyLayout set
                    // and keep only the size, so the template's own alignment rules and margins do
                    // not apply to pages.
                    LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(pageWidth, pageHeight);
                    if (orientation == 1) {
                        pageParams.topMargin = startMargin;
                        pageParams.bottomMargin = endMargin;
                    } else {
                        pageParams.leftMargin = startMargin;
                        pageParams.rightMargin = endMargin;
                    }
                    page.setLayoutParams(pageParams);
                    // Recomputed for every page; each page comes from the same template and
                    // offered size, so the value settles on that page's length along the scroll
                    // axis.
                    carouselView.pageSize = carouselView.orientation == 1 ? page.getLayoutParams().height : page.getLayoutParams().width;
                    PageClipper pageOutline = carouselView.pageClipper;
                    // When the carousel holds a clipper, every page gets that same outline
                    // provider.
                    if (pageOutline != null) {
                        page.setOutlineProvider(pageOutline);
                    }
                    carouselView.content.addView(page);
                }
                carouselView.setPageMargin(pageMargin);
                // The indicator is read only when pages were built, and it lays out against the
                // carousel's content box rather than the offered size.
                JSONObject indicatorObject = jSONObject.optJSONObject(Strings.decode("cf76059fea508564e1"));
                if (indicatorObject != null) {
                    try {
                        String widthValue = indicatorObject.optString(Strings.decode("d1710582e1"));
                        String heightValue = indicatorObject.optString(Strings.decode("ce7d0891e145"));
                        // Missing sizes are written into the indicator object itself: vertical
                        // gets wrap width and match height, horizontal the reverse. The object is
                        // changed in place, so a later build from the same JSON sees these values
                        // as given.
                        if (orientation == 1) {
                            if (widthValue.length() == 0) {
                                indicatorObject.put(Strings.decode("d1710582e1"), -2);
                            }
                            if (heightValue.length() == 0) {
                                indicatorObject.put(Strings.decode("ce7d0891e145"), -1);
                            }
                        } else {
                            if (widthValue.length() == 0) {
                                indicatorObject.put(Strings.decode("d1710582e1"), -1);
                            }
                            if (heightValue.length() == 0) {
                                indicatorObject.put(Strings.decode("ce7d0891e145"), -2);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int indicatorBase = orientation == 1 ? height : width;
                    PageIndicator indicator = new PageIndicator(context, orientation);
                    // Index -1 means the indicator's id gets no item suffix and the view gets no
                    // index tag.
                    applyLayout(indicator, width, height, indicatorObject, -1);
                    String lineWidthValue = indicatorObject.optString(Strings.decode("ca710f93d646986fe777"));
                    if (lineWidthValue.length() > 0) {
                        indicator.setLineWidth(AdUtils.parseDimension(context, indicatorBase, lineWidthValue));
                    }
                    // Colors are "onFill,line,offFill"; an empty part leaves that color unchanged.
                    String colorValue = indicatorObject.optString(Strings.decode("c5770d99fb"));
                    if (colorValue.length() > 0) {
                        String[] split = colorValue.split(",");
                        if (split.length > 0 && split[0].trim().length() > 0) {
                            indicator.setOnFillColor((int) AdUtils.parseNumber(split[0]));
                        }
                        if (split.length > 1 && split[1].trim().length() > 0) {
                            indicator.setLineColor((int) AdUtils.parseNumber(split[1]));
                        }
                        if (split.length > 2 && split[2].trim().length() > 0) {
                            indicator.setOffFillColor((int) AdUtils.parseNumber(split[2]));
                        }
                    }
                    // Radii are "on,off", each resolved against the indicator's axis length.
                    String radiusValue = indicatorObject.optString(Strings.decode("d479059ffc42"));
                    if (radiusValue.length() > 0) {
                        String[] split = radiusValue.split(",");
                        if (split.length > 0 && split[0].trim().length() > 0) {
                            indicator.setRadius(AdUtils.parseDimension(context, indicatorBase, split[0]));
                        }
                        if (split.length > 1 && split[1].trim().length() > 0) {
                            indicator.setOffRadius(AdUtils.parseDimension(context, indicatorBase, split[1]));
                        }
                    }
                    carouselView.setPageIndicator(indicator);
                }
            }
            return carouselView;
        }
        if (Strings.decode("d479159fe756").equals(type)) {
            StarRatingView ratingView = new StarRatingView(context);
            applyLayout(ratingView, i, i2, jSONObject, i3);
            // Defaults are 5 stars, a maximum rating of 5.0 and a step size of 0.0; the color
            // value is "tint,gray" with empty parts skipped.
            ratingView.setNumStars(jSONObject.optInt(Strings.decode("c86d0ca9fa459079"), 5));
            ratingView.setMaxRating((float) jSONObject.optDouble(Strings.decode("cb7919a9fb508562fd78"), 5.0d));
            ratingView.setStepSize((float) jSONObject.optDouble(Strings.decode("d56c0486d6429871f6"), 0.0d));
            String colorValue = jSONObject.optString(Strings.decode("c5770d99fb"));
            if (colorValue.length() > 0) {
                String[] split = colorValue.split(",");
                if (split.length > 0 && split[0].trim().length() > 0) {
                    ratingView.setTintColor((int) AdUtils.parseNumber(split[0]));
                }
                if (split.length > 1 && split[1].trim().length() > 0) {
                    ratingView.setGrayColor((int) AdUtils.parseNumber(split[1]));
                }
            }
            return ratingView;
        }
        if (Strings.decode("d0710593e6").equals(type)) {
            // Constructor values default to 1, false and 0 when their keys are missing.
            int optInt = jSONObject.optInt(Strings.decode("d66a0e91fb548278cc7d6551"), 1);
            boolean optBoolean = jSONObject.optBoolean(Strings.decode("cd7d0486d6419d6aea"), false);
            int optInt2 = jSONObject.optInt(Strings.decode("d0770d83e454ae6ae7"), 0);
            AdVideoView videoView = new AdVideoView(context, optInt, optBoolean, optInt2);
            applyLayout(videoView, i, i2, jSONObject, i3);
            videoView.setKeepRatio(jSONObject.optBoolean(Strings.decode("cd7d0486d643907ffa70"), true));
            // The inner video frame fills the view. Without an align value it is centered (rule
            // 13, as in addRules), and without a margin value its margins are zero.
            RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(-1, -1);
            String alignValue = jSONObject.optString(Strings.decode("d0710593e66e9067fa786a"));
            if (alignValue.length() > 0) {
                addRules(alignValue, frameParams);
            } else {
                frameParams.addRule(13);
            }
            String marginValue = jSONObject.optString(Strings.decode("d0710593e66e9c6ae1786d4d"));
            if (marginValue.length() > 0) {
                int[] parseInsets = AdUtils.parseInsets(context, i, i2, marginValue);
                frameParams.leftMargin = parseInsets[0];
                frameParams.topMargin = parseInsets[1];
                frameParams.rightMargin = parseInsets[2];
                frameParams.bottomMargin = parseInsets[3];
            } else {
                frameParams.leftMargin = 0;
                frameParams.topMargin = 0;
                frameParams.rightMargin = 0;
                frameParams.bottomMargin = 0;
            }
            videoView.setVideoFrameLayoutParams(frameParams);
            String roundValue = jSONObject.optString(Strings.decode("d0710593e66e8364e67160"));
            if (roundValue.length() > 0) {
                videoView.setVideoClipRound((int) AdUtils.parseDimension(context, i, roundValue));
            }
            return videoView;
        }
        if (Strings.decode("df771482fc5394").equals(type)) {
            MediaContainerView mediaView = new MediaContainerView(context, jSONObject.optInt(Strings.decode("d0770d83e454ae6ae7"), 0));
            applyLayout(mediaView, i, i2, jSONObject, i3);
            return mediaView;
        }
        if (Strings.decode("d2710c93fb").equals(type)) {
            // An event is kept only with a positive delay and a non-empty target; this type never
            // yields a view, so control falls through to return null.
            long optLong = jSONObject.optLong(Strings.decode("c27d0d97f0"));
            String target = jSONObject.optString(Strings.decode("d2791391ec45"));
            if (optLong > 0L && target.length() > 0) {
                this.pendingEvents.add(new AdItemType(target, optLong));
            }
        }
        return null;
    }

    /**
     * Sets the view's RelativeLayout params, id, padding, outline, background, visibility and role
     * from the node, and records links and labels under the id key. Returns the node's id without
     * the item suffix, or a generated name built from the view's hash code when the node has none.
     */
    public final String applyLayout(View view, int i, int i2, JSONObject jSONObject, int i3) {
        float parseDimension;
        float parseDimension2;
        Context context = view.getContext();
        // A ratio below zero, the default, means width and height are read directly, each
        // defaulting to "100" resolved against the offered width or height.
        float optDouble = (float) jSONObject.optDouble(Strings.decode("d479159fe6"), -1.0d);
        if (optDouble < 0.0f) {
            parseDimension = AdUtils.parseDimension(context, i, jSONObject.optString(Strings.decode("d1710582e1"), "100"));
            parseDimension2 = AdUtils.parseDimension(context, i2, jSONObject.optString(Strings.decode("ce7d0891e145"), "100"));
        } else {
            // keep the aspect ratio while fitting into the offered size
            float parseDimension3 = AdUtils.parseDimension(context, i, jSONObject.optString(Strings.decode("d1710582e1"), "-1"));
            parseDimension2 = AdUtils.parseDimension(context, i2, jSONObject.optString(Strings.decode("ce7d0891e145"), "-1"));
            // Example with ratio 2.0 and an offered 150 by 200: a width of 200 gives height 100,
            // and since 200 exceeds 150 the result is clamped to 150 by 75. Width wins over height
            // when both are given, and with neither the offered height is used first.
            if (parseDimension3 > 0.0f) {
                parseDimension2 = parseDimension3 / optDouble;
            } else if (parseDimension2 > 0.0f) {
                parseDimension3 = parseDimension2 * optDouble;
            } else {
                parseDimension2 = i2;
                parseDimension3 = parseDimension2 * optDouble;
            }
            parseDimension = i;
            // Clamp step: a result that is too wide scales down to the offered width; otherwise a
            // result that is too tall scales down to the offered height.
            if (parseDimension3 > parseDimension) {
                parseDimension2 = parseDimension / optDouble;
            } else if (parseDimension2 > i2) {
                parseDimension = optDouble * i2;
                parseDimension2 = i2;
            } else {
                parseDimension = parseDimension3;
            }
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) parseDimension, (int) parseDimension2);
        addRules(jSONObject.optString(Strings.decode("c7740891e7")), layoutParams);
        String optString = jSONObject.optString(Strings.decode("c47d0d99fe"));
        // Inside a page copy, referenced sibling ids get the same item suffix, so the rules point
        // at views of the same item.
        String suffix = i3 > -1 ? "_" + i3 : "";
        if (optString.length() > 0) {
            // getViewId gives out an id even for a node not yet built, so a rule may name a
            // sibling that appears later in the array and both ends still get the same id.
            layoutParams.addRule(3, getViewId(optString + suffix));
        }
        String optString2 = jSONObject.optString(Strings.decode("c77a0e80ec"));
        if (optString2.length() > 0) {
            layoutParams.addRule(2, getViewId(optString2 + suffix));
        }
        String optString3 = jSONObject.optString(Strings.decode("ca7d0782d65e97"));
        if (optString3.length() > 0) {
            layoutParams.addRule(0, getViewId(optString3 + suffix));
        }
        String optString4 = jSONObject.optString(Strings.decode("d471069efd6e9e6d"));
        if (optString4.length() > 0) {
            layoutParams.addRule(1, getViewId(optString4 + suffix));
        }
        String optString5 = jSONObject.optString(Strings.decode("cb791391e05f"));
        if (optString5.length() > 0) {
            int[] parseInsets = AdUtils.parseInsets(context, i, i2, optString5);
            layoutParams.leftMargin = parseInsets[0];
            layoutParams.topMargin = parseInsets[1];
            layoutParams.rightMargin = parseInsets[2];
            layoutParams.bottomMargin = parseInsets[3];
        } else {
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
        }
        view.setLayoutParams(layoutParams);
        // The raw id is kept for the return value; the suffixed form str keys the id map, links
        // and labels.
        String optString6 = jSONObject.optString(Strings.decode("cf7c"));
        if (optString6.length() == 0) {
            optString6 = ViewGroupUtilsApi14.a("ID").append(view.hashCode()).toString();
        }
        String str;
        if (i3 > -1) {
            str = optString6 + "_" + i3;
            // Page copies are tagged with their 1-based position, for example "1" for item 0; a
            // role below may replace this tag.
            view.setTag(String.valueOf(i3 + 1));
        } else {
            str = optString6;
        }
        view.setId(getViewId(str));
        String optString7 = jSONObject.optString(Strings.decode("d6790592e05f96"));
        if (optString7.length() > 0) {
            int[] parseInsets2 = AdUtils.parseInsets(view.getContext(), i, i2, optString7);
            view.setPadding(parseInsets2[0], parseInsets2[1], parseInsets2[2], parseInsets2[3]);
        } else {
            // Padding is always set, to zero when the node has none.
            view.setPadding(0, 0, 0, 0);
        }
        String optString8 = jSONObject.optString(Strings.decode("c5740886d6439e7efd7b"));
        if (optString8.length() > 0) {
            // A clip radius installs a PageClipper as the outline provider, the same kind the
            // carousel uses for its pages.
            view.setOutlineProvider(new PageClipper((int) AdUtils.parseDimension(view.getContext(), i, optString8)));
        }
        // Background value forms: three or more parts "orientation,start,end" make a gradient, two
        // parts "normal,pressed" make a state-dependent color, and one part makes a plain color. A
        // corner radius, or a stroke given as "color,width", switches to drawables that can draw
        // them.
        String optString9 = jSONObject.optString(Strings.decode("c47f3e95e65d9e79"));
        if (optString9.length() > 0) {
            String optString10 = jSONObject.optString(Strings.decode("c47f3e84e6449f6f"));
            float cornerRadius = -1.0f;
            if (optString10.length() > 0) {
                cornerRadius = AdUtils.parseDimension(view.getContext(), i, optString10);
            }
            String optString11 = jSONObject.optString(Strings.decode("c47f3e85fd439e60f6"));
            int strokeColor = 0;
            float strokeWidth = -1.0f;
            if (optString11.length() > 0) {
                String[] split = optString11.split(",");
                strokeColor = split.length > 0 ? (int) AdUtils.parseNumber(split[0]) : 0;
                if (split.length > 1) {
                    strokeWidth = AdUtils.parseDimension(view.getContext(), i, split[1]);
                }
            }
            // A stroke counts only with a non-zero color and a positive width; a radius of zero or
            // less is ignored.
            boolean decorated = cornerRadius > 0.0f || (strokeColor != 0 && strokeWidth > 0.0f);
            String[] split2 = optString9.split(",");
            if (split2.length > 2) {
                int startColor = (int) AdUtils.parseNumber(split2[1]);
                int endColor = (int) AdUtils.parseNumber(split2[2]);
                // A first part starting with "h" gives 0 and anything else 1; this value goes to
                // the helper with the two colors.
                int orientation = !split2[0].startsWith("h") ? 1 : 0;
                if (decorated) {
                    GradientDrawable gradientDrawable = ViewGroupUtilsApi14.a(orientation, startColor, endColor);
                    if (cornerRadius > 0.0f) {
                        gradientDrawable.setCornerRadius(cornerRadius);
                    }
                    if (strokeWidth > 0.0f && strokeColor != 0) {
                        gradientDrawable.setStroke((int) strokeWidth, strokeColor);
                    }
                    view.setBackground(gradientDrawable);
                } else {
                    view.setBackground(ViewGroupUtilsApi14.a(orientation, startColor, endColor));
                }
            } else {
                String str2 = split2[0];
                if (split2.length > 1) {
                    String str3 = split2[1];
                    if (decorated) {
                        ColorStateList createPressedColors = AdUtils.createPressedColors(str2, str3);
                        ColorStateDrawable colorStateDrawable = new ColorStateDrawable();
                        if (cornerRadius > 0.0f) {
                            colorStateDrawable.setCornerRadius(cornerRadius);
                        }
                        colorStateDrawable.setColor(createPressedColors);
                        if (strokeWidth > 0.0f && strokeColor != 0) {
                            colorStateDrawable.setStroke((int) strokeWidth, strokeColor);
                        }
                        view.setBackground(colorStateDrawable);
                    } else {
                        StateListDrawable stateListDrawable = new StateListDrawable();
                        // The empty state set matches any state, so it has to be added after the
                        // specific one, or it would be picked first and shadow it.
                        stateListDrawable.addState(new int[]{16842919}, new ColorDrawable((int) AdUtils.parseNumber(str3)));
                        stateListDrawable.addState(new int[0], new ColorDrawable((int) AdUtils.parseNumber(str2)));
                        view.setBackground(stateListDrawable);
                    }
                } else {
                    int parseNumber = (int) AdUtils.parseNumber(str2);
                    if (decorated) {
                        ColorStateDrawable colorStateDrawable2 = new ColorStateDrawable();
                        if (cornerRadius > 0.0f) {
                            colorStateDrawable2.setCornerRadius(cornerRadius);
                        }
                        colorStateDrawable2.setColor(parseNumber);
                        if (strokeWidth > 0.0f && strokeColor != 0) {
                            colorStateDrawable2.setStroke((int) strokeWidth, strokeColor);
                        }
                        view.setBackground(colorStateDrawable2);
                    } else {
                        view.setBackgroundColor(parseNumber);
                    }
                }
            }
        } else {
            // Without a background value the background is still replaced, so any default
            // background the widget class supplies is removed.
            view.setBackgroundColor(view instanceof StarRatingView ? -1 : 16777215);
        }
        String optString12 = jSONObject.optString(Strings.decode("c47f3e90fb5e9c"));
        if (optString12.length() > 0) {
            this.viewLinks.put(str, optString12.trim());
        }
        // Hidden views keep their space in the layout (INVISIBLE rather than GONE).
        if (!jSONObject.optBoolean(Strings.decode("d071129feb5d94"), true)) {
            view.setVisibility(4);
        }
        String optString13 = jSONObject.optString(Strings.decode("c776089be8459864fd"));
        if (optString13.length() > 0) {
            this.viewLabels.put(str, optString13);
        }
        // Each role value routes the view to one set. The last role also needs a target, which
        // becomes the view's tag, combined with the item index inside page copies.
        String optString14 = jSONObject.optString(Strings.decode("c77b159fe65f"));
        if (Strings.decode("c5740e85ec").equals(optString14)) {
            this.primaryViews.add(view);
        } else if (Strings.decode("c5740895e2").equals(optString14)) {
            this.secondaryViews.add(view);
        } else if (Strings.decode("c3600882").equals(optString14)) {
            this.trackedViews.add(view);
        } else if (Strings.decode("ca770699").equals(optString14)) {
            this.clickableViews.add(view);
        } else if (Strings.decode("d5700e81").equals(optString14)) {
            String optString15 = jSONObject.optString(Strings.decode("d2791391ec45"));
            if (optString15.length() > 0) {
                view.setTag(i3 > -1 ? GeneratedOutlineSupport.outline11(optString15, i3) : optString15);
                this.taggedViews.add(view);
            }
        }
        return optString6;
    }

    // letters map to RelativeLayout rules: c=center, *v/*h=center vertical/horizontal, t/l/r/b=align parent edge
    public final void addRules(String str, RelativeLayout.LayoutParams layoutParams) {
        if (str.length() > 0) {
            // Rules from several comma parts add up. Each part is matched by the first test it
            // passes, so a part starting with c always centers even if it ends with v or h, and
            // unknown parts are skipped.
            for (String str2 : str.split(",")) {
                if (str2.startsWith("c")) {
                    layoutParams.addRule(13);
                } else if (str2.endsWith("v")) {
                    layoutParams.addRule(15);
                } else if (str2.endsWith("h")) {
                    layoutParams.addRule(14);
                } else if (str2.startsWith("t")) {
                    layoutParams.addRule(10);
                } else if (str2.startsWith("l")) {
                    layoutParams.addRule(9);
                } else if (str2.startsWith("r")) {
                    layoutParams.addRule(11);
                } else if (str2.startsWith("b")) {
                    layoutParams.addRule(12);
                }
            }
        }
    }

    /**
     * Entries driving page copies: one page per entry, with text fields keyed by node id.
     */
    public JSONArray itemArray;
    /**
     * Root node that createAdView hands to buildView.
     */
    public JSONObject rootObject;
    /**
     * Extra node appended as the last child of one top-level container; see buildView.
     */
    public JSONObject fallbackObject;

    /**
     * Sets text, color, size, style, single-line mode and gravity on a text widget. str is the
     * node's unsuffixed id from applyLayout, and i is the item index or -1.
     */
    public final void applyTextStyle(String str, TextView textView, JSONObject jSONObject, int i) {
        String string;
        // Four specific ids take their text from AdStyles.adStyle; a null lookup result falls
        // through to the node's own text.
        if (Strings.decode("c07b0d99fa54").equals(str)) {
            string = AdStyles.adStyle.getString("dfefdx3wl");
        } else if (Strings.decode("c07d199ffd").equals(str)) {
            string = AdStyles.adStyle.getString("ixe3fldfs");
        } else if (Strings.decode("c06c0882e554").equals(str)) {
            string = AdStyles.adStyle.getString("nmplwefds");
        } else {
            string = Strings.decode("c0790282e05e9f").equals(str) ? AdStyles.adStyle.getString("atboxfexi") : null;
        }
        if (string == null) {
            Object opt = jSONObject.opt(Strings.decode("d27d1982"));
            if (opt instanceof String) {
                string = (String) opt;
            } else if (opt instanceof JSONObject) {
                JSONObject jSONObject2 = (JSONObject) opt;
                string = jSONObject2.optString(Locale.getDefault().getLanguage());
                if (string.length() <= 0) {
                    string = jSONObject2.optString("*");
                }
            } else {
                string = "";
            }
        }
        if (string.length() > 0) {
            textView.setText(string);
        } else {
            textView.setText((CharSequence) null);
        }
        if (textView instanceof ToggleButton) {
            ToggleButton toggleButton = (ToggleButton) textView;
            toggleButton.setTextOn(null);
            toggleButton.setTextOff(null);
        }
        String optString = jSONObject.optString(Strings.decode("d27d1982d6529e67fc6d"));
        if (optString.length() > 0) {
            String[] split = optString.split(",");
            String str3 = split[0];
            // One color is passed as both arguments to createPressedColors; two parts pass the
            // normal and pressed colors separately.
            textView.setTextColor(AdUtils.createPressedColors(str3, split.length >= 2 ? split[1] : str3));
        }
        String optString2 = jSONObject.optString(Strings.decode("d27d1982d6429871f6"));
        if (optString2.length() > 0) {
            // Unit codes follow TypedValue: a "dp" suffix or no suffix uses 1 (dip), "sp" uses 2
            // and "px" uses 0. For example, "14sp" becomes size 14 in sp. What remains must parse
            // as an integer, so "14.5dp" throws NumberFormatException.
            int i2 = 1;
            if (optString2.endsWith("dp")) {
                optString2 = optString2.substring(0, optString2.length() - 2);
            } else {
                if (optString2.endsWith("sp")) {
                    optString2 = optString2.substring(0, optString2.length() - 2);
                    i2 = 2;
                } else if (optString2.endsWith("px")) {
                    optString2 = optString2.substring(0, optString2.length() - 2);
                    i2 = 0;
                }
            }
            textView.setTextSize(i2, Integer.parseInt(optString2));
        }
        String optString3 = jSONObject.optString(Strings.decode("d27d1982d645887bf6"));
        if (optString3.length() > 0) {
            int i3 = 0;
            // Style letters combine: "b" gives bold 1 and "i" adds 2, so "bi" gives 3.
            if (optString3.contains("b")) {
                i3 = 1;
            }
            if (optString3.contains("i")) {
                i3 |= 2;
            }
            textView.setTypeface(null, i3);
        }
        textView.setSingleLine(jSONObject.optBoolean(Strings.decode("d5710f91e554ae67fa7161"), false));
        // Gravity defaults to 17, centered on both axes.
        textView.setGravity(jSONObject.optInt(Strings.decode("c16a0080e04588"), 17));
        // Inside a page copy, the item's field named by the node id replaces any text set above,
        // style text included; a missing field gives empty text.
        if (i > -1) {
            JSONArray items = this.itemArray;
            if (items != null) {
                textView.setText(items.optJSONObject(i).optString(str));
            }
        }
    }

    /**
     * Returns the id for a key, giving the next counter value to a key seen for the first time.
     * For example, first calls for "a", "b", "a" return 1, 2, 1.
     */
    public final int getViewId(String str) {
        Integer num = (Integer) this.viewIds.get(str);
        if (num == null) {
            this.viewIds.put(str, this.nextViewId);
            int i = this.nextViewId;
            this.nextViewId = i + 1;
            return i;
        }
        return num.intValue();
    }
}
