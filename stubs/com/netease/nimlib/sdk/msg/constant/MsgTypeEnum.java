// Stand-in for the NIM SDK (com.netease.nimlib) written for this project: a message's kind.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, image, custom
}
