/*
 * Reply to a password change, carrying only the shared code and message.
 */
package com.zenmevo.app.brcarwash.driver.model;

public class ChangePasswordModel extends ResponseMessageModel {
}
