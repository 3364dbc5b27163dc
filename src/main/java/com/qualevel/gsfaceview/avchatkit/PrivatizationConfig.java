package com.qualevel.gsfaceview.avchatkit;

import com.netease.nimlib.sdk.ServerAddresses;

/**
 * Settings of a private IM deployment. The app runs on the public one, so there is no own app key
 * and no own server address; NimSDKOptionConfig then keeps its defaults.
 */
public class PrivatizationConfig {

    /**
     * Both getters always return null, which callers take as no private setting.
     */
    public static String getAppKey() {
        return null;
    }

    public static ServerAddresses getServerAddresses() {
        return null;
    }
}
