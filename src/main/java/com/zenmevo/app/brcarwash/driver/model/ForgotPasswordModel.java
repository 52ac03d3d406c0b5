package com.zenmevo.app.brcarwash.driver.model;

public class ForgotPasswordModel extends ResponseMessageModel {
    private int OTP;

    public int getOTP() {
        return OTP;
    }
}
