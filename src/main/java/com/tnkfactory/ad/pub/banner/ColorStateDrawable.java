/*
 * Gradient drawable whose fill follows a ColorStateList. It reports itself stateful only while a
 * list is set, and on each state change it re-resolves the color, using 0 when no entry matches.
 */
package com.tnkfactory.ad.pub.banner;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

public final class ColorStateDrawable extends GradientDrawable {

	public ColorStateList tint = null;

	@Override
	public final boolean isStateful() {
		return (tint != null);
	}

	@Override
	public final boolean onStateChange(int[] state) {
		if (tint != null) {
			setColor(tint.getColorForState(state, 0));
			return true;
		}
		return false;
	}

	/**
	 * Clearing the list sets color 0. Otherwise the color for the current state is applied at once
	 * instead of waiting for the next state change.
	 */
	@Override
	public final void setColor(ColorStateList colorStateList) {
		tint = colorStateList;
		if (tint == null) {
			setColor(0);
		} else {
			int[] state = getState();
			setColor(tint.getColorForState(state, 0));
		}
	}

}
