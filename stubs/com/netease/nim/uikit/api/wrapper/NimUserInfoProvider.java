// Stand-in for the NIM UI kit (com.netease.nim.uikit) written for this project. The stand-in has
// no profile server, so a user's profile is the account alone: its name is the account.
package com.netease.nim.uikit.api.wrapper;

import android.content.Context;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class NimUserInfoProvider implements UserInfoProvider {

    public NimUserInfoProvider(Context context) {
    }

    @Override
    public UserInfo getUserInfo(final String account) {
        if (account == null) {
            return null;
        }
        return new UserInfo() {
            @Override
            public String getAccount() {
                return account;
            }

            @Override
            public String getName() {
                return account;
            }
        };
    }
}
