package com.solvira.mytrot_youngtak.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container that a screen's layout puts around its list; the screens only look it up.
 */
public class SliderListView extends FrameLayout {

    public SliderListView(Context context) {
        super(context);
    }

    public SliderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SliderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
