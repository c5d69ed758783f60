/*
 * Null-tolerant helpers for org.json values, plus a loading dialog. The getters check the object,
 * the key and JSON null first, then use the opt methods, which convert values where they can, so a
 * value of the wrong type gives the default instead of an exception. The writers and parsers catch
 * their own exceptions: puts and put log and change nothing, while createObject and createArray
 * return an empty container. show and dismiss are meant to be used as a pair around a wait.
 */
package com.solvira.mytrot_youngtak.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's JSON and view helper. The JSON getters never throw: a missing key, a JSON null or a
 * null object gives the default ("" for strings, 0 for numbers, null for objects and arrays).
 * JsonUtil and JSONUtil are other names of this class.
 */
public class ViewUtil {

    public static String getString(JSONObject o, String key) {
        return getString(o, key, "");
    }

    public static String getString(JSONObject o, String key, String def) {
        if (o == null || key == null || !o.has(key) || o.isNull(key)) return def;
        String s = o.optString(key, def);
        // optString turns a non-string value into text, so 5 becomes "5". An empty string still
        // gives def, so getString(o, "k", "x") on {"k": ""} returns "x".
        return s.length() == 0 ? def : s;
    }

    public static int getInteger(JSONObject o, String key) {
        return getInteger(o, key, 0);
    }

    public static int getInteger(JSONObject o, String key, int def) {
        if (o == null || key == null || !o.has(key) || o.isNull(key)) return def;
        // optInt converts numeric text and truncates decimals: {"n": "12"} gives 12, {"n": 3.9}
        // gives 3, and {"n": "abc"} gives def.
        return o.optInt(key, def);
    }

    public static double getDouble(JSONObject o, String key) {
        return getDouble(o, key, 0);
    }

    public static double getDouble(JSONObject o, String key, double def) {
        if (o == null || key == null || !o.has(key) || o.isNull(key)) return def;
        return o.optDouble(key, def);
    }

    public static JSONObject getJSONObject(JSONObject o, String key) {
        return o == null || key == null ? null : o.optJSONObject(key);
    }

    public static JSONObject getJSONObject(JSONArray a, int index) {
        return a == null ? null : a.optJSONObject(index);
    }

    public static JSONObject getItem(JSONArray a, int index) {
        return getJSONObject(a, index);
    }

    public static JSONArray getJSONArray(JSONObject o, String key) {
        return o == null || key == null ? null : o.optJSONArray(key);
    }

    /** An image or link address; "" when there is none. */
    public static String getStringUrl(JSONObject o, String key) {
        return getString(o, key).trim();
    }

    public static void puts(JSONObject o, String key, Object value) {
        if (o == null || key == null) return;
        try {
            o.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void put(JSONArray a, Object value, int index) {
        if (a == null) return;
        try {
            // JSONArray.put pads with nulls up to index, so putting at 2 in an empty array gives
            // [null, null, value]. A negative index throws, and that is only logged.
            a.put(index, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static JSONObject createObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            // Malformed text, or text holding an array, ends up here, so callers cannot tell bad
            // input from an empty object.
            return new JSONObject();
        }
    }

    public static JSONArray createArray(String json) {
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public static View inflate(Context c, int layoutRes, ViewGroup root) {
        return View.inflate(c, layoutRes, root);
    }

    /** Shows a cancelable loading dialog; message is not shown. */
    public static Dialog show(Context c, String message) {
        return show(c, message, true);
    }

    public static Dialog show(Context c, String message, boolean cancelable) {
        Dialog dialog = new Dialog(c);
        // No title and a transparent window leave only the spinner visible. getWindow can return
        // null, hence the check below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(c));
        Window window = dialog.getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        try {
            // Dialog.show can throw, for example when the activity has already finished. The
            // failure is only logged and the dialog is still returned, so a later dismiss call
            // works the same.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /** Dismisses d when it is still showing; safe with null and after the screen has gone. */
    public static void dismiss(Dialog d) {
        try {
            if (d != null && d.isShowing()) d.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
