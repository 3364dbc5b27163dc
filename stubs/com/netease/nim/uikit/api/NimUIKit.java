// Stand-in for the NIM UI kit (com.netease.nim.uikit) written for this project: the kit's entry.
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.io.File;

public class NimUIKit {

    private static UserInfoProvider userInfoProvider;

    /** Makes the kit's cache directory and its profile source. */
    public static void init(Context context, UIKitOptions options) {
        if (options.appCacheDir != null) {
            new File(options.appCacheDir).mkdirs();
        }
        userInfoProvider = new NimUserInfoProvider(context.getApplicationContext());
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }
}
