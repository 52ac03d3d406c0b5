/*
 * Reply to a forgot-password request, carrying only the shared code and message.
 */
package com.zenmevo.app.brcarwash.driver.model;

public class ForgotPasswordModel extends ResponseMessageModel {
}
