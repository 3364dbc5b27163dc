/*
 * Builds the SDKOptions the messaging client is configured with: storage under an app cache root,
 * attachment preview settings, a user info provider, notifier text hooks, asynchronous start-up,
 * and a status-bar notification style merged with the user's saved settings. getAppCacheDir
 * supplies the root that NIMManager also uses for its nertc and app folders. The app key and
 * server addresses from PrivatizationConfig are applied last, and only when present. Several steps
 * read the context from DemoCache, so it must be set before getSDKOptions is called.
 */
package com.qualevel.gsfaceview.avchatkit;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.nim.uikit.api.wrapper.MessageRevokeTip;
import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.avchatkit.config.preference.UserPreferences;
import com.qualevel.gsfaceview.mvp.view.activity.MainActivity;

import java.io.IOException;

/**
 * DESC: NIMSDK的option参数配置
 */

public class NimSDKOptionConfig {

    /**
     * Prefers the canonical path of the external cache dir. If that dir is null, canonicalisation
     * throws, or the path comes back empty, it falls back to the external storage root plus "/"
     * and the package name.
     */
    public static String getAppCacheDir(Context context) {
        String storageRootPath = null;
        try {
            if (context.getExternalCacheDir() != null) {
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(storageRootPath)) {
            // 如果获取为空，使用外部存储下以包名命名的目录
            storageRootPath = Environment.getExternalStorageDirectory() + "/" + DemoCache.getContext().getPackageName();
        }

        return storageRootPath;
    }

    /**
     * 配置服务的地址
     */
    private static void configServerAddress(final SDKOptions options) {
        // Each value is applied only when present; otherwise the option keeps whatever it already
        // held.
        final String appKey = PrivatizationConfig.getAppKey();
        if (!TextUtils.isEmpty(appKey)) {
            options.appKey = appKey;
        }
        ServerAddresses serverAddresses = PrivatizationConfig.getServerAddresses();
        if (serverAddresses != null) {
            options.serverConfig = serverAddresses;
        }
    }
    /**
     * Only the revoke tip is customised here; the notify content and ticker hooks return null.
     */
    private static MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null;
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null;
        }

        @Override
        public String makeRevokeMsgTip(String revokeAccount, IMMessage item) {
            return MessageRevokeTip.getRevokeTipContent(item, revokeAccount);
        }
    };


    private static MixPushConfig buildMixPushConfig() {
        MixPushConfig config = new MixPushConfig();
        //HUAWEI
        config.hwCertificateName = "facesignHWPush";
        //XIAOMI
        config.xmAppId = "XIAOMI_APP_ID";
        config.xmAppKey = "XIAOMI_APP_KEY";
        config.xmCertificateName = "facesignMiPush";
        //VIVO
        config.vivoCertificateName = "facesignVIVOPush";
        return config;
    }

    public static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();

        // 如果将新消息通知提醒托管给 SDK 完成，需要添加以下配置。否则无需设置。
        initStatusBarNotificationConfig(options);
        // 配置保存图片，文件，log等数据的目录
        String sdkPath = getAppCacheDir(context) + "/nim";
        // SDK images, files and logs live in a nim folder under the cache root, i.e. <cache
        // root>/nim.
        options.sdkStorageRootPath = sdkPath;

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 配置附件缩略图的尺寸大小，
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();

        // 用户信息提供者
        options.userInfoProvider = new NimUserInfoProvider(DemoCache.getContext());


        // 定制通知栏提醒文案（可选，如果不定制将采用SDK默认文案）
        options.messageNotifierCustomization = messageNotifierCustomization;

        // 在线多端同步未读数
        options.sessionReadAck = true;

        // 动图缩略图
        options.animatedImageThumbnailEnabled = true;

        // 在后台异步初始化 SDK
        options.asyncInitSDK = true;
        options.reducedIM = false;
        options.checkManifestConfig = false; // 设置为false
        options.useAssetServerAddressConfig = false; // 不使用 assets 中的服务器地址配置

        // 私有化配置
        configServerAddress(options);

        return options;
    }


    /**
     * A saved user config keeps all of its own settings except entrance, folding and colour, which
     * always come from the app config. With no saved config, the app config is used whole. The
     * merged result is saved back, so the next start reads the merged copy.
     */
    private static void initStatusBarNotificationConfig(SDKOptions options) {
        // load 应用的状态栏配置
        StatusBarNotificationConfig config = loadStatusBarNotificationConfig();
        // load 用户的状态栏配置
        StatusBarNotificationConfig userConfig = UserPreferences.getStatusConfig();
        if (userConfig == null) {
            userConfig = config;
        } else {
            userConfig.notificationEntrance = config.notificationEntrance;
            userConfig.notificationFolded = config.notificationFolded; // 通知是否可以折叠
            userConfig.notificationColor = config.notificationColor;
        }
        // 保存一份到本地
        UserPreferences.setStatusConfig(userConfig);
        // 动态配置
        options.statusBarNotificationConfig = userConfig;
    }

    // load代码中指定的状态栏、通知栏样式配置
    private static StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // 点击通知需要跳转到的界面
        config.notificationEntrance = MainActivity.class;
        config.notificationSmallIconId = R.mipmap.logo;
        config.notificationColor = DemoCache.getContext().getResources().getColor(R.color.colorAccent);
        // 通知铃声的uri字符串
        config.notificationSound = "android.resource://com.qualevel.gsfaceview/raw/avchat_ring";
        config.notificationFolded = true; // 通知是否可以折叠
        config.vibrate = false;
        config.ledARGB = Color.GREEN;
        // The LED blinks 1000 ms on and 1500 ms off, a 2.5 s cycle.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        config.showBadge = false;
        // DemoCache keeps this app-level config, not the merged user config that
        // initStatusBarNotificationConfig builds from it.
        DemoCache.setNotificationConfig(config);
        return config;
    }
}
