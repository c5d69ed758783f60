/*
 * Forwards every click on the view it is attached to as event 0 to AdLayout.sendEvent for its
 * owning layout. The clicked view itself is not used.
 */
package com.tnkfactory.ad.pub.banner;

import android.view.View;

import com.tnkfactory.ad.pub.AdLayout;

public final class ButtonClickListener implements View.OnClickListener {

	public final AdLayout owner;

	public ButtonClickListener(AdLayout owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		AdLayout.sendEvent(owner, 0);
	}

}
