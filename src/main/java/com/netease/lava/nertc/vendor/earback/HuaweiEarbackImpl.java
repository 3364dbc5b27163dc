/*
 * Singleton that drives Huawei's HwAudioKit karaoke feature for hardware ear monitoring. The
 * constructor creates and initializes the kit and creates the karaoke feature. The kit's callback
 * sets mState and the support flag, so isEarBackSupported stays false until the callback reports
 * success. The start, stop and volume calls go through the karaoke feature kit, and each returns
 * -1 when that kit is null or throws. finalize destroys both kits.
 */
package com.netease.lava.nertc.vendor.earback;

import android.content.Context;

import com.huawei.multimedia.audiokit.interfaces.HwAudioKaraokeFeatureKit;
import com.huawei.multimedia.audiokit.interfaces.HwAudioKit;
import com.huawei.multimedia.audiokit.interfaces.IAudioKitCallback;
import com.netease.lava.webrtc.voiceengine.IHardwareEarback;

/**
 * {@hide}
 */
public class HuaweiEarbackImpl implements IHardwareEarback {
    /**
     * Values written to mState by the callback; mState starts at -1 before any result arrives.
     */
    public static final int HW_AUDIOKIT_NOT_SUPPORTED = 0;
    public static final int HW_AUDIOKIT_READY = 1;
    public static final int HW_AUDIOKIT_RELEASED = 2;
    public static final int HW_AUDIOKIT_KARAOKE_READY = 3;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile HuaweiEarbackImpl mInstance;
    HwAudioKaraokeFeatureKit mHwAudioKaraokeFeatureKit;
    HwAudioKit mHwAudioKit;
    private boolean isPlatformSupported = false;
    private Context mContext;
    private int mState = -1;
    private IAudioKitCallback callBack;


    private HuaweiEarbackImpl(Context context) {
        try {
            callBack = new IAudioKitCallback() {
                @Override
                public void onResult(int resultCode) {
                    try {
                        switch (resultCode) {
                            // audio kit initialized
                            case 0:
                                mState = HW_AUDIOKIT_READY;
                                isPlatformSupported = mHwAudioKit.isFeatureSupported(HwAudioKit.FeatureType.HWAUDIO_FEATURE_KARAOKE);
                                break;
                            // karaoke feature ready
                            case 1000:
                                mState = HW_AUDIOKIT_KARAOKE_READY;
                                isPlatformSupported = true;
                                break;
                            default:
                                mState = HW_AUDIOKIT_NOT_SUPPORTED;
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mContext = context;
            mHwAudioKit = new HwAudioKit(mContext, callBack);
            mHwAudioKit.initialize();
            // Created right after initialize(). If this throws, the feature kit stays null, and
            // every control method returns -1.
            mHwAudioKaraokeFeatureKit = (HwAudioKaraokeFeatureKit) mHwAudioKit
                    .createFeature(HwAudioKit.FeatureType.HWAUDIO_FEATURE_KARAOKE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context is used only by the call that creates the instance; contexts passed in later
     * calls are ignored.
     */
    public static HuaweiEarbackImpl getInstance(Context context) {
        if (mInstance == null) {
            synchronized (HuaweiEarbackImpl.class) {
                if (mInstance == null) {
                    mInstance = new HuaweiEarbackImpl(context);
                }
            }
        }
        return mInstance;
    }

    @Override
    protected void finalize() throws Throwable {
        if (mHwAudioKit != null) {
            mHwAudioKit.destroy();
        }
        if (mHwAudioKaraokeFeatureKit != null) {
            mHwAudioKaraokeFeatureKit.destroy();
        }
        super.finalize();
    }

    @Override
    public boolean isEarBackSupported() {
        return isPlatformSupported;
    }

    @Override
    public int setEarBackVolume(int volume) {
        try {
            if (mHwAudioKaraokeFeatureKit == null) {
                return -1;
            }
            // Returns the kit's own result code for the vocal volume parameter, or -1 if the kit
            // is missing or throws.
            return mHwAudioKaraokeFeatureKit.setParameter(HwAudioKaraokeFeatureKit.ParameName.
                    CMD_SET_VOCAL_VOLUME_BASE, volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int startHardwareEarBack() {
        try {
            if (mHwAudioKaraokeFeatureKit == null) {
                return -1;
            }
            int ret = mHwAudioKaraokeFeatureKit.enableKaraokeFeature(true);
            // Volume is set to 100 after enabling, and its result is ignored, so the return value
            // reflects only the enable call.
            setEarBackVolume(100);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the kit threw, so this returns -1.
        return -1;
    }

    @Override
    public int stopHardwareEarBack() {
        try {
            if (mHwAudioKaraokeFeatureKit == null) {
                return -1;
            }
            // Returns the kit's result for disabling karaoke; the volume set at start is not reset
            // here.
            return mHwAudioKaraokeFeatureKit.enableKaraokeFeature(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

}
