package com.iab.omid.library.wafour.b;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Open Measurement SDK's registry of active ad sessions (partner build "wafour").
 * No session is ever opened in this app, so it holds none.
 */
public final class a {
    private static final a instance = new a();
    private final ArrayList<com.iab.omid.library.wafour.adsession.a> sessions = new ArrayList<>();

    public static a a() {
        return instance;
    }

    public Collection<com.iab.omid.library.wafour.adsession.a> b() {
        return sessions;
    }
}
