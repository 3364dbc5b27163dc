// Stand-in for the NERtc SDK (com.netease.lava.nertc.sdk) written for this project. No media
// leaves the machine and there is no camera or remote peer (a test may play one): the engine
// keeps its state, joining a channel with a token succeeds, a mixed clip really plays
// (MediaPlayer) and a snapshot is a real Bitmap of the local canvas's size; results reach the
// registered callback on the main thread.
package com.netease.lava.nertc.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.lava.nertc.sdk.audio.NERtcCreateAudioMixingOption;
import com.netease.lava.nertc.sdk.video.NERtcCameraCaptureConfig;
import com.netease.lava.nertc.sdk.video.NERtcRemoteVideoStreamType;
import com.netease.lava.nertc.sdk.video.NERtcScreenConfig;
import com.netease.lava.nertc.sdk.video.NERtcTakeSnapshotCallback;
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig;
import com.netease.lava.nertc.sdk.video.NERtcVideoStreamType;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;

import java.io.File;

public class NERtc {

    /** Returned when the engine is in the wrong state for the call (not initialised, not in a channel). */
    public static final int ERR_STATE = -1;
    /** Returned for a bad argument (a missing file, a volume out of range). */
    public static final int ERR_ARGUMENT = -2;
    /** Reported by onJoinChannel when the join carries no token. */
    public static final int ERR_TOKEN = -3;

    private static final int SNAPSHOT_WIDTH = 640;
    private static final int SNAPSHOT_HEIGHT = 480;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private AbsNERtcCallbackEx callback;
    private boolean initialized;
    private boolean joined;
    private boolean localVideoEnabled;
    private boolean localVideoMuted;
    private NERtcVideoView localCanvas;
    private MediaPlayer mixer;
    private int mixingPlaybackVolume = 100;
    private MediaProjection.Callback projectionCallback;

    protected NERtc() {
    }

    public static NERtc getInstance() {
        return NERtcEx.getInstance();
    }

    /** Fails while an engine is still held: release() it first. */
    public void init(Context context, String appKey, AbsNERtcCallbackEx callback, NERtcOption option) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (initialized) {
            throw new IllegalStateException("engine already initialised");
        }
        this.context = context.getApplicationContext();
        this.callback = callback;
        if (option != null && option.logDir != null) {
            new File(option.logDir).mkdirs();
        }
        initialized = true;
    }

    public void release() {
        stopAudioMixing();
        joined = false;
        initialized = false;
        callback = null;
        localCanvas = null;
        projectionCallback = null;
    }

    /**
     * The parameters are ignored here and only the state is checked, whereas the real engine
     * applies them, for example the server recording settings.
     */
    public int setParameters(NERtcParameters parameters) {
        return initialized ? 0 : ERR_STATE;
    }

    /** The join's result reaches onJoinChannel: ERR_TOKEN without a token, else 0 (joined). */
    public int joinChannel(String token, String channelName, final long uid) {
        if (!initialized || joined || channelName == null) {
            return ERR_STATE;
        }
        final int result = token == null || token.isEmpty() ? ERR_TOKEN : 0;
        joined = result == 0;
        final long start = SystemClock.elapsedRealtime();
        final long channelId = channelName.hashCode() & 0xffffffffL;
        post(new Event() {
            @Override
            void fire(AbsNERtcCallbackEx cb) {
                cb.onJoinChannel(result, channelId, SystemClock.elapsedRealtime() - start, uid);
            }
        });
        return 0;
    }

    /** Stand-in only: the other side of the call (a test) joins the channel and starts its video. */
    public void remoteUserJoined(final long uid) {
        if (!joined) {
            return;
        }
        post(new Event() {
            @Override
            void fire(AbsNERtcCallbackEx cb) {
                cb.onUserJoined(uid);
                cb.onUserVideoStart(uid, 2);
            }
        });
    }

    public int leaveChannel() {
        if (!joined) {
            return ERR_STATE;
        }
        joined = false;
        stopAudioMixing();
        post(new Event() {
            @Override
            void fire(AbsNERtcCallbackEx cb) {
                cb.onLeaveChannel(0);
            }
        });
        return 0;
    }

    /**
     * The enable flag is ignored here, unlike the real engine, which starts or stops the
     * microphone.
     */
    public int enableLocalAudio(boolean enable) {
        return initialized ? 0 : ERR_STATE;
    }

    public int enableLocalVideo(boolean enable) {
        if (!initialized) {
            return ERR_STATE;
        }
        localVideoEnabled = enable;
        return 0;
    }

    /**
     * The mute flag is ignored here; the real engine stops or resumes sending local audio.
     */
    public int muteLocalAudioStream(boolean mute) {
        return initialized ? 0 : ERR_STATE;
    }

    public int muteLocalVideoStream(boolean mute) {
        if (!initialized) {
            return ERR_STATE;
        }
        localVideoMuted = mute;
        return 0;
    }

    public int setupLocalVideoCanvas(NERtcVideoView canvas) {
        if (!initialized) {
            return ERR_STATE;
        }
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideoCanvas(NERtcVideoView canvas, long uid) {
        return joined ? 0 : ERR_STATE;
    }

    public int setupRemoteSubStreamVideoCanvas(NERtcVideoView canvas, long uid) {
        return joined ? 0 : ERR_STATE;
    }

    public int subscribeRemoteVideoStream(long uid, NERtcRemoteVideoStreamType streamType, boolean subscribe) {
        return joined ? 0 : ERR_STATE;
    }

    public int subscribeRemoteSubStreamVideo(long uid, boolean subscribe) {
        return joined ? 0 : ERR_STATE;
    }

    /**
     * The video settings are ignored here, whereas the real engine applies them to capture and
     * encoding.
     */
    public int setLocalVideoConfig(NERtcVideoConfig config) {
        return initialized ? 0 : ERR_STATE;
    }

    public int setCameraCaptureConfig(NERtcCameraCaptureConfig config) {
        return initialized ? 0 : ERR_STATE;
    }

    /**
     * The profile and scenario are ignored here; the real engine uses them to set up audio.
     */
    public int setAudioProfile(int profile, int scenario) {
        return initialized ? 0 : ERR_STATE;
    }

    /**
     * This only checks that local video is on and switches nothing, unlike the real engine, which
     * changes camera.
     */
    public int switchCamera() {
        return localVideoEnabled ? 0 : ERR_STATE;
    }

    public int setCameraFocusPosition(float x, float y) {
        return localVideoEnabled ? 0 : ERR_STATE;
    }

    public boolean isSpeakerphoneOn() {
        return initialized && audioManager().isSpeakerphoneOn();
    }

    /** Switches the output and reports the device now in use (0 loudspeaker, 1 earpiece). */
    public int setSpeakerphoneOn(final boolean on) {
        if (!initialized) {
            return ERR_STATE;
        }
        audioManager().setSpeakerphoneOn(on);
        post(new Event() {
            @Override
            void fire(AbsNERtcCallbackEx cb) {
                cb.onAudioDeviceChanged(on ? 0 : 1);
            }
        });
        return 0;
    }

    /**
     * A picture of the local video at its canvas size (else 640x480): black, as there is no camera.
     * Fails while the local video is off or muted, or outside a channel.
     */
    public int takeLocalSnapshot(NERtcVideoStreamType streamType, final NERtcTakeSnapshotCallback snapshotCallback) {
        final boolean ready = joined && localVideoEnabled && !localVideoMuted;
        final NERtcVideoView canvas = localCanvas;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    snapshotCallback.onTakeSnapshotResult(ERR_STATE, null);
                    return;
                }
                int width = canvas != null && canvas.getWidth() > 0 ? canvas.getWidth() : SNAPSHOT_WIDTH;
                int height = canvas != null && canvas.getHeight() > 0 ? canvas.getHeight() : SNAPSHOT_HEIGHT;
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.BLACK);
                snapshotCallback.onTakeSnapshotResult(0, bitmap);
            }
        });
        return ready ? 0 : ERR_STATE;
    }

    public int startScreenCapture(NERtcScreenConfig config, Intent mediaProjectionPermissionResultData,
                                  MediaProjection.Callback mediaProjectionCallback) {
        if (!joined || mediaProjectionPermissionResultData == null) {
            return ERR_STATE;
        }
        projectionCallback = mediaProjectionCallback;
        return 0;
    }

    /** Ends the share; the projection's callback learns that it stopped. */
    public void stopScreenCapture() {
        final MediaProjection.Callback stopped = projectionCallback;
        projectionCallback = null;
        if (stopped != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopped.onStop();
                }
            });
        }
    }

    public int setAudioMixingPlaybackVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return ERR_ARGUMENT;
        }
        mixingPlaybackVolume = volume;
        if (mixer != null) {
            mixer.setVolume(volume / 100f, volume / 100f);
        }
        return 0;
    }

    /** No peer listens here, so the send volume is only checked. */
    public int setAudioMixingSendVolume(int volume) {
        return volume < 0 || volume > 100 ? ERR_ARGUMENT : 0;
    }

    /** Plays the clip; its end (0) or failure (1) reaches onAudioMixingStateChanged. */
    public int startAudioMixing(NERtcCreateAudioMixingOption option) {
        if (!initialized) {
            return ERR_STATE;
        }
        if (option == null || option.path == null || !new File(option.path).isFile()) {
            return ERR_ARGUMENT;
        }
        stopAudioMixing();
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(option.path);
            player.setVolume(mixingPlaybackVolume / 100f, mixingPlaybackVolume / 100f);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mixingEnded(player, 0);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mixingEnded(player, 1);
                    return true;
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            player.release();
            return ERR_ARGUMENT;
        }
        mixer = player;
        return 0;
    }

    public int pauseAudioMixing() {
        if (mixer == null) {
            return ERR_STATE;
        }
        mixer.pause();
        return 0;
    }

    public int resumeAudioMixing() {
        if (mixer == null) {
            return ERR_STATE;
        }
        mixer.start();
        return 0;
    }

    public int stopAudioMixing() {
        if (mixer == null) {
            return ERR_STATE;
        }
        mixer.stop();
        mixer.release();
        mixer = null;
        return 0;
    }

    private void mixingEnded(MediaPlayer player, final int reason) {
        if (player != mixer) {
            return;
        }
        mixer = null;
        player.release();
        AbsNERtcCallbackEx cb = callback;
        if (cb != null) {
            cb.onAudioMixingStateChanged(reason);
        }
    }

    private AudioManager audioManager() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Runs an event on the main thread against the callback registered then, if any. */
    private void post(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AbsNERtcCallbackEx cb = callback;
                if (cb != null) {
                    event.fire(cb);
                }
            }
        });
    }

    private abstract static class Event {
        abstract void fire(AbsNERtcCallbackEx cb);
    }
}
