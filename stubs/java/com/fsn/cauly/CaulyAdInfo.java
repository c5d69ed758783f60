package com.fsn.cauly;

/**
 * Stand-in for the Cauly ad SDK's CaulyAdInfo (the SDK is not served): the app code an ad is
 * requested for.
 */
public class CaulyAdInfo {
    final String appCode;

    CaulyAdInfo(String appCode) {
        this.appCode = appCode;
    }
}
