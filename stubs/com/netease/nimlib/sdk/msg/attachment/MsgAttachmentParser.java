// Stand-in for the NIM SDK (com.netease.nimlib) written for this project: turns a received custom
// attachment's JSON back into an attachment.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {

    MsgAttachment parse(String json);
}
