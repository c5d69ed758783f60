/*
 * Stand-in for Play Core's task completion listener (the library is not served), under the names
 * the app uses.
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(zzm<ResultT> task);
}
