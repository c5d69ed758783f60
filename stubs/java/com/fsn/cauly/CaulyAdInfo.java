/*
 * Stand-in for the Cauly ad SDK's CaulyAdInfo (the SDK is not served): the app code an ad is
 * requested for.
 */
package com.fsn.cauly;

public class CaulyAdInfo {
    final String appCode;

    CaulyAdInfo(String appCode) {
        this.appCode = appCode;
    }
}
