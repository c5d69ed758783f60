/*
 * Stand-in for Play Core's ReviewException (the library is not served): a failed review request
 * with its error code (-1: the Play Store is not installed).
 */
package com.google.android.play.core.review;

public class ReviewException extends Exception {

    public ReviewException(int errorCode) {
        super("Review error " + errorCode);
    }
}
