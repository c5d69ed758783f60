/*
 * Stand-in for Play Core's review request (the library is not served), under the name the app
 * uses: the service and the task sources a review request answers.
 */
package com.google.android.play.core.review;

public class zzf {

    public zzf(zzi service, com.google.android.play.core.tasks.zzi<?> source, com.google.android.play.core.tasks.zzi<?> callbackSource) {
    }
}
