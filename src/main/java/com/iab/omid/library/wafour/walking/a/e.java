/*
 * Publishes a fixed JSON state: the background step only turns the payload into a string. Then, on
 * the main thread, each ad session whose ID is in the task's set gets that string through its
 * publisher's b(state, timestamp), before the listener is told the task is done.
 */
package com.iab.omid.library.wafour.walking.a;

import java.util.HashSet;

import org.json.JSONObject;

public class e extends com.iab.omid.library.wafour.walking.a.a {
    public e(b_2 callback, HashSet<String> sessionIds, JSONObject payload, long timestamp) {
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
        b(obj);
        super.a(obj);
    }

    private void b(String state) {
        // If the shared instance is null, nothing is pushed, but the listener is still told.
        com.iab.omid.library.wafour.b.a instance = com.iab.omid.library.wafour.b.a.a();
        if (instance != null) {
            for (com.iab.omid.library.wafour.adsession.a adSession : instance.b()) {
                if (this.a_5.contains(adSession.getAdSessionId())) {
                    adSession.getAdSessionStatePublisher().b(state, this.c);
                }
            }
        }
    }

    public String a(Object... objects) {
        return this.b_3.toString();
    }
}
