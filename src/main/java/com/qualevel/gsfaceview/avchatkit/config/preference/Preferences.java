/*
 * Stores two strings under fixed keys in the private "avchatkit" shared preferences file, which
 * UserPreferences also writes into. The getters return null when nothing was saved, and the saves
 * use apply, so the disk write happens in the background.
 */
package com.qualevel.gsfaceview.avchatkit.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualevel.gsfaceview.avchatkit.DemoCache;

/**
 * The IM account and token of the last sign-in, kept for the automatic sign-in at the next start.
 */
public class Preferences {

    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        getSharedPreferences().edit().putString(KEY_USER_ACCOUNT, account).apply();
    }

    public static String getUserAccount() {
        return getSharedPreferences().getString(KEY_USER_ACCOUNT, null);
    }

    public static void saveUserToken(String token) {
        getSharedPreferences().edit().putString(KEY_USER_TOKEN, token).apply();
    }

    public static String getUserToken() {
        return getSharedPreferences().getString(KEY_USER_TOKEN, null);
    }

    static SharedPreferences getSharedPreferences() {
        // DemoCache.setContext must have run first; with no context stored, this call throws a
        // NullPointerException.
        return DemoCache.getContext().getSharedPreferences("avchatkit", Context.MODE_PRIVATE);
    }
}
