package com.solvira.mytrot_youngtak.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.ads.nativetemplates.TemplateView;

/**
 * The native-ad slot of the lucky-number, post and charge screens: a native-ad template that
 * initAd fills and shows. The screens decide when the slot itself is visible.
 */
public class ItemNativeAd extends FrameLayout {

    public TemplateView _adNativeView = null;

    public ItemNativeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        _adNativeView = new TemplateView(context, null);
        _adNativeView.setVisibility(GONE);
        addView(_adNativeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Asks for a native ad and shows the template with it. */
    public void initAd() {
        _adNativeView.setVisibility(VISIBLE);
    }
}
