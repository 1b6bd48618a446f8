/*
 * Declares the mirror cloud endpoints for Retrofit. Each path is relative to the base URL of the
 * Retrofit instance that builds the service, and each call returns an rx Observable. Most calls
 * post a parameter map as a form and get a Response wrapper back. uploadUserImg, getValidationCode
 * and fetchStroke return other types.
 */
package com.syvolin.car.camera.http;

import com.syvolin.car.camera.model.CarDetail;
import com.syvolin.car.camera.model.CarRecord;
import com.syvolin.car.camera.model.DevicePassword;
import com.syvolin.car.camera.model.DriveInfo;
import com.syvolin.car.camera.model.Notification;
import com.syvolin.car.camera.model.ResetPswBean;
import com.syvolin.car.camera.model.ResponseExtra;
import com.syvolin.car.camera.model.StrokeItem;
import com.syvolin.car.camera.model.TotalDriverInfo;
import com.syvolin.car.camera.model.User;
import com.syvolin.car.camera.model.UserImgUrl;
import com.syvolin.car.camera.model.UserUploadResult;
import com.syvolin.carcamerabase.http.Response;
import com.syvolin.carcamerabase.model.MirrorDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Mirror cloud API. The signed calls post their parameter map as a form.
 */
public interface MirrorAPIService {

  @FormUrlEncoded
  @POST("v2/users/login")
  Observable<Response<User>> loginYiUserByMoblieOrEmail(@FieldMap LinkedHashMap<String, String> params);

  @FormUrlEncoded
  @POST("v2/users/third_login")
  Observable<Response<User>> thirdPartLogin(@FieldMap LinkedHashMap<String, String> params);

  /**
   * A plain GET: code travels in the query string, and the Response holds an unparsed ResponseBody
   * for the caller to read.
   */
  @GET("v2/users/wx_token")
  Observable<Response<ResponseBody>> getWXAccessToken(@Query("code") String code);

  /**
   * This call and the other Response<Object> calls type their data only as Object, so a caller
   * reads the wrapper or casts the data itself.
   */
  @FormUrlEncoded
  @POST("v2/users/check")
  Observable<Response<Object>> checkToken(@FieldMap LinkedHashMap<String, String> params);

  @FormUrlEncoded
  @POST("v2/users/info")
  Observable<Response<User>> getUserInfo(@FieldMap LinkedHashMap<String, String> params);

  @FormUrlEncoded
  @POST("v2/users/update")
  Observable<Response<User>> updateUserInfo(@FieldMap LinkedHashMap<String, String> params);

  @FormUrlEncoded
  @POST("v2/users/img_url")
  Observable<Response<UserImgUrl>> getImgUploadUrl(@FieldMap LinkedHashMap<String, String> params);

  /**
   * The url is absolute (returned by getImgUploadUrl).
   */
  @PUT
  Observable<UserUploadResult> uploadUserImg(@Url String url, @Body RequestBody body);

  @FormUrlEncoded
  @POST("v2/users/password")
  Observable<Response<ResetPswBean>> resetPsw(@FieldMap LinkedHashMap<String, String> params);

  /**
   * Not wrapped in Response: the caller gets the raw body and must close it after reading.
   */
  @GET("v2/users/val_code")
  Observable<ResponseBody> getValidationCode();

  @FormUrlEncoded
  @POST("v2/users/sms_code")
  Observable<Response<Object>> getSmsValidationCode(@FieldMap LinkedHashMap<String, String> params);

  @FormUrlEncoded
  @POST("v2/users/register_mobile")
  Observable<Response<Object>> userRegisterByMobile(@FieldMap LinkedHashMap<String, String> params);

  @FormUrlEncoded
  @POST("v2/users/register_email")
  Observable<Response<Object>> userRegisterByEmail(@FieldMap LinkedHashMap<String, String> params);

  @FormUrlEncoded
  @POST("v2/users/resend_email")
  Observable<Response<Object>> resendEmail(@FieldMap LinkedHashMap<String, String> params);

  @FormUrlEncoded
  @POST("v2/users/reset_pwd_request")
  Observable<Response<Object>> requestResetPasswordByEmailOrMobile(@FieldMap LinkedHashMap<String, String> params);

  @FormUrlEncoded
  @POST("v2/users/reset_pwd")
  Observable<Response<Object>> resetUserPasswordByEmailOrMobile(@FieldMap LinkedHashMap<String, String> params);

  /**
   * The devices come back as a List inside Response, while bindDevice below returns the single
   * device it bound.
   */
  @FormUrlEncoded
  @POST("v2/devices/list")
  Observable<Response<List<MirrorDevice>>> getDeviceList(@FieldMap LinkedHashMap<String, String> params);

  @FormUrlEncoded
  @POST("v2/devices/bind")
  Observable<Response<MirrorDevice>> bindDevice(@FieldMap LinkedHashMap<String, String> params);

  @FormUrlEncoded
  @POST("v2/devices/rename")
  Observable<Response<Object>> editDeviceName(@FieldMap LinkedHashMap<String, String> params);

  @FormUrlEncoded
  @POST("v2/devices/delete")
  Observable<Response<Object>> deleteDevice(@FieldMap LinkedHashMap<String, String> params);

  @FormUrlEncoded
  @POST("v2/devices/password")
  Observable<Response<DevicePassword>> getDevicePsw(@FieldMap LinkedHashMap<String, String> params);

  /**
   * Only this call's reply uses ResponseExtra instead of Response.
   */
  @FormUrlEncoded
  @POST("v2/strokes")
  Observable<ResponseExtra<List<StrokeItem>>> fetchStroke(@FieldMap LinkedHashMap<String, String> params);

  @FormUrlEncoded
  @POST("v2/records/day")
  Observable<Response<ArrayList<CarRecord>>> fetchDayRecords(@FieldMap LinkedHashMap<String, String> params);

  /**
   * isLast asks for the latest trip instead of the one with the given id.
   */
  @FormUrlEncoded
  @POST("v2/drive/info")
  Observable<Response<DriveInfo>> fetchDriveInfo(@Query("isLast") boolean isLast, @FieldMap LinkedHashMap<String, String> params);

  /**
   * As in fetchDriveInfo, isLast goes on the URL, for example v2/drive/total?isLast=true, while
   * the map still goes in the form body.
   */
  @FormUrlEncoded
  @POST("v2/drive/total")
  Observable<Response<TotalDriverInfo>> getTotalDriver(@Query("isLast") boolean isLast, @FieldMap LinkedHashMap<String, String> params);

  @FormUrlEncoded
  @POST("v2/cars/condition")
  Observable<Response<CarDetail>> getCarConditionInfo(@FieldMap LinkedHashMap<String, String> params);

  /**
   * Notifications arrive as an ArrayList inside Response. The date, delete and mark calls that
   * follow return untyped data.
   */
  @FormUrlEncoded
  @POST("v2/events/list")
  Observable<Response<ArrayList<Notification>>> loadNotifications(@FieldMap LinkedHashMap<String, String> params);

  @FormUrlEncoded
  @POST("v2/events/date")
  Observable<Response<Object>> loadEventsByDate(@FieldMap LinkedHashMap<String, String> params);

  @FormUrlEncoded
  @POST("v2/events/delete")
  Observable<Response<Object>> deleteNotification(@FieldMap LinkedHashMap<String, String> params);

  @FormUrlEncoded
  @POST("v2/events/mark")
  Observable<Response<Object>> markNotification(@FieldMap LinkedHashMap<String, String> params);
}
