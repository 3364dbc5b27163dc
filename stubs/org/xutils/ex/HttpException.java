// Stand-in for xUtils3 (org.xutils) written for this project: an HTTP error status and its body.
package org.xutils.ex;

/**
 * This extends Exception, while xUtils3's HttpException is an IOException.
 */
public class HttpException extends Exception {

    private final int code;
    private final String result;

    public HttpException(int code, String result) {
        super("HTTP " + code);
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    /** The response body the server sent with the error status. */
    public String getResult() {
        return result;
    }
}
