// Stand-in for the NIM SDK (com.netease.nimlib) written for this project. Nothing leaves the
// machine: sign-in and messages are kept in this process (see auth.AuthService, msg.MsgService).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static String currentAccount;

    /** A saved LoginInfo signs in again by itself, as after a restart; the options change nothing here. */
    public static void config(Context context, LoginInfo info, SDKOptions options) {
        if (info != null) {
            getService(AuthService.class).login(info);
        }
    }

    /**
     * Empty in this stub; in the NIM SDK this finishes the start that config begins.
     */
    public static void initSDK() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no service " + clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return (T) service;
    }

    /** Whether new messages may show notices; the stand-in posts none either way. */
    public static void toggleNotification(boolean on) {
    }

    /** The account signed in now, null when signed out. */
    public static String getCurrentAccount() {
        return currentAccount;
    }

    /** Stand-in only: AuthService records the account that signed in or out here. */
    public static void setCurrentAccount(String account) {
        currentAccount = account;
    }
}
