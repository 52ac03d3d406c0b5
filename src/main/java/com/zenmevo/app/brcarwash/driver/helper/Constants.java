/*
 * Holds shared values used across the app: intent extra keys, user-facing validation messages, and
 * order status codes as numeric strings. It also has the notification types that the messaging
 * service matches, integer response codes, and Google Maps web service base URLs.
 */
package com.zenmevo.app.brcarwash.driver.helper;

/**
 * Constants for used in the application.
 */
public class Constants {

    /**
     * Not final, so it can be reassigned; compressImage compares against it with equals to decide
     * the output file name.
     */
    public static String FileType_image = "image";
    /**
     * These three repeat ORDER_STATUS_DELIVERED, ORDER_STATUS_ARRIVED and ORDER_STATUS_PICKED_UP
     * with the same values, so either name compares equal.
     */
    public static final String DELIVERED = "11";
    public static final String ARRIVED = "7";
    public static final String PICKED_UP = "6";


    public static final String EMAIL = "EMAIL";
    public static final String PASSWORD_EMPTY_MSG = "Please enter password";
    public static final String OLD_PASSWORD_EMPTY_MSG = "Please enter old password";
    public static final String PASSWORD_VALIDATION_MSG = "You must be provide at least 6 to 30 characters for password.";
    public static final String OTP = "OTP";
    public static final String DEVICE_TYPE = "A";
    public static final String FROM_FORGOT = "FROM_FORGOT";

    /**
     * Intent extra key under which sendNotification passes the push type to MainActivity.
     */
    public static final String NOTIFICATION_TYPE = "NOTIFICATION_TYPE";
    public static final String ACCEPT = "ACCEPT";
    public static final String ORDER = "order";
    public static final String UPDATE_STATUS = "update_status";
    public static final String ORDER_DETAIL = "ORDER_DETAIL";
    public static final String PAYMENT_RESPONSE_DATA = "PAYMENT_RESPONSE_DATA";
    public static final String PROVIDER_DATA = "PROVIDER_DATA";
    public static final String PROVIDER_LATITUDE = "PROVIDER_LATITUDE";
    public static final String PROVIDER_LONGITUDE = "PROVIDER_LONGITUDE";
    /**
     * Compared case-insensitively with the push "type" field to trigger logout.
     */
    public static final String DELETE_USER = "Deleted";
    public static final String DEACTIVE_USER = "Deactivated";

    /**
     * 401 matches the HTTP Unauthorized status.
     */
    public static final int LOGOUT_CODE = 401;
    public static final int SUCCESS_CODE = 0;


    /**
     * Statuses are strings, so compare them with equals, not ==.
     */
    public static final String ORDER_STATUS_NEW = "0";
    public static final String ORDER_STATUS_ACCEPTED = "1";
    public static final String ORDER_STATUS_DECLINED = "2";

    public static final String ORDER_DATA = "ORDER_DATA";

    public static final String ORDER_STATUS_ASSIGNED_TO_DRIVER = "3";
    public static final String ORDER_STATUS_OUT_FOR_PICKUP = "4";


    public static final String ORDER_STATUS_ARRIVED = "7";
    public static final String ORDER_STATUS_PICKED_UP = "6";

    public static final String ORDER_STATUS_WASHED = "8";
    public static final String ORDER_STATUS_ASSIGN_TO_DRIVER_FOR_DELIVERY = "9";
    public static final String ORDER_STATUS_OUT_FOR_DELIVERY = "10";
    /**
     * Defined from the ORDER_STATUS_* constants, so the aliases always stay equal to them.
     */
    public static final String OUT_FOR_PICKUP = ORDER_STATUS_OUT_FOR_PICKUP;
    public static final String OUT_FOR_DELIVERY = ORDER_STATUS_OUT_FOR_DELIVERY;
    public static final String ORDER_STATUS_DELIVERED = "11";
    public static final String N = "N";
    public static final String Y = "Y";


    /**
     * Both URLs end in "?" so callers can append query parameters directly.
     */
    public static final String GOOGLE_API_GEOCODE = "https://maps.googleapis.com/maps/api/geocode/json?";
    public static final String GOOGLE_API_DIRECTIONS = "https://maps.googleapis.com/maps/api/directions/json?";


}
