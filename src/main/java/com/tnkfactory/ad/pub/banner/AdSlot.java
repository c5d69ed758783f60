/*
 * Base ad slot tied to a string key. It decides from stored preferences whether an ad may show
 * again, forwards error, show and click events to an optional listener, and can queue a
 * full-screen ad entry. canShow reads the timestamp that PrefsHelper.saveTimestamp writes under
 * the same "__tnk_0004_" prefix, so the two prefixes must stay identical. load and show have no
 * base behaviour.
 */
package com.tnkfactory.ad.pub.banner;

import android.content.Context;

import com.solvira.mytrot_youngtak.common.Constants;
import com.solvira.mytrot_youngtak.util.AdFullOrgManager;
import com.solvira.mytrot_youngtak.util.AdFullOrgManager$11;
import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.pub.AdResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AdSlot {

    public AdListener listener = null;
    public HashMap extras = new HashMap();
    public String key;
    public int retryCount = 0;
    public AdResponse adInfo = null;

    public AdSlot(String key) {
        this.key = key;
    }

    /**
     * throw null raises a NullPointerException, so calling this on a plain AdSlot always fails.
     */
    public void load(Context context) {
        // Not supported in the base class.
        throw null;
    }

    /**
     * Like load, this raises a NullPointerException unless a subclass overrides it.
     */
    public void show(Context context) {
        // Not supported in the base class.
        throw null;
    }

    public final boolean hasKey() {
        return key != null && key.length() > 0;
    }

    /**
     * Returns false while the skip window since the stored time is still open. With nothing
     * stored, the time reads as 0 and the interval as 10 seconds, so a new key passes at once.
     * Example: interval 10 with a stored time 5 s ago gives 5000 <= 10000, so the result is false.
     */
    public final boolean canShow(Context context) {

        PrefsHelper prefs = PrefsHelper.getInstance(context);

        long lastClickTime = prefs.prefs(prefs.appContext).getLong("__tnk_0004_" + key, 0);
        long skipInterval = prefs.prefs(prefs.appContext).getLong("__tnk_0006_" + key, 10);

        // A negative interval allows showing only once per calendar day.
        if (skipInterval < 0) {
            // The dates are compared as day strings in the device's default time zone, so any
            // earlier time on the same local date blocks the ad.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

            String today = sdf.format(new Date());
            String lastShow = sdf.format(new Date(lastClickTime));

            if (today.equals(lastShow)) {
                return false;
            }
        } else {
            if (System.currentTimeMillis() - lastClickTime <= skipInterval * 1000) {
                return false;
            }
        }

        return true;
    }

    public final void dispatchError(AdItem item, AdError err) {
        if (listener != null) listener.onError(item, err);
    }

    public final void dispatchShow(AdItem item) {
        if (listener != null) listener.onShow(item);
    }

    public final void dispatchClick(AdItem item) {
        if (listener != null) listener.onClick(item);
    }

    /**
     * Offers tnk_full to the queue of the AdFullOrgManager that owns the listener's anonymous
     * class, then flags that ad as active on the static manager listener if one is set. The cast
     * throws ClassCastException for any other listener type.
     */
    public void enqueueFullAd(AdItem adItem) {
        if(listener != null){
            ((AdFullOrgManager$11)listener).this$0._ad_queue.offer(Constants.enum_ad.tnk_full);

            if(AdFullOrgManager._onAdFullManagerListener != null)
            {
                AdFullOrgManager._onAdFullManagerListener.setActiveAdText(Constants.enum_ad.tnk_full,true);
            }
        }
    }
}
