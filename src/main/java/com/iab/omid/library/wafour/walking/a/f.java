/*
 * Publishes a JSON event unless a check of the payload against the last published JSON (read from
 * the callback) returns true; in that case the background step yields null, nothing is pushed and
 * the listener is still told. Otherwise the payload is recorded as last published and pushed to
 * each matching ad session via its publisher's a(event, timestamp).
 */
package com.iab.omid.library.wafour.walking.a;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

public class f extends com.iab.omid.library.wafour.walking.a.a {
    public f(b_2 callback, HashSet<String> sessionIds, JSONObject payload, long timestamp) {
        super(callback, sessionIds, payload, timestamp);
    }

    @Override
    public Object doInBackground(Object[] params) {
        return a(params);
    }

    @Override
    public void onPostExecute(Object result) {
        a((String) result);
    }

    @Override
    public void a(String obj) {
        if (!TextUtils.isEmpty(obj)) {
            b(obj);
        }
        super.a(obj);
    }

    private void b(String event) {
        com.iab.omid.library.wafour.b.a instance = com.iab.omid.library.wafour.b.a.a();
        if (instance != null) {
            for (com.iab.omid.library.wafour.adsession.a adSession : instance.b()) {
                if (this.a_5.contains(adSession.getAdSessionId())) {
                    adSession.getAdSessionStatePublisher().a(event, this.c);
                }
            }
        }
    }

    public String a(Object... objects) {
        if (com.iab.omid.library.wafour.d.b.b(this.b_3, this.d.b())) {
            return null;
        }
        // This runs on the worker thread, so the callback's store is called off the main thread.
        this.d.a(this.b_3);
        return this.b_3.toString();
    }
}
