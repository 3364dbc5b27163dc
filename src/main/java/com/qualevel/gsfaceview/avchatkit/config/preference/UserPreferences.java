/*
 * Turns a StatusBarNotificationConfig into a flat JSON object and back, stored under one key in
 * the file that Preferences opens. setStatusConfig writes each field under its own name, and the
 * entrance activity as its class name. getStatusConfig reads the same names and loads that class
 * again by name. Keys missing from the stored JSON come back as 0, false or null instead of
 * failing.
 */
package com.qualevel.gsfaceview.avchatkit.config.preference;

import android.app.Activity;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's message notice settings, kept as JSON beside the account in Preferences' store.
 */
public class UserPreferences {

    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "KEY_STATUS_BAR_NOTIFICATION_CONFIG";

    /** Null until a config was saved. */
    @SuppressWarnings("unchecked")
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = Preferences.getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            StatusBarNotificationConfig config = new StatusBarNotificationConfig();
            // The null fallback means an absent key gives null, which happens when the saved
            // config had no entrance; the field is then left unset.
            String entrance = object.optString("notificationEntrance", null);
            if (entrance != null) {
                // If the stored name matches no class, Class.forName throws, and the catch below
                // drops the whole config, not only this field. The cast is unchecked, so a class
                // that is not an Activity is not rejected here.
                config.notificationEntrance = (Class<? extends Activity>) Class.forName(entrance);
            }
            config.notificationSmallIconId = object.optInt("notificationSmallIconId");
            config.notificationColor = object.optInt("notificationColor");
            // org.json's put removes the key when given null, so a config saved with no sound
            // reads back as null here.
            config.notificationSound = object.optString("notificationSound", null);
            config.notificationFolded = object.optBoolean("notificationFolded");
            config.vibrate = object.optBoolean("vibrate");
            config.ledARGB = object.optInt("ledARGB");
            config.ledOnMs = object.optInt("ledOnMs");
            config.ledOffMs = object.optInt("ledOffMs");
            config.showBadge = object.optBoolean("showBadge");
            return config;
        } catch (JSONException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        try {
            JSONObject object = new JSONObject();
            // A Class cannot go into JSON, so only its name is stored; a null entrance leaves the
            // key out entirely.
            if (config.notificationEntrance != null) {
                object.put("notificationEntrance", config.notificationEntrance.getName());
            }
            object.put("notificationSmallIconId", config.notificationSmallIconId);
            object.put("notificationColor", config.notificationColor);
            object.put("notificationSound", config.notificationSound);
            object.put("notificationFolded", config.notificationFolded);
            object.put("vibrate", config.vibrate);
            object.put("ledARGB", config.ledARGB);
            object.put("ledOnMs", config.ledOnMs);
            object.put("ledOffMs", config.ledOffMs);
            object.put("showBadge", config.showBadge);
            // apply returns at once; later reads in this process already see the new string.
            Preferences.getSharedPreferences().edit().putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, object.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
