/*
 * Declares the server endpoints for Retrofit, which generates the implementation; each method
 * returns an unexecuted Call that the caller must execute or enqueue. Relative paths resolve
 * against the base URL of the Retrofit instance that creates this service, but the geocoding
 * method gives an absolute URL and so bypasses that base. Signed-in requests take the
 * Authorization header value as a parameter, so the caller passes it on every call, while login,
 * OTP resend, OTP verification and forgot-password send no header.
 */
package com.zenmevo.app.brcarwash.driver.retrofilt;

import com.zenmevo.app.brcarwash.driver.model.ChangePasswordModel;
import com.zenmevo.app.brcarwash.driver.model.ForgotPasswordModel;
import com.zenmevo.app.brcarwash.driver.model.GetCompletedOrdersModel;
import com.zenmevo.app.brcarwash.driver.model.GetNewOrdersModel;
import com.zenmevo.app.brcarwash.driver.model.GetProfileInfoModel;
import com.zenmevo.app.brcarwash.driver.model.GetRunningOrdersModel;
import com.zenmevo.app.brcarwash.driver.model.LatLngFromAddressModel;
import com.zenmevo.app.brcarwash.driver.model.LoginModel;
import com.zenmevo.app.brcarwash.driver.model.ResendOtpModel;
import com.zenmevo.app.brcarwash.driver.model.ResponseMessageModel;
import com.zenmevo.app.brcarwash.driver.model.UpdateProfileModel;
import com.zenmevo.app.brcarwash.driver.model.VerifyOtpModel;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface Rest {

    /**
     * Logout is a GET whose only input is the Authorization header.
     */
    @GET("logout")
    Call<ResponseMessageModel> callLogoutService(@Header("Authorization") String authorization);

    @FormUrlEncoded
    @POST("userLogin")
    Call<LoginModel> loginUser(@Field("email") String email,
                               @Field("password") String password,
                               @Field("device_id") String device_id,
                               @Field("device_token") String device_token,
                               @Field("loginfrom") String loginfrom,
                               @Field("device_type") String device_type);

    /**
     * Sends the order's wash_id with the new status string exactly as the caller gives them.
     */
    @FormUrlEncoded
    @POST("update_task_status")
    Call<ResponseMessageModel> changeOrderStatus(@Header("Authorization") String authorization,
                                                 @Field("wash_id") String wash_id,
                                                 @Field("status") String status);




    /**
     * Form-encoded profile update in which profile_pic travels as a plain text field, not as a
     * file.
     */
    @FormUrlEncoded
    @POST("updateprofile")
    Call<UpdateProfileModel> updateProfile(@Header("Authorization") String authorization,
                                           @Field("firstname") String firstname,
                                           @Field("mobileno") String mobileno,
                                           @Field("latitude") String latitude,
                                           @Field("longitude") String longitude,
                                           @Field("location") String location,
                                           @Field("mobile_code") String mobile_code,
                                           @Field("profile_pic") String profile_pic);

    @Multipart
    @POST("updateprofile")
    Call<UpdateProfileModel> updateProfileWithImage(@Header("Authorization") String authorization,
                                                    @PartMap HashMap<String, RequestBody> map,
                                                    @Part MultipartBody.Part profile_pic);

    /**
     * The running, completed, profile and new-order fetches below are parameterless GETs that
     * differ only in path and response model.
     */
    @GET("get_running_order")
    Call<GetRunningOrdersModel> getRunningOrders(@Header("Authorization") String authorization);

    @GET("get_completed_task")
    Call<GetCompletedOrdersModel> getCompletedOrders(@Header("Authorization") String authorization);

    @GET("get_profile_info")
    Call<GetProfileInfoModel> getProfileDetails(@Header("Authorization") String authorization);

    @GET("get_new_task")
    Call<GetNewOrdersModel> newOrders(@Header("Authorization") String authorization);

    //Google Apis
    @GET("https://maps.googleapis.com/maps/api/geocode/json?")
    Call<LatLngFromAddressModel> getLatLngAddress(@Query("latlng") String latlng,
                                                  @Query("key") String key);

    /**
     * Only the email and the type string are sent; the server decides what the type means.
     */
    @FormUrlEncoded
    @POST("resendotp")
    Call<ResendOtpModel> resendOtp(@Field("email") String email,
                                   @Field("type") String type);

    @FormUrlEncoded
    @POST("forgotpassword")
    Call<ForgotPasswordModel> userForgotPassword(@Field("email") String email);

    /**
     * Both this method and the next post to verifyotp; this one sends no password field.
     */
    @FormUrlEncoded
    @POST("verifyotp")
    Call<VerifyOtpModel> userOTPVerification(@Field("email") String email,
                                             @Field("otp") String otp,
                                             @Field("type") String type);

    /**
     * The same verifyotp request, plus a password field sent alongside the OTP.
     */
    @FormUrlEncoded
    @POST("verifyotp")
    Call<VerifyOtpModel> userOTPVerificationWithPassword(@Field("email") String email,
                                                         @Field("otp") String otp,
                                                         @Field("type") String type,
                                                         @Field("password") String password);

    /**
     * Changes the password of the user identified by the Authorization header, and sends only the
     * new password.
     */
    @FormUrlEncoded
    @POST("update_password")
    Call<ChangePasswordModel> userChangePassword(@Header("Authorization") String authorization,
                                                 @Field("password") String password);
}
