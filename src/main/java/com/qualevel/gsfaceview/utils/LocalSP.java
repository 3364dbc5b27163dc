package com.qualevel.gsfaceview.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Device settings that outlive a logout (server addresses, bank name), in their own
 * SharedPreferences file so S.clear() leaves them alone.
 */
public class LocalSP {

    private static SharedPreferences sp;

    /**
     * Must run once, before any get or put; until then sp is null.
     */
    public static void init(Context context) {
        sp = context.getSharedPreferences("local", Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defaultValue) {
        return S.get(sp, key, defaultValue);
    }

    public static void put(String key, Object value) {
        S.put(sp, key, value);
    }
}
