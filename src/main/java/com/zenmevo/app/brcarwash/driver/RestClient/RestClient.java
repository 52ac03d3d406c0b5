/*
 * Wraps each driver-facing server request in one method that enqueues an asynchronous Retrofit
 * call on a lazily created Rest service. The outcome goes to a single ApiHitListener. A caller
 * builds the client with a Context, registers the listener through callback, then invokes a
 * request method; the result arrives later, tagged with an ApiIds constant so one listener can
 * tell the requests apart. Requests for the signed-in driver turn email and password into
 * credentials with AuthUtils.basic, while login, forgot password, OTP and geocoding calls send
 * none. Transport failures go to onFailResponse with the exception message.
 */
package com.zenmevo.app.brcarwash.driver.RestClient;

import android.content.Context;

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
import com.zenmevo.app.brcarwash.driver.retrofilt.AuthUtils;
import com.zenmevo.app.brcarwash.driver.retrofilt.Rest;
import com.zenmevo.app.brcarwash.driver.retrofilt.RestService;
import com.zenmevo.app.brcarwash.driver.retrofilt.RetrofitUtils;

import java.util.HashMap;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RestClient extends BaseRestClient {
  private static final String TAG = "RestClient";
  private Object object;
  private Rest api;
  /**
   * Every request shares this listener, and each response and failure handler dereferences it. So
   * callback must run before the first request, and replacing the listener redirects results of
   * calls still in flight.
   */
  ApiHitListener apiHitListener;

  public RestClient(Context context) {
    super(context);
  }

  /**
   * Returns this, so registration and a request can chain: new
   * RestClient(ctx).callback(listener).loginUser(...).
   */
  public RestClient callback(ApiHitListener apiHitListener) {
    this.apiHitListener = apiHitListener;
    return this;
  }

  /**
   * Fetches the service once per RestClient and caches it in api. This is why every request method
   * goes through here rather than reading the field.
   */
  private Rest getApi() {
    if (api == null)
      api = RestService.getService();
    return api;
  }

  /**
   * Sends device identifiers along with the credentials and reports only the parsed body. Retrofit
   * calls onResponse for any HTTP reply, so on an error status the listener gets a null body under
   * ID_DRIVER_LOGIN rather than a failure.
   */
  public void loginUser(String email, String password,String device_id,String device_token,String loginfrom,String device_type){
    getApi().loginUser(email,password,device_id,device_token,loginfrom,device_type).enqueue(new Callback<LoginModel>() {
      @Override
      public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
        apiHitListener.onSuccessResponse(ApiIds.ID_DRIVER_LOGIN,response.body());
      }

      @Override
      public void onFailure(Call<LoginModel> call, Throwable t) {
        // onFailure covers network or conversion errors, not HTTP error codes. getMessage may
        // return null, and the listener then receives null as the message.
        apiHitListener.onFailResponse(ApiIds.ID_DRIVER_LOGIN,t.getMessage());
      }
    });
  }

  /**
   * Authenticated calls send credentials built from the signed-in e-mail and password.
   */
  public void callLogoutService(String email,String password){
    getApi().callLogoutService(AuthUtils.basic(email,password)).enqueue(new Callback<ResponseMessageModel>() {
      @Override
      public void onResponse(Call<ResponseMessageModel> call, Response<ResponseMessageModel> response) {
        // Passes the raw Response along with the body so the listener can read the HTTP status or
        // error body; that matters because body() is null on a non-2xx status.
        apiHitListener.onSuccessResponseWithAll(ApiIds.ID_LOGOUT,response.body(),response);
      }

      @Override
      public void onFailure(Call<ResponseMessageModel> call, Throwable t) {
        apiHitListener.onFailResponse(ApiIds.ID_LOGOUT,t.getMessage());
      }
    });
  }

  public void userChangePassword(String email,String password,String newPassword){
    // The new password travels as a separate argument, while the current password only feeds the
    // credentials.
    getApi().userChangePassword(AuthUtils.basic(email,password),newPassword).enqueue(new Callback<ChangePasswordModel>() {
      @Override
      public void onResponse(Call<ChangePasswordModel> call, Response<ChangePasswordModel> response) {
        apiHitListener.onSuccessResponseWithAll(ApiIds.ID_CHANGE_PASSWORD,response.body(),response);
      }

      @Override
      public void onFailure(Call<ChangePasswordModel> call, Throwable t) {
        apiHitListener.onFailResponse(ApiIds.ID_CHANGE_PASSWORD,t.getMessage());
      }
    });
  }

  public void userForgotPassword(String email){
    // No credentials are sent and the e-mail alone identifies the account, yet the reply still
    // goes through onSuccessResponseWithAll with the raw Response.
    getApi().userForgotPassword(email).enqueue(new Callback<ForgotPasswordModel>() {
      @Override
      public void onResponse(Call<ForgotPasswordModel> call, Response<ForgotPasswordModel> response) {
        apiHitListener.onSuccessResponseWithAll(ApiIds.ID_FORGOT_PASSWORD,response.body(),response);
      }

      @Override
      public void onFailure(Call<ForgotPasswordModel> call, Throwable t) {
        apiHitListener.onFailResponse(ApiIds.ID_FORGOT_PASSWORD,t.getMessage());
      }
    });
  }

  /**
   * Shares ID_VERIFY_OTP with userOTPVerificationWithPassword, so a listener that issues both
   * cannot tell from the id alone which one answered.
   */
  public void userOTPVerification(String email,String otp,String type){
    getApi().userOTPVerification(email,otp,type).enqueue(new Callback<VerifyOtpModel>() {
      @Override
      public void onResponse(Call<VerifyOtpModel> call, Response<VerifyOtpModel> response) {
        apiHitListener.onSuccessResponse(ApiIds.ID_VERIFY_OTP,response.body());
      }

      @Override
      public void onFailure(Call<VerifyOtpModel> call, Throwable t) {
        apiHitListener.onFailResponse(ApiIds.ID_VERIFY_OTP,t.getMessage());
      }
    });
  }

  /**
   * Only the body reaches the listener, so an HTTP error status shows up as a null body under
   * ID_RESEND_OTP.
   */
  public void resendOtp(String email,String type){
    getApi().resendOtp(email,type).enqueue(new Callback<ResendOtpModel>() {
      @Override
      public void onResponse(Call<ResendOtpModel> call, Response<ResendOtpModel> response) {
        apiHitListener.onSuccessResponse(ApiIds.ID_RESEND_OTP,response.body());
      }

      @Override
      public void onFailure(Call<ResendOtpModel> call, Throwable t) {
        apiHitListener.onFailResponse(ApiIds.ID_RESEND_OTP,t.getMessage());
      }
    });
  }

  /**
   * Sends password alongside the OTP rather than as credentials. The result is reported exactly as
   * userOTPVerification reports it.
   */
  public void userOTPVerificationWithPassword(String email,String otp,String type,String password){
    getApi().userOTPVerificationWithPassword(email,otp,type,password).enqueue(new Callback<VerifyOtpModel>() {
      @Override
      public void onResponse(Call<VerifyOtpModel> call, Response<VerifyOtpModel> response) {
        apiHitListener.onSuccessResponse(ApiIds.ID_VERIFY_OTP,response.body());
      }

      @Override
      public void onFailure(Call<VerifyOtpModel> call, Throwable t) {
        apiHitListener.onFailResponse(ApiIds.ID_VERIFY_OTP,t.getMessage());
      }
    });
  }

  /**
   * Uses the signed-in credentials, and its response handling matches the other authenticated
   * calls.
   */
  public void getProfileDetails(String email,String password){
    getApi().getProfileDetails(AuthUtils.basic(email,password)).enqueue(new Callback<GetProfileInfoModel>() {
      @Override
      public void onResponse(Call<GetProfileInfoModel> call, Response<GetProfileInfoModel> response) {
        apiHitListener.onSuccessResponseWithAll(ApiIds.ID_GET_PROFILE,response.body(),response);
      }

      @Override
      public void onFailure(Call<GetProfileInfoModel> call, Throwable t) {
        apiHitListener.onFailResponse(ApiIds.ID_GET_PROFILE,t.getMessage());
      }
    });
  }

  /**
   * Sends every profile field, including profilePic as a string, as separate arguments;
   * updateProfileWithImage is the variant that uploads a picture as a multipart part. Both report
   * under ID_UPDATE_PROFILE, so the listener sees the same id either way.
   */
  public void updateProfile(String email,String password,String firstName,String mobileno,String latitude,String longitude,String location,String countryCode,String profilePic){
    getApi().updateProfile(AuthUtils.basic(email,password),firstName,mobileno,latitude,longitude,location,countryCode,profilePic).enqueue(new Callback<UpdateProfileModel>() {
      @Override
      public void onResponse(Call<UpdateProfileModel> call, Response<UpdateProfileModel> response) {
        apiHitListener.onSuccessResponseWithAll(ApiIds.ID_UPDATE_PROFILE,response.body(),response);
      }

      @Override
      public void onFailure(Call<UpdateProfileModel> call, Throwable t) {
        apiHitListener.onFailResponse(ApiIds.ID_UPDATE_PROFILE,t.getMessage());
      }
    });
  }

  public void updateProfileWithImage(String email, String password, String firstName, String mobileno, String latitude, String longitude, String location, String countryCode, MultipartBody.Part profilePic) {
    // Collects the text fields under the server key names from BaseArguments, so the country code
    // goes out as mobile_code. The picture is left out of the map and passed as its own part.
    HashMap<String,String> map=new HashMap<>();
    map.put(BaseArguments.ARG_FIRSTNAME,firstName);
    map.put(BaseArguments.ARG_MOBILE,mobileno);
    map.put(BaseArguments.ARG_LATITUDE,latitude);
    map.put(BaseArguments.ARG_LONGITUDE,longitude);
    map.put(BaseArguments.ARG_LOCATION,location);
    map.put(BaseArguments.ARG_COUNTRY_CODE,countryCode);

    // createMultipartRequest turns the map into the text parts. The credentials, those parts and
    // the picture part are the three arguments of the Rest call.
    getApi().updateProfileWithImage(AuthUtils.basic(email,password),RetrofitUtils.createMultipartRequest(map),profilePic).enqueue(new Callback<UpdateProfileModel>() {
      @Override
      public void onResponse(Call<UpdateProfileModel> call, Response<UpdateProfileModel> response) {
        apiHitListener.onSuccessResponseWithAll(ApiIds.ID_UPDATE_PROFILE,response.body(),response);
      }

      @Override
      public void onFailure(Call<UpdateProfileModel> call, Throwable t) {
        apiHitListener.onFailResponse(ApiIds.ID_UPDATE_PROFILE,t.getMessage());
      }
    });
  }

  /**
   * The three order-list requests take only the credentials. They differ only in the Rest method,
   * the model type and the id reported.
   */
  public void newOrders(String email,String password){
    getApi().newOrders(AuthUtils.basic(email,password)).enqueue(new Callback<GetNewOrdersModel>() {
      @Override
      public void onResponse(Call<GetNewOrdersModel> call, Response<GetNewOrdersModel> response) {
        apiHitListener.onSuccessResponseWithAll(ApiIds.ID_NEW_ORDERS,response.body(),response);
      }

      @Override
      public void onFailure(Call<GetNewOrdersModel> call, Throwable t) {
        apiHitListener.onFailResponse(ApiIds.ID_NEW_ORDERS,t.getMessage());
      }
    });
  }

  public void getCompletedOrders(String email,String password){
    getApi().getCompletedOrders(AuthUtils.basic(email,password)).enqueue(new Callback<GetCompletedOrdersModel>() {
      @Override
      public void onResponse(Call<GetCompletedOrdersModel> call, Response<GetCompletedOrdersModel> response) {
        apiHitListener.onSuccessResponseWithAll(ApiIds.ID_COMPLETED_ORDERS,response.body(),response);
      }

      @Override
      public void onFailure(Call<GetCompletedOrdersModel> call, Throwable t) {
        apiHitListener.onFailResponse(ApiIds.ID_COMPLETED_ORDERS,t.getMessage());
      }
    });
  }

  public void getRunningOrders(String email,String password){
    getApi().getRunningOrders(AuthUtils.basic(email,password)).enqueue(new Callback<GetRunningOrdersModel>() {
      @Override
      public void onResponse(Call<GetRunningOrdersModel> call, Response<GetRunningOrdersModel> response) {
        apiHitListener.onSuccessResponseWithAll(ApiIds.ID_RUNNING_ORDERS,response.body(),response);
      }

      @Override
      public void onFailure(Call<GetRunningOrdersModel> call, Throwable t) {
        apiHitListener.onFailResponse(ApiIds.ID_RUNNING_ORDERS,t.getMessage());
      }
    });
  }

  /**
   * order_id and status are forwarded unchanged. The reply is a generic message model reported
   * under ID_ORDER_STATUS, so it does not say which order was updated.
   */
  public void changeOrderStatus(String email,String password,String order_id,String status){
    getApi().changeOrderStatus(AuthUtils.basic(email,password),order_id,status).enqueue(new Callback<ResponseMessageModel>() {
      @Override
      public void onResponse(Call<ResponseMessageModel> call, Response<ResponseMessageModel> response) {
        apiHitListener.onSuccessResponseWithAll(ApiIds.ID_ORDER_STATUS,response.body(),response);
      }

      @Override
      public void onFailure(Call<ResponseMessageModel> call, Throwable t) {
        apiHitListener.onFailResponse(ApiIds.ID_ORDER_STATUS,t.getMessage());
      }
    });
  }

  /**
   * Sends the address text and key with no driver credentials and reports only the body, so an
   * error status yields a null body under ID_GET_LATLNG_ADDRESS.
   */
  public void getLatLngAddress(String address,String key){
    getApi().getLatLngAddress(address,key).enqueue(new Callback<LatLngFromAddressModel>() {
      @Override
      public void onResponse(Call<LatLngFromAddressModel> call, Response<LatLngFromAddressModel> response) {
        apiHitListener.onSuccessResponse(ApiIds.ID_GET_LATLNG_ADDRESS,response.body());
      }

      @Override
      public void onFailure(Call<LatLngFromAddressModel> call, Throwable t) {
        apiHitListener.onFailResponse(ApiIds.ID_GET_LATLNG_ADDRESS,t.getMessage());
      }
    });
  }
}
