/*
 * Stand-in for Play Core's ReviewInfo (the library is not served): what a review request yields.
 */
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
