package com.tnkfactory.ad.pub.banner;

import java.util.HashMap;

/**
 * Stand-in for the tnk ad SDK's hidden-string lookup (AdUtils.decode is the same lookup). It
 * decodes nothing: every token stands for itself, so response keys, layout keys and log texts are
 * the tokens as written.
 */
public final class Strings {
    /** Read by ApiThread only to load this class; nothing is ever put in it. */
    public static final HashMap<String, String> cache = new HashMap<>();

    public static String a(String token) {
        return token;
    }

    public static String get(String token) {
        return token;
    }

    public static String decode(String token) {
        return token;
    }
}
