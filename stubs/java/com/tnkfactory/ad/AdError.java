package com.tnkfactory.ad;

/**
 * Stand-in for the tnk ad SDK's error codes. AdListener.onError switches on the constants; the
 * SDK's own classes name the same codes FAIL_* (and NO_ERROR), which are the constants below.
 */
public enum AdError {
    OK, NO_AD, AD_NOT_LOADED, AD_EXPIRED, AD_TOO_FREQUENTLY, AD_NOT_LOADED2, LAYOUT_FAIL,
    AD_LOADABLE_ERROR, AD_SHOWABLE_ERROR, SIZE_TOO_SMALL, SIZE_TOO_SMALL2, INVALID_PLACEMENT_ID,
    AD_ZONE_NOT_REGISTERED, ORIENTATION_MISMATCH, AD_IS_NOT_VALID, TEST_DEVICE_NOT_REGISTERED,
    ACTIVITY_IS_FINISHING, SYSTEM;

    public static final AdError NO_ERROR = OK;
    public static final AdError FAIL_NO_AD = NO_AD;
    public static final AdError FAIL_NO_IMAGE = AD_NOT_LOADED;
    public static final AdError FAIL_CANCELED = AD_TOO_FREQUENTLY;
    public static final AdError FAIL_SHOW_BEFORE_LOAD = AD_NOT_LOADED2;
    public static final AdError FAIL_AD_FRAME = LAYOUT_FAIL;
    public static final AdError FAIL_DUP_LOAD = AD_LOADABLE_ERROR;
    public static final AdError FAIL_DUP_SHOW = AD_SHOWABLE_ERROR;
    public static final AdError FAIL_NO_PLACEMENT_ID = INVALID_PLACEMENT_ID;
    public static final AdError FAIL_INCORRECT_PLACEMENT = AD_ZONE_NOT_REGISTERED;
    public static final AdError FAIL_SCREEN_ORIENTATION = ORIENTATION_MISMATCH;
    public static final AdError FAIL_TEST_DEVICE_NOT_REGISTERED = TEST_DEVICE_NOT_REGISTERED;
    public static final AdError FAIL_FINISHED_ACTIVITY = ACTIVITY_IS_FINISHING;
    public static final AdError FAIL_SYSTEM = SYSTEM;
}
