package com.tnkfactory.ad.pub.device;

/**
 * Stand-in for the tnk ad SDK's result callback of its requests; a subclass overrides what it
 * needs.
 */
public abstract class AdRequestCallback {
    public void onResult(Object result) {
    }

    public void onSuccess(Object result) {
    }

    public void onError(Throwable e) {
    }
}
