package com.qualevel.gsfaceview.base;

/**
 * EventBus event: an EventEnum code and the push message text that came with it.
 */
public class BaseMessage {

    private final int type;
    private final String message;

    /**
     * type is an EventEnum code, not the enum; message is not checked and may be null.
     */
    public BaseMessage(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
