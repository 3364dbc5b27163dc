// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud) written for this project: an error
// reported to a SynthesizerListener.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int mErrorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        return getMessage() + " (" + mErrorCode + ")";
    }
}
