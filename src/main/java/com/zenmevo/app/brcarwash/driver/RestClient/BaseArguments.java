/*
 * Holds the string constants shared by the networking code: the form field keys the server
 * expects, the name of the authorization header, and the names of server actions. The strings are
 * sent verbatim, so renaming a constant leaves requests unchanged, while editing its string
 * changes what the server receives.
 */
package com.zenmevo.app.brcarwash.driver.RestClient;

public class BaseArguments {
  //Args
  public static final String ARG_VERIFICATION_TYPE="type";
  public static final String ARG_DEVICE_TYPE="device_type";
  public static final String ARG_DEVICE_TOKEN="device_token";
  public static final String ARG_DEVICE_ID="device_id";
  /**
   * The constant is named for a country code, but the key sent is mobile_code;
   * updateProfileWithImage puts the country code under it.
   */
  public static final String ARG_COUNTRY_CODE="mobile_code";
  public static final String ARG_OTP="otp";
  public static final String ARG_PASSWORD="password";
  public static final String ARG_EMAIL="email";
  /**
   * ARG_FIRSTNAME, ARG_MOBILE, ARG_LATITUDE, ARG_LONGITUDE and ARG_LOCATION are the keys of the
   * text parts that updateProfileWithImage builds.
   */
  public static final String ARG_MOBILE="mobileno";
  public static final String ARG_FIRSTNAME="firstname";
  public static final String ARG_LATITUDE="latitude";
  public static final String ARG_LONGITUDE="longitude";
  public static final String ARG_LOCATION="location";
  /**
   * This key is not placed in the multipart map of updateProfileWithImage, because the picture
   * travels there as its own part.
   */
  public static final String ARG_PROFILE_PIC="profile_pic";
  public static final String ARG_LOGIN_FROM = "loginfrom";
  public static final String ARG_KEY = "key";
  public static final String ARG_MAKEID = "makeid";
  public static final String ARG_CARD_TYPE = "card_type";
  public static final String ARG_CARD_NUMBER = "card_number";
  public static final String ARG_CARD_NAME = "card_name";
  public static final String ARG_EXPIRY_YEAR = "expiry_year";
  public static final String ARG_EXPIRY_MONTH = "expiry_month";
  public static final String ARG_CARD_CVV = "card_csv";
  public static final String ARG_MAKE_ID = "make_id";
  public static final String ARG_MODEL_ID = "model_id";
  public static final String ARG_CAR_NUMBER = "car_number";
  public static final String ARG_LATLNG = "latlng";
  public static final String ARG_SENSOR = "sensor";
  public static final String ARG_ORDER_ID = "order_id";
  public static final String ARG_STATUS = "status";
  public static final String ARG_WASH_ID = "wash_id";
  public static final String ARG_VENDOR_ID = "vendor_id";
  public static final String ARG_DISTANCE = "distance";
  public static final String ARG_ORDER_DATE = "order_date";
  public static final String ARG_IS_PICK_DROP="is_pickup_drop";
  public static final String ARG_WASH_STATUS="wash_status";
  public static final String ARG_RATING = "rating";
  public static final String ARG_REVIEW = "review";
  public static final String ARG_PRICE = "price";
  //Api keys
  public static final String ARG_AUTHENTICATION = "Authorization";

  //Api tags
  public static final String DRIVER_LOGIN = "userLogin";
  /**
   * Action names for the driver endpoints. RestClient reads none of them, since it reaches each
   * endpoint through a Rest method instead.
   */
  public static final String DRIVER_NEW_TASK = "get_new_task";
  public static final String DRIVER_UPDATE_PROFILE = "updateprofile";
  public static final String DRIVER_GET_PROFILE = "get_profile_info";
  public static final String DRIVER_CHANGE_PASSWORD = "update_password";
  public static final String DRIVER_FORGOT_PASSWORD = "forgotpassword";
  public static final String DRIVER_LOGOUT = "logout";
  public static final String DRIVER_CHANGE_ORDER_STATUS = "update_task_status";
  public static final String DRIVER_RUNNING_ORDERS = "get_running_order";
  public static final String DRIVER_COMPLETED_TASK = "get_completed_task";
  public static final String DRIVER_OTP_VERIFICATION = "verifyotp";
  public static final String DRIVER_RESEND_OTP = "resendotp";

}
