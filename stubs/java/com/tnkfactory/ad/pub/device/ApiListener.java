package com.tnkfactory.ad.pub.device;

/**
 * Stand-in for the tnk ad SDK's converter of an ApiThread result, run on that thread.
 */
public interface ApiListener {
    Object onApiFinished(Object result);
}
