/*
 * Reply to an OTP resend, carrying only the shared code and message.
 */
package com.zenmevo.app.brcarwash.driver.model;

public class ResendOtpModel extends ResponseMessageModel {
}
