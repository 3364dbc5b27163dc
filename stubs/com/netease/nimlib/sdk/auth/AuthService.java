// Stand-in for the NIM SDK (com.netease.nimlib) written for this project: sign-in kept in this
// process. A sign-in succeeds with the LoginInfo given and the state goes to the observers.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        AuthServiceObserver observer = NIMClient.getService(AuthServiceObserver.class);
        observer.notifyStatus(StatusCode.LOGINING);
        // The token is never checked here, unlike the NIM SDK, whose server can refuse it.
        NIMClient.setCurrentAccount(info.getAccount());
        observer.notifyStatus(StatusCode.LOGINED);
        return new InvocationFuture<>(info, InvocationFuture.CODE_SUCCESS);
    }

    public void logout() {
        if (NIMClient.getCurrentAccount() != null) {
            NIMClient.setCurrentAccount(null);
            NIMClient.getService(AuthServiceObserver.class).notifyStatus(StatusCode.UNLOGIN);
        }
    }
}
