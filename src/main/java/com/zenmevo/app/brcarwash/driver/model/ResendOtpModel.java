package com.zenmevo.app.brcarwash.driver.model;

/**
 * data is the new OTP.
 */
public class ResendOtpModel extends ResponseMessageModel {
    private int data;

    public int getData() {
        return data;
    }
}
