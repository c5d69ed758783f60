/*
 * An AsyncTask base that hands its String result to a(String) once the background work finishes,
 * and a(String) then tells the registered listener the task is done; subclasses override a(String)
 * to act on the result first and then call up.
 */
package com.iab.omid.library.wafour.walking.a;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class b extends AsyncTask {
    public final b_2 d;
    public a a_4;

    // Supplies the last published JSON and takes the new one.
    public interface b_2 {
        void a(JSONObject jSONObject);

        JSONObject b();
    }

    // Told when a task has delivered its result.
    public interface a {
        void a(b jsonTask);
    }

    public b(b_2 callback) {
        this.d = callback;
    }

    /**
     * Set this before execution; if it is left null, completion is never reported.
     */
    public void a(a taskListener) {
        this.a_4 = taskListener;
    }

    public void a(ThreadPoolExecutor threadPoolExecutor) {
        executeOnExecutor(threadPoolExecutor, new Object[0]);
    }

    @Override
    public void onPostExecute(Object o) {
        a((String) o);
    }

    public void a(String str) {
        a taskListener = this.a_4;
        if (taskListener != null) {
            taskListener.a(this);
        }
    }
}
