/*
 * Integer codes that RestClient hands to ApiHitListener so one listener can tell which request a
 * result belongs to. Each constant has its own value, but both OTP verification calls report
 * ID_VERIFY_OTP.
 */
package com.zenmevo.app.brcarwash.driver.RestClient;

public class ApiIds {
  public static final int ID_DRIVER_LOGIN = 0x01;
  public static final int ID_NEW_ORDERS = 0x02;
  public static final int ID_UPDATE_PROFILE = 0x03;
  public static final int ID_GET_PROFILE = 0x04;
  public static final int ID_CHANGE_PASSWORD = 0x05;
  public static final int ID_FORGOT_PASSWORD = 0x06;
  public static final int ID_LOGOUT = 0x07;
  public static final int ID_ORDER_STATUS = 0x08;
  public static final int ID_RUNNING_ORDERS = 0x09;
  public static final int ID_COMPLETED_ORDERS = 0x0a;
  public static final int ID_GET_LATLNG_ADDRESS = 0x11;
  public static final int ID_VERIFY_OTP=0x12;
  public static final int ID_RESEND_OTP=0x13;
}
