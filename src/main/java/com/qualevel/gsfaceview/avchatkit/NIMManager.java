/*
 * Starts the instant-messaging SDK in two steps. init configures the client from saved credentials
 * and options, and hasAgreeInit later starts it once the user has agreed. In the main process
 * only, hasAgreeInit then sets up the UI kit, the init manager and the call kit, and in any
 * process it initialises the RTC engine. init must run first because it stores the context in
 * DemoCache, which option building reads. The static isInit flag makes hasAgreeInit do its work at
 * most once per process.
 */
package com.qualevel.gsfaceview.avchatkit;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.lava.nertc.sdk.NERtc;
import com.netease.lava.nertc.sdk.NERtcOption;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.avchatkit.config.AVChatOptions;
import com.qualevel.gsfaceview.avchatkit.config.preference.Preferences;
import com.qualevel.gsfaceview.avchatkit.model.ITeamDataProvider;
import com.qualevel.gsfaceview.avchatkit.model.IUserInfoProvider;
import com.qualevel.gsfaceview.avchatkit.session.extension.CustomAttachParser;
import com.qualevel.gsfaceview.avchatkit.util.LogHelper;
import com.qualevel.gsfaceview.mvp.view.activity.MainActivity;

public class NIMManager {

    /**
     * Set right after initSDK, so any later hasAgreeInit call returns at once.
     */
    private static boolean isInit = false;
    /**
     * ------------------------- SDK初始化 ----------------------
     * 第一次初始化，主线程
     * <p>
     */
    public static void init(Context mContext) {
        // Stored before config because getSDKOptions, the cache-dir fallback and the notification
        // config all read the context from DemoCache.
        DemoCache.setContext(mContext);
        // getLoginInfo returns null when no account or token is saved, and that null is passed to
        // config unchanged.
        NIMClient.config(mContext, getLoginInfo(), NimSDKOptionConfig.getSDKOptions(mContext));
    }

    /**
     * 第二次初始化，合规检查同意后，需要同意后才能启动SDK
     */
    public static void hasAgreeInit(Context context) {
        if (isInit){
            return;
        }
        //同意后才能启动SDK
        NIMClient.initSDK();
        isInit = true;

        /**
         * ------------------------- 初始化 ----------------------
         * 仅在主进程初始化UIKit和音视频通话Kit
         * <p>
         */
        if (NIMUtil.isMainProcess(context)) {
            initUIKit(context);
            NIMInitManager.getInstance().init(true);
            initAVChatKit();
        }


        /**
         * ------------------------- 初始化音视频相关组件 ----------------------
         */
        try {
            NERtcOption option = new NERtcOption();
            // RTC logs go to a nertc folder beside the nim and app folders under the same cache
            // root from getAppCacheDir.
            option.logDir = NimSDKOptionConfig.getAppCacheDir(context) + "/nertc";
            NERtc.getInstance().init(context, null, null, option);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static LoginInfo getLoginInfo() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();
        // Both account and token must be non-empty. DemoCache receives a lowercased account, while
        // LoginInfo keeps the account as stored.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            DemoCache.setAccount(account.toLowerCase());
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    /**
     * 初始化UIKit
     */
    private static void initUIKit(Context context) {
        // 初始化，需要传入UIKitOptions
        NimUIKit.init(context, buildUIKitOptions(context));
        // 注册自定义消息附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
    }

    private static UIKitOptions buildUIKitOptions(Context context) {
        UIKitOptions options = new UIKitOptions();
        // 配置app图片/音频/日志等缓存目录
        options.appCacheDir = NimSDKOptionConfig.getAppCacheDir(context) + "/" + "app";
        return options;
    }

    /**
     * ------------------------- 音视频通话Kit init ----------------------
     */
    private static void initAVChatKit() {
        // The logout callback only shows a toast; it does not end the session itself.
        AVChatOptions avChatOptions = new AVChatOptions() {
            @Override
            public void logout(Context context) {
                Toast.makeText(context, "您的账户已在其它设备登录，请退出应用后重登", Toast.LENGTH_SHORT).show();
            }
        };
        avChatOptions.entranceActivity = MainActivity.class;
        avChatOptions.notificationIconRes = R.mipmap.logo;
        AVChatKit.init(avChatOptions);

        // 初始化日志系统
        LogHelper.init();
        // 设置用户相关资料提供者
        AVChatKit.setUserInfoProvider(new IUserInfoProvider() {

            @Override
            public UserInfo getUserInfo(String account) {
                // Delegates to the UI kit's user info provider so both kits resolve the same user
                // data.
                return NimUIKit.getUserInfoProvider().getUserInfo(account);
            }

            @Override
            public String getUserDisplayName(String account) {
                return UserInfoHelper.getUserDisplayName(account);
            }
        });

        // 设置群组数据提供者
        AVChatKit.setTeamDataProvider(new ITeamDataProvider() {

            @Override
            public String getDisplayNameWithoutMe(String teamId, String account) {
                // Team display names are resolved through the UI kit's TeamHelper, which keeps
                // them consistent with the UI kit.
                return TeamHelper.getDisplayNameWithoutMe(teamId, account);
            }

            @Override
            public String getTeamMemberDisplayName(String teamId, String account) {
                return TeamHelper.getTeamMemberDisplayName(teamId, account);
            }
        });
    }
}
