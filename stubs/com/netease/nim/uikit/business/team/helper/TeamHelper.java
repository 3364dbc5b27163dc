// Stand-in for the NIM UI kit (com.netease.nim.uikit) written for this project. The stand-in keeps
// no team cards, so a member is named as a user is.
package com.netease.nim.uikit.business.team.helper;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;

public class TeamHelper {

    public static String getTeamMemberDisplayName(String teamId, String account) {
        return UserInfoHelper.getUserDisplayName(account);
    }

    /** As getTeamMemberDisplayName, but the signed-in account itself is called "我". */
    public static String getDisplayNameWithoutMe(String teamId, String account) {
        if (account != null && account.equals(NIMClient.getCurrentAccount())) {
            return "我";
        }
        return getTeamMemberDisplayName(teamId, account);
    }
}
