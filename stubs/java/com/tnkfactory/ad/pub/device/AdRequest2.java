package com.tnkfactory.ad.pub.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.framework.vo.ValueObject;

/**
 * Stand-in for the tnk ad SDK's ad request. It asks the ad server (the ApiCall stand-in) through
 * an ApiThread, parses the answer into an AdResponse on that thread and hands it to the callback
 * on the main thread: onResult(response), or onError for a failed call.
 */
public final class AdRequest2 {
    public final Context context;

    public AdRequest2(Context context) {
        this.context = context;
    }

    /** orientation: 0 landscape, 1 portrait. */
    public void request(String placementId, int orientation, final AdRequestCallback cb) {
        ApiThread thread = new ApiThread(context, null, null, null, new Object[] {placementId, orientation}, null);
        thread.listener = new ApiListener() {
            @Override
            public Object onApiFinished(Object result) {
                if (!(result instanceof ValueObject)) {
                    return result;
                }
                AdResponse response = new AdResponse();
                response.parse(context, (ValueObject) result);
                return response;
            }
        };
        thread.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof Throwable) {
                    cb.onError((Throwable) msg.obj);
                } else {
                    cb.onResult(msg.obj);
                }
            }
        };
        thread.start();
    }
}
