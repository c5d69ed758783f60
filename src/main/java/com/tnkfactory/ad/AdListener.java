/*
 * Default ad callbacks that only write a debug line tagged "TNK_AD", each starting with the item's
 * placement ID; subclasses override whichever events they need.
 */
package com.tnkfactory.ad;

import android.util.Log;

public abstract class AdListener {
    /**
     * Maps each listed error to a fixed message, and any constant without a case logs an empty
     * message. A null error throws NullPointerException at the switch.
     */
    public void onError(AdItem item, AdError error) {
        String msg;
        switch (error) {
            case OK:
                msg = "Success.";
                break;
            case NO_AD:
                msg = "No ad available.";
                break;
            case AD_NOT_LOADED:
                msg = "Ad creative not available.";
                break;
            case AD_EXPIRED:
                msg = "Ad arrived too late.";
                break;
            case AD_TOO_FREQUENTLY:
                msg = "Ad requested too frequently.";
                break;
            case AD_NOT_LOADED2:
                msg = "Ad show called before ad is loaded.";
                break;
            case LAYOUT_FAIL:
                msg = "Cannot build ad layout.";
                break;
            case AD_LOADABLE_ERROR:
                msg = "Ad load called while in loading or showing state.";
                break;
            case AD_SHOWABLE_ERROR:
                msg = "Ad show called while ad is showing";
                break;
            case SIZE_TOO_SMALL:
                msg = "Height of banner is too small(<50dp).";
                break;
            case SIZE_TOO_SMALL2:
                msg = "Height of banner is too small(<100dp).";
                break;
            case INVALID_PLACEMENT_ID:
                msg = "Placement ID is not specified.";
                break;
            case AD_ZONE_NOT_REGISTERED:
                msg = "Publisher Id or Placement Id is not registered.";
                break;
            case ORIENTATION_MISMATCH:
                msg = "Ad orientation is not matched with screen.";
                break;
            case AD_IS_NOT_VALID:
                msg = "AdItem is not initialized or destroyed.";
                break;
            case TEST_DEVICE_NOT_REGISTERED:
                msg = "Test device not registered.";
                break;
            case ACTIVITY_IS_FINISHING:
                msg = "Trying to display using finished Activity.";
                break;
            case SYSTEM:
                msg = "System error.";
                break;
            default:
                msg = "";
                break;
        }
        // Example: placement "main" with NO_AD logs "main onError : No ad available.". Here and in
        // every other method, item must be non-null because getPlacementId is called on it.
        Log.d("TNK_AD", item.getPlacementId() + " onError : " + msg);
    }

    public void onShow(AdItem item) {
        Log.d("TNK_AD", item.getPlacementId() + " onShow");
    }

    /**
     * skipType is logged as the raw number; no meaning is attached to it here.
     */
    public void onVideoCompletion(AdItem item, int skipType) {
        Log.d("TNK_AD", item.getPlacementId() + " onVideoCompletion : " + skipType);
    }

    public void onClick(AdItem item) {
        Log.d("TNK_AD", item.getPlacementId() + " onClick");
    }

    /**
     * redirect is logged raw as well, e.g. "id onClose : 1".
     */
    public void onClose(AdItem item, int redirect) {
        Log.d("TNK_AD", item.getPlacementId() + " onClose : " + redirect);
    }
}
