// Stand-in for the NIM UI kit (com.netease.nim.uikit) written for this project: the line shown in
// place of a recalled message.
package com.netease.nim.uikit.api.wrapper;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageRevokeTip {

    public static String getRevokeTipContent(IMMessage item, String revokeAccount) {
        String account = revokeAccount != null ? revokeAccount : item.getFromAccount();
        if (account != null && account.equals(NIMClient.getCurrentAccount())) {
            return "你撤回了一条消息";
        }
        return UserInfoHelper.getUserDisplayName(account) + "撤回了一条消息";
    }
}
