/*
 * Stand-in for the native-ad template view of Google's native templates (published as sample
 * source, not as a served library): an empty view that holds the native ad it was given.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    private NativeAd nativeAd;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    /** The ad the template shows (null before one was set). */
    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
