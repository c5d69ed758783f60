/*
 * Stand-in for Play Core's review info data (the library is not served), under the name the app
 * uses: the intent of the review dialog (zza) and whether the review was already given (zzb).
 */
package com.google.android.play.core.review;

import android.app.PendingIntent;

public class zza extends ReviewInfo {
    public final PendingIntent zza;
    public final boolean zzb;

    public zza(PendingIntent zza, boolean zzb) {
        this.zza = zza;
        this.zzb = zzb;
    }
}
