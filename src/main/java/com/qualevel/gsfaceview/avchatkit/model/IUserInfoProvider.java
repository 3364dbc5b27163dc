package com.qualevel.gsfaceview.avchatkit.model;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * Where the call kit gets user profiles and names from.
 */
public interface IUserInfoProvider {

    /**
     * Looked up by IM account; UserInfo is the NIM SDK's profile type.
     */
    UserInfo getUserInfo(String account);

    String getUserDisplayName(String account);
}
