/*
 * Stand-in for the Cauly ad SDK's banner CaulyAdView (the SDK is not served): an empty view, since
 * no ad server can be reached.
 */
package com.fsn.cauly;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CaulyAdView extends FrameLayout {

    public CaulyAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reload() {
    }
}
