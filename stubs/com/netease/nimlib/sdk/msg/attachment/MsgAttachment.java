// Stand-in for the NIM SDK (com.netease.nimlib) written for this project: what a non-text message carries.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {

    String toJson(boolean send);
}
