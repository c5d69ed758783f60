/*
 * Wraps private SharedPreferences files, each opened by name on every call, so callers pass a
 * context and file name every time. Reads fall back to a default when a key is missing or holds
 * another type. JSON values go through readString and writeString as text and are parsed again on
 * each read. Writes use commit, so each one returns only after the value is stored.
 */
package com.solvira.mytrot_youngtak.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads and writes one preference file by name. JSON values are stored as their text.
 */
public class SPUtilBase {

    private SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public String readString(Context context, String file, String key, String def) {
        try {
            return prefs(context, file).getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    /** The stored object, or null when there is none. */
    public JSONObject readJSONObject(Context context, String file, String key) {
        String s = readString(context, file, key, null);
        // Empty text counts as no value, so an object stored as "" reads back as null.
        if (FormatUtil.isNullorEmpty(s)) return null;
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            return null;
        }
    }

    /** The stored array, or an empty one when there is none. */
    public JSONArray readJSONArray(Context context, String file, String key) {
        String s = readString(context, file, key, null);
        if (FormatUtil.isNullorEmpty(s)) return new JSONArray();
        try {
            return new JSONArray(s);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public void writeString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).commit();
    }

    public void writeInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).commit();
    }

    public void writeBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).commit();
    }

    /** A null value removes the key. */
    public void writeJSONObject(Context context, String file, String key, JSONObject value) {
        writeString(context, file, key, value == null ? null : value.toString());
    }

    public void writeJSONArray(Context context, String file, String key, JSONArray value) {
        writeString(context, file, key, value == null ? null : value.toString());
    }

    public void deleteData(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).commit();
    }
}
