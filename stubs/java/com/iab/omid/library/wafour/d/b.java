package com.iab.omid.library.wafour.d;

import org.json.JSONObject;

/**
 * Stand-in for the Open Measurement SDK's JSON helper (partner build "wafour"): whether a state is
 * the one last published.
 */
public final class b {
    public static boolean b(JSONObject state, JSONObject lastPublished) {
        return state != null && lastPublished != null && state.toString().equals(lastPublished.toString());
    }
}
