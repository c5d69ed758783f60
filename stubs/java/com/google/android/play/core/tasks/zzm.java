/*
 * Stand-in for Play Core's task (the library is not served), under the name the app uses: it ends
 * once, with a result (zzb) or an exception (zza), and then tells its listeners; a listener added
 * later is told at once.
 */
package com.google.android.play.core.tasks;

import java.util.ArrayList;
import java.util.List;

public class zzm<ResultT> {
    private final List<OnCompleteListener<ResultT>> listeners = new ArrayList<>();
    private boolean complete;
    private ResultT result;
    private Exception exception;

    public void zza(Exception e) {
        if (complete) return;
        exception = e;
        finish();
    }

    public void zzb(ResultT r) {
        if (complete) return;
        result = r;
        finish();
    }

    private void finish() {
        complete = true;
        for (OnCompleteListener<ResultT> l : listeners) l.onComplete(this);
        listeners.clear();
    }

    public zzm<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        if (complete) listener.onComplete(this);
        else listeners.add(listener);
        return this;
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public ResultT getResult() {
        return result;
    }
}
