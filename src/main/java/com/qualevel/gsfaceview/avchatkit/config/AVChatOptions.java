package com.qualevel.gsfaceview.avchatkit.config;

import android.app.Activity;
import android.content.Context;

/**
 * Settings of the call kit: the screen it returns to, the small icon of its notices, and what to do
 * when the account is signed out from elsewhere.
 */
public abstract class AVChatOptions {

    public Class<? extends Activity> entranceActivity;

    /**
     * 0 until set; TeamAVChatNotification uses it as the small icon once init ran.
     */
    public int notificationIconRes;

    public abstract void logout(Context context);
}
