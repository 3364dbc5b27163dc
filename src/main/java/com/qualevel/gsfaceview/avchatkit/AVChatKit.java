/*
 * Static fields shared by the whole process; init and each setter overwrite the stored value on
 * every call. Of the three, only the options can be read back through this class.
 */
package com.qualevel.gsfaceview.avchatkit;

import com.qualevel.gsfaceview.avchatkit.config.AVChatOptions;
import com.qualevel.gsfaceview.avchatkit.model.ITeamDataProvider;
import com.qualevel.gsfaceview.avchatkit.model.IUserInfoProvider;

/**
 * The call kit's settings and data sources, set once at start by NIMManager.
 */
public class AVChatKit {

    /**
     * TeamAVChatNotification reads this and falls back to its own icon while it is null.
     */
    private static AVChatOptions avChatOptions;
    private static IUserInfoProvider userInfoProvider;
    private static ITeamDataProvider teamDataProvider;

    public static void init(AVChatOptions options) {
        avChatOptions = options;
    }

    /** Null until init ran. */
    public static AVChatOptions getAvChatOptions() {
        return avChatOptions;
    }

    public static void setUserInfoProvider(IUserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public static void setTeamDataProvider(ITeamDataProvider provider) {
        teamDataProvider = provider;
    }
}
