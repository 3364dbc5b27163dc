// Stand-in for the NIM SDK (com.netease.nimlib) written for this project: whom a message goes to.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P, Team
}
