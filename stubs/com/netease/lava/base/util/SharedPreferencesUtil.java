package com.netease.lava.base.util;

import android.content.Context;

/**
 * Stand-in for the NERtc SDK's preference store: keeps values in the app's SharedPreferences.
 */
public class SharedPreferencesUtil {

    private static final String PREF_NAME = "lava_sdk";
    private static final SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return INSTANCE;
    }

    public void saveInt(Context context, String key, int value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
