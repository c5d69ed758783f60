/*
 * Stand-in for Play Core's task source (the library is not served), under the name the app uses:
 * the holder of the task (zza) that its producer ends.
 */
package com.google.android.play.core.tasks;

public class zzi<ResultT> {
    public final zzm<ResultT> zza = new zzm<>();
}
