// Stand-in for the NIM SDK (com.netease.nimlib) written for this project: a message's state.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending, success, fail, unread, read
}
