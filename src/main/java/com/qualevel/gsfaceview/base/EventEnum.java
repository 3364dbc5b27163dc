package com.qualevel.gsfaceview.base;

/**
 * Kinds of BaseMessage posted on EventBus from the push socket.
 */
public enum EventEnum {
    /**
     * Codes travel as plain ints in BaseMessage, so keep each one unique and unchanged.
     */
    SIGN_MESSAGE(1),
    INVALID_TOKEN(2),
    VERIFY_SIGN_MESSAGE(3),
    SIGN_AGREEMENT_YSFQ_MESSAGE(4),
    INITIAL_CARD_CLOSE(5),
    SIGN_SUCCESS(6),
    OBSERVER_JOIN_ROOM_FAIL(7),
    OBSERVER_LEAVE_ROOM(8);

    private final int code;

    EventEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
