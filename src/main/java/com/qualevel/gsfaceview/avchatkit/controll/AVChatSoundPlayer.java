/*
 * Keeps at most one MediaPlayer. play first stops and releases any current player, then creates a
 * new one for the avchat_ring raw resource and starts it. Both methods lock on the single
 * instance, so a play and a stop from two threads do not interleave.
 */
package com.qualevel.gsfaceview.avchatkit.controll;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.qualevel.gsfaceview.avchatkit.DemoCache;

/**
 * Plays the call sounds; the ring repeats until stop().
 */
public class AVChatSoundPlayer {

    public enum RingerTypeEnum {
        RING
    }

    private static final AVChatSoundPlayer INSTANCE = new AVChatSoundPlayer();

    private MediaPlayer player;

    public static AVChatSoundPlayer instance() {
        return INSTANCE;
    }

    public synchronized void play(RingerTypeEnum type) {
        stop();
        Context context = DemoCache.getContext();
        // The same raw resource that NimSDKOptionConfig names for message notices.
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/avchat_ring");
        player = MediaPlayer.create(context, uri);
        // MediaPlayer.create returns null when the sound cannot be prepared; nothing plays and
        // player stays null, so a later stop does nothing.
        if (player == null) {
            return;
        }
        player.setLooping(type == RingerTypeEnum.RING);
        player.start();
    }

    public synchronized void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
