/*
 * Stand-in for Play Core's review service (the library is not served), under the name the app
 * uses. The Play Store cannot be reached here, so its connection (zza) is always null: the app
 * then fails the review request with ReviewException(-1), the path its code already handles.
 */
package com.google.android.play.core.review;

import android.content.Context;
import android.util.Log;

public class zzi {
    /** The service's log. */
    public static final Logger zzb = new Logger();

    /** The connection to the Play Store's review service; null, as the Play Store is not installed. */
    public final Connection zza = null;
    /** The package asking for the review. */
    public final String zzc;

    public zzi(Context context) {
        zzc = context.getPackageName();
    }

    public static class Logger {
        public void zzd(String format, Object... args) {
            Log.d("PlayCore", String.format(format, args));
        }

        public void zzb(String format, Object... args) {
            Log.e("PlayCore", String.format(format, args));
        }
    }

    /** A connection to the Play Store; asked for a review it fails, as no Play Store answers. */
    public static class Connection {
        public void zzq(zzf request, com.google.android.play.core.tasks.zzi<ReviewInfo> source) {
            source.zza.zza(new ReviewException(-1));
        }
    }
}
