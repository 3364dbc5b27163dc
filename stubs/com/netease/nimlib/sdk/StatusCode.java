// Stand-in for the NIM SDK (com.netease.nimlib) written for this project: the sign-in state.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINING, LOGINED;

    /** True when no session is left that the SDK would sign in again by itself (signed out). */
    public boolean wontAutoLogin() {
        return this == UNLOGIN;
    }
}
