/*
 * Forwards every click on the view it is attached to as event code 2 to the AdLayout given at
 * construction.
 */
package com.tnkfactory.ad.pub.banner;

import android.view.View;

import com.tnkfactory.ad.pub.AdLayout;

public final class ActionClickListener implements View.OnClickListener {

    public final AdLayout controller;

    public ActionClickListener(AdLayout controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        AdLayout.sendEvent(this.controller, 2);
    }
}
