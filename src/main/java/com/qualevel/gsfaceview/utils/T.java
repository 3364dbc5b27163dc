/*
 * Shows short or long toasts; init keeps the application context in a static field so the
 * one-argument calls work without an activity, which means init must run before them.
 */
package com.qualevel.gsfaceview.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts over the application context.
 */
public class T {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void s(String msg) {
        s(context, msg);
    }

    public static void s(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void l(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
