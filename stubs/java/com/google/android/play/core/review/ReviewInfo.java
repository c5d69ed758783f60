package com.google.android.play.core.review;

/**
 * Stand-in for Play Core's ReviewInfo (the library is not served): what a review request yields.
 */
public abstract class ReviewInfo {
}
