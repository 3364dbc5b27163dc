// Stand-in for the NIM SDK (com.netease.nimlib) written for this project: makes messages sent as
// the account signed in now.
package com.netease.nimlib.sdk.msg;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new IMMessage(sessionId, sessionType, MsgTypeEnum.text, text, NIMClient.getCurrentAccount(), null);
    }

    /** The picture's path and size travel as the attachment. */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, final File file) {
        MsgAttachment attachment = new MsgAttachment() {
            @Override
            public String toJson(boolean send) {
                JSONObject json = new JSONObject();
                json.put("path", file.getAbsolutePath());
                json.put("size", file.length());
                return json.toJSONString();
            }
        };
        return new IMMessage(sessionId, sessionType, MsgTypeEnum.image, "[图片]", NIMClient.getCurrentAccount(), attachment);
    }

    /** Stand-in only: what the other side of a call (a test) sends, e.g. the snapshot request. */
    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return new IMMessage(sessionId, sessionType, MsgTypeEnum.custom, null, NIMClient.getCurrentAccount(), attachment);
    }
}
