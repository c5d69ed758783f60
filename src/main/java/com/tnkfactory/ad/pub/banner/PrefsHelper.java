/*
 * Process-wide holder of the application context for the "__tnk_pub__" preferences file.
 * saveTimestamp stores the current time under "__tnk_0004_" plus a key, and AdSlot.canShow reads
 * that value back.
 */
package com.tnkfactory.ad.pub.banner;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {

	public static PrefsHelper instance = null;
	public Context appContext = null;

	public PrefsHelper(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * The first caller's context sets the stored application context, and contexts passed later
	 * are ignored.
	 */
	public static PrefsHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PrefsHelper(context);
		}
		return instance;
	}

	public final void saveTimestamp(String key) {
		SharedPreferences.Editor editor = prefs(appContext).edit();
		editor.putLong("__tnk_0004_" + key, System.currentTimeMillis());
		editor.apply();
	}

	public final SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("__tnk_pub__", Context.MODE_PRIVATE);
	}

}
