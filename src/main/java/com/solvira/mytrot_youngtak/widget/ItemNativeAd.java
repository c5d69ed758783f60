package com.solvira.mytrot_youngtak.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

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

    /** Asks for a native ad and shows the template with it; a failed load leaves it hidden. */
    public void initAd() {
        AdLoader adLoader = new AdLoader.Builder(getContext(), "YOUR_ADMOB_NATIVE_UNIT_ID")
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        _adNativeView.setNativeAd(ad);
                        _adNativeView.setVisibility(VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        _adNativeView.setVisibility(GONE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
