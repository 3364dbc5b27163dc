package com.qualevel.gsfaceview.avchatkit;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.qualevel.gsfaceview.avchatkit.common.log.LogUtil;

/**
 * Registers (or removes) the app-wide IM observers once the SDK has started: the sign-in state is
 * written to the kit's log.
 */
public class NIMInitManager {

    private static final String TAG = "NIMInitManager";
    private static final NIMInitManager INSTANCE = new NIMInitManager();

    /**
     * Kept in a field because removing with register false must pass the same observer instance
     * that was added.
     */
    private final Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            LogUtil.i(TAG, "IM status: " + code);
        }
    };

    public static NIMInitManager getInstance() {
        return INSTANCE;
    }

    public void init(boolean register) {
        // true adds the observer and false removes it; the SDK must be started first.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
    }
}
