/*
 * Rows sit in one list; set pads it with empty rows up to the index, getRow throws past the end,
 * and getInt narrows the long reading, so values beyond int range wrap.
 */
package com.tnkfactory.framework.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the tnk SDK's table of values (an ad server answer or request): rows of named
 * values, row 0 the header. Reads by name alone read row 0; a missing or unreadable value gives
 * null or the default.
 */
public class ValueObject implements Iterable<Map<String, Object>> {
    public final ArrayList<Map<String, Object>> rows = new ArrayList<>();

    public int size() {
        return rows.size();
    }

    public void add(Map<String, Object> row) {
        rows.add(row);
    }

    public Map<String, Object> getRow(int row) {
        return rows.get(row);
    }

    @Override
    public Iterator<Map<String, Object>> iterator() {
        return rows.iterator();
    }

    public Object get(String key) {
        return get(0, key);
    }

    public String getString(String key) {
        return getString(0, key, null);
    }

    public String getString(int row, String key, String def) {
        Object value = get(row, key);
        return value == null ? def : value.toString();
    }

    public int getInt(String key) {
        return getInt(0, key, 0);
    }

    public int getInt(String key, int def) {
        return getInt(0, key, def);
    }

    public int getInt(int row, String key, int def) {
        return (int) getLong(row, key, def);
    }

    public long getLong(int row, String key, long def) {
        Object value = get(row, key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? def : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public float getFloat(int row, String key, float def) {
        Object value = get(row, key);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return value == null ? def : Float.parseFloat(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void set(int row, String key, Object value) {
        while (rows.size() <= row) {
            rows.add(new HashMap<String, Object>());
        }
        rows.get(row).put(key, value);
    }

    public void set(String key, int value) {
        set(0, key, value);
    }

    private Object get(int row, String key) {
        return row < rows.size() ? rows.get(row).get(key) : null;
    }
}
