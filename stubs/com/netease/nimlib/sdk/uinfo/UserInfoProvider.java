// Stand-in for the NIM SDK (com.netease.nimlib) written for this project: where profiles come from.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface UserInfoProvider {

    UserInfo getUserInfo(String account);
}
