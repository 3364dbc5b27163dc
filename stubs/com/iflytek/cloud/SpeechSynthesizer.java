// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud) written for this project. No speech
// engine is rebuilt: a text "plays" for a time set by its length and the speed parameter, with
// begin/progress/completion reported to the listener on the main thread; the audio saved to the
// requested path is a silent WAV of that length.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static final int SAMPLE_RATE = 16000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    private boolean mSpeaking;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.mHandler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return synthesizer;
    }

    /** A null value for SpeechConstant.PARAMS clears every parameter. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            mParams.clear();
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        return start(text, mParams.get(SpeechConstant.TTS_AUDIO_PATH), true, listener);
    }

    public int synthesizeToUri(String text, String uri, SynthesizerListener listener) {
        return start(text, uri, false, listener);
    }

    public boolean isSpeaking() {
        return mSpeaking;
    }

    public void stopSpeaking() {
        mHandler.removeCallbacksAndMessages(null);
        mSpeaking = false;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }

    private long durationMs(String text) {
        int speed = 50;
        try {
            speed = Math.max(1, Integer.parseInt(mParams.get(SpeechConstant.SPEED)));
        } catch (NumberFormatException e) {
            // default speed
        }
        return 250L * 50 / speed * text.length();
    }

    /** Reports in ten steps; synthesis alone runs ten times faster than speaking. */
    private int start(final String text, final String path, final boolean play, final SynthesizerListener listener) {
        if (TextUtils.isEmpty(text) || listener == null) {
            return ErrorCode.ERROR_INVALID_PARAM;
        }
        stopSpeaking();
        mSpeaking = true;
        final long duration = durationMs(text);
        final long step = play ? duration / 10 : duration / 100;
        final int length = text.length();
        mHandler.post(new Runnable() {
            int tick = 0;

            @Override
            public void run() {
                if (play) {
                    if (tick == 0) {
                        listener.onBufferProgress(100, 0, length, null);
                        listener.onSpeakBegin();
                    }
                    listener.onSpeakProgress(tick * 10, 0, length * tick / 10);
                } else {
                    listener.onBufferProgress(tick * 10, 0, length * tick / 10, null);
                }
                if (tick++ < 10) {
                    mHandler.postDelayed(this, step);
                    return;
                }
                mSpeaking = false;
                SpeechError error = null;
                if (path != null) {
                    try {
                        writeSilentWav(new File(path), duration);
                    } catch (IOException e) {
                        error = new SpeechError(ErrorCode.ERROR_INVALID_PARAM, "cannot write " + path + ": " + e.getMessage());
                    }
                }
                listener.onCompleted(error);
            }
        });
        return ErrorCode.SUCCESS;
    }

    private static void writeSilentWav(File file, long durationMs) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        int dataSize = (int) (SAMPLE_RATE * durationMs / 1000) * 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataSize);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(new byte[dataSize]);
        }
    }
}
