/*
 * Base for the JSON tasks, holding a payload, a timestamp and its own copy of the session IDs, so
 * later changes to the caller's set don't reach a running task.
 */
package com.iab.omid.library.wafour.walking.a;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class a extends b {
    public final JSONObject b_3;
    public final HashSet<String> a_5;
    public final long c;

    public a(b_2 callback, HashSet<String> sessionIds, JSONObject payload, long timestamp) {
        super(callback);
        this.a_5 = new HashSet<>(sessionIds);
        this.b_3 = payload;
        this.c = timestamp;
    }
}
