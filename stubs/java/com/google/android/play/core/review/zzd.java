/*
 * Stand-in for Play Core's review manager (the library is not served), under the name the app
 * uses: the review service (zza) and the handler that review results arrive on (zzb).
 */
package com.google.android.play.core.review;

import android.os.Handler;
import android.os.Looper;

public class zzd {
    public final zzi zza;
    public final Handler zzb = new Handler(Looper.getMainLooper());

    public zzd(zzi service) {
        zza = service;
    }
}
