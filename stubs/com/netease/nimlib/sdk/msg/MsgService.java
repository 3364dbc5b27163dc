// Stand-in for the NIM SDK (com.netease.nimlib) written for this project. Messages stay in this
// process: each sent message is kept in memory, and one addressed to the account signed in here
// reaches the incoming-message observers (a custom attachment passes through the registered parser,
// as if it had come over the wire).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgService {

    /** Result code when no account is signed in. */
    public static final int CODE_NOT_LOGGED_IN = 1000;

    private final List<IMMessage> messages = new ArrayList<>();
    private MsgAttachmentParser parser;

    public void registerCustomAttachmentParser(MsgAttachmentParser customParser) {
        parser = customParser;
    }

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        String account = NIMClient.getCurrentAccount();
        if (account == null) {
            message.setStatus(MsgStatusEnum.fail);
            return new InvocationFuture<>(null, CODE_NOT_LOGGED_IN);
        }
        message.setStatus(MsgStatusEnum.success);
        synchronized (messages) {
            messages.add(message);
        }
        if (account.equals(message.getSessionId())) {
            if (message.getMsgType() == MsgTypeEnum.custom && parser != null && message.getAttachment() != null) {
                message.setAttachment(parser.parse(message.getAttachment().toJson(true)));
            }
            message.setStatus(MsgStatusEnum.unread);
            NIMClient.getService(MsgServiceObserve.class).deliver(message);
        }
        return new InvocationFuture<>(null, InvocationFuture.CODE_SUCCESS);
    }

    /** Stand-in only: the messages kept for one session (sent to or from that account), oldest first. */
    public List<IMMessage> queryMessages(String sessionId) {
        List<IMMessage> result = new ArrayList<>();
        synchronized (messages) {
            for (IMMessage message : messages) {
                if (sessionId.equals(message.getSessionId()) || sessionId.equals(message.getFromAccount())) {
                    result.add(message);
                }
            }
        }
        return result;
    }
}
