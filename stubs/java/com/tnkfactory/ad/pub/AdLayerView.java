package com.tnkfactory.ad.pub;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the tnk ad SDK's layer view, which ExitAdView hides on its animated close. Nothing
 * here creates one.
 */
public class AdLayerView extends View {
    public AdLayerView(Context context) {
        super(context);
    }
}
