/*
 * init must run first: it stores the team name, fetches the NotificationManager and, on Android 8
 * and later, creates the low-importance channel the notice uses. activeCallingNotification(true)
 * then posts or replaces a single ongoing notice under a fixed id, and false cancels it. Before
 * init, both calls do nothing. The tap intent targets the context's own class, so the context must
 * be an activity.
 */
package com.qualevel.gsfaceview.avchatkit.teamavchat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.avchatkit.AVChatKit;

/**
 * The ongoing notice shown while a call runs behind other screens; a tap brings the call screen
 * (the context given) back to the front.
 */
public class TeamAVChatNotification {

    private static final String CHANNEL_ID = "team_avchat_calling";
    private static final int CALLING_NOTIFY_ID = 112;

    private final Context context;
    private NotificationManager notificationManager;
    private String teamName;

    public TeamAVChatNotification(Context context) {
        this.context = context;
    }

    public void init(String teamName) {
        this.teamName = teamName;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "视频通话", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void activeCallingNotification(boolean active) {
        if (notificationManager == null) {
            return;
        }
        if (!active) {
            notificationManager.cancel(CALLING_NOTIFY_ID);
            return;
        }
        // REORDER_TO_FRONT brings the running call screen forward instead of starting a second
        // one.
        Intent intent = new Intent(context, context.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // UPDATE_CURRENT refreshes an earlier PendingIntent with the same request code.
        // FLAG_IMMUTABLE exists only from API 23, so older versions get UPDATE_CURRENT alone.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, CALLING_NOTIFY_ID, intent, flags);
        // Uses the app logo only when AVChatKit.init has not run; after init, notificationIconRes
        // is used as set, even if it was left at 0.
        int icon = AVChatKit.getAvChatOptions() != null ? AVChatKit.getAvChatOptions().notificationIconRes : R.mipmap.logo;
        // With teamName "A" the text becomes "与A的视频通话进行中，点击返回"; with no name, the shorter text is
        // shown.
        String text = teamName == null ? "视频通话进行中，点击返回" : "与" + teamName + "的视频通话进行中，点击返回";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setOngoing(true);
        // Posting under the same id again updates the one notice instead of adding another, and
        // cancel removes it by that id.
        notificationManager.notify(CALLING_NOTIFY_ID, builder.build());
    }
}
