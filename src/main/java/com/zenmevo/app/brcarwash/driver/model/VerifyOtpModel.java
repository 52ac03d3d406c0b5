/*
 * Reply to an OTP check, carrying only the shared code and message.
 */
package com.zenmevo.app.brcarwash.driver.model;

public class VerifyOtpModel extends ResponseMessageModel {
}
