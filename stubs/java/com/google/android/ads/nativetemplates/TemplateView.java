/*
 * Stand-in for the native-ad template view of Google's native templates (published as sample
 * source, not as a served library): an empty view, since no native ad can be had.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
