package com.zenmevo.app.brcarwash.driver.model;

/**
 * A server reply: code 0 is success, and message says what happened. The other replies extend it.
 */
public class ResponseMessageModel {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
