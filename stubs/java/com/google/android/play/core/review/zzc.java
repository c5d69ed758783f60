/*
 * Stand-in for Play Core's review result receiver (the library is not served), under the name the
 * app uses: when the review dialog ends it completes the flow's task.
 */
package com.google.android.play.core.review;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class zzc extends ResultReceiver {
    private final com.google.android.play.core.tasks.zzi<Void> source;

    public zzc(Handler handler, com.google.android.play.core.tasks.zzi<Void> source) {
        super(handler);
        this.source = source;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        source.zza.zzb(null);
    }
}
