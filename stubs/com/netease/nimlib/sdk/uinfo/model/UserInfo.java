// Stand-in for the NIM SDK (com.netease.nimlib) written for this project: a user's profile.
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {

    String getAccount();

    String getName();
}
