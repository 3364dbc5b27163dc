/*
 * The IM SDK passes custom message text to parse, which reads it with fastjson into a
 * CustomAttachment holding the type number and the data object. toJson writes the same two keys
 * back and ignores the send flag. Parsing its output therefore gives the same type and data again.
 */
package com.qualevel.gsfaceview.avchatkit.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Reads the attachment of a custom message, sent as {"type": int, "data": {...}}. Text that is not
 * such JSON gives no attachment.
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject object = JSON.parseObject(json);
            // fastjson returns null rather than throwing for null or empty text, so that case
            // needs its own check.
            if (object == null) {
                return null;
            }
            // getIntValue gives 0 when "type" is absent and getJSONObject gives null when "data"
            // is absent, so {"data":{}} becomes type 0 instead of an error.
            return new CustomAttachment(object.getIntValue("type"), object.getJSONObject("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A custom attachment: its type and its data.
     */
    public static class CustomAttachment implements MsgAttachment {

        private final int type;
        private final JSONObject data;

        CustomAttachment(int type, JSONObject data) {
            this.type = type;
            this.data = data;
        }

        public int getType() {
            return type;
        }

        public JSONObject getData() {
            return data;
        }

        @Override
        public String toJson(boolean send) {
            JSONObject object = new JSONObject();
            object.put("type", type);
            object.put("data", data);
            return object.toJSONString();
        }
    }
}
