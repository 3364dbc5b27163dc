/*
 * Stores session values in the private "session" SharedPreferences file, choosing the typed getter
 * or setter from the runtime class of the value or default. init must run before any other call,
 * because the static sp stays null until it does. The package-level overloads take the preferences
 * as a parameter, so the same type dispatch works on any SharedPreferences.
 */
package com.qualevel.gsfaceview.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session values of the signed-in user (token, uid, order in progress...), kept in
 * SharedPreferences and wiped by clear() on logout.
 */
public class S {

    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /**
     * Read back with the type of the default value, e.g. get("uid", "") returns a String.
     */
    public static Object get(String key, Object defaultValue) {
        return get(sp, key, defaultValue);
    }

    public static void put(String key, Object value) {
        put(sp, key, value);
    }

    public static void clear() {
        sp.edit().clear().apply();
    }

    /**
     * Boolean, Integer, Long and Float defaults pick the matching getter; anything else, including
     * null, reads a String, so a key stored with a different type than the default's makes the
     * platform getter throw ClassCastException.
     */
    static Object get(SharedPreferences sp, String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    static void put(SharedPreferences sp, String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored by toString() and comes back as a String, not its original
            // class; passing null to putString removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
