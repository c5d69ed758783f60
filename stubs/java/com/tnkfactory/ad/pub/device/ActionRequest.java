package com.tnkfactory.ad.pub.device;

import com.tnkfactory.ad.pub.AdResponse;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the tnk ad SDK's report of an ad action to the ad server. The stand-in server
 * records nothing and answers no value, so a given callback gets onSuccess(null).
 */
public final class ActionRequest {
    public final Context context;
    public final AdResponse ad;

    public ActionRequest(Context context, AdResponse ad) {
        this.context = context;
        this.ad = ad;
    }

    public void send(int actionType, Map<String, Object> params, AdRequestCallback cb) {
        if (cb != null) {
            cb.onSuccess(null);
        }
    }
}
