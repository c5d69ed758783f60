/*
 * Reports the result of an action request to the owning AdView2's callback. Success passes the
 * returned Integer, or -9 when it is null; an error is logged and also reported as -9.
 */
package com.tnkfactory.ad.pub.banner;

import android.util.Log;

import com.tnkfactory.ad.pub.device.AdRequestCallback;

/**
 * 콜백 함수
 *
 */
public final class ResponseCallback extends AdRequestCallback {
	public final AdView2 owner;

    public ResponseCallback(AdView2 view) {
        owner = view;
    }

    @Override
    public final void onError(Throwable e) {
        Log.e("TNK_AD", Strings.get("853b41b3fb439e79b3686c4a32fc75a38fd407102a4288861e61be7a1aea85373858cb55b88d6cef0d389448fb0149") + e.toString());

        if (owner.callback != null) {
            owner.callback.onActionResult(-9);
        }
    }

    @Override
    public final void onSuccess(Object v) {
        // A null result becomes -9, the same code reported for errors.
        Integer i = (Integer) v;
        int weight = (i != null) ? i : -9;

        if (owner.callback != null) {
            owner.callback.onActionResult(weight);
        }
    }
}
