/*
 * Sends debug text to the Android log under one tag, printing null as text.
 */
package com.solvira.mytrot_youngtak.util;

import android.util.Log;

/** Debug log. */
public class L {
    public static void d(String msg) {
        Log.d("mytrot", msg == null ? "null" : msg);
    }
}
