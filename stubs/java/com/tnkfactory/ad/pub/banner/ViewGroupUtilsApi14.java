package com.tnkfactory.ad.pub.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.tnkfactory.ad.pub.device.AdIdInfo;

/**
 * Stand-in for the tnk ad SDK's internal helpers that its classes name
 * androidx.transition.ViewGroupUtilsApi14 (not the app's helper of that name): slide animations,
 * gradients, image and video fetching, and the advertising id. Nothing is fetched: no image, and
 * the video path is kept as given. The advertising id is the all-zero id of a device that limits
 * ad tracking. The entrance and loop effects, whose look the code does not show, are none (null,
 * which the callers allow).
 */
public final class ViewGroupUtilsApi14 {

    /** Slides a view in from the given side ("top", "bottom", "left", "right"); null otherwise. */
    public static Animation a_5(String direction) {
        if ("top".equals(direction)) return slide(0, 0, -1, 0);
        if ("bottom".equals(direction)) return slide(0, 0, 1, 0);
        if ("left".equals(direction)) return slide(-1, 0, 0, 0);
        if ("right".equals(direction)) return slide(1, 0, 0, 0);
        return null;
    }

    /** Slides out to the top. */
    public static Animation h() {
        return slide(0, 0, 0, -1);
    }

    /** Slides out to the bottom. */
    public static Animation a() {
        return slide(0, 0, 0, 1);
    }

    /** Slides out to the left. */
    public static Animation d() {
        return slide(0, -1, 0, 0);
    }

    /** Slides out to the right. */
    public static Animation f() {
        return slide(0, 1, 0, 0);
    }

    /** Entrance effects 3, 4, 5 and 6. */
    public static Animation b() {
        return null;
    }

    public static Animation g() {
        return null;
    }

    public static Animation c() {
        return null;
    }

    public static Animation e() {
        return null;
    }

    /** The exit animation of an entrance effect. */
    public static Animation a(int effect) {
        return null;
    }

    public static StringBuilder a(String start) {
        return new StringBuilder(start);
    }

    /** orientation 0: left to right, otherwise top to bottom. */
    public static GradientDrawable a(int orientation, int startColor, int endColor) {
        return new GradientDrawable(orientation == 0 ? GradientDrawable.Orientation.LEFT_RIGHT
                : GradientDrawable.Orientation.TOP_BOTTOM, new int[] {startColor, endColor});
    }

    /** The local video path: kept as given. */
    public static String b(Context context, String localUrl) {
        return localUrl;
    }

    /** The image at url: none is fetched. */
    public static Bitmap b_4(Context context, String url) {
        return null;
    }

    public static AdIdInfo a(Context context) {
        AdIdInfo info = new AdIdInfo();
        info.id = "00000000-0000-0000-0000-000000000000";
        info.limited = true;
        return info;
    }

    private static Animation slide(float fromX, float toX, float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }
}
