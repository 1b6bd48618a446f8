/*
 * Retrofit endpoint declarations for the camera's HTTP interface. Each method takes its request
 * path at call time through @Url and returns an RxJava Observable. The Observable is typed either
 * as a model class or as the raw ResponseBody. YiHttpManagerJson builds the implementation from
 * this interface.
 */
package com.syvolin.car.camera.http;

import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.FileListModel;
import com.syvolin.car.camera.model.QZFileListModel;
import com.syvolin.car.camera.model.SingleMediaResult;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface APIService {

  /**
   * url可以使用绝对地址，如果url包含在baseUrl中，那么url去掉baseUrl剩余部分作为请求地址
   * 否则，url为绝对地址作为请求地址
   */

  /**
   * Get method
   */
  @GET
  Observable<CmdResult> getCmdResult(@Url String url);

  @GET
  Observable<CameraInfo> getCameraInfo(@Url String url);

  @GET
  Observable<SingleMediaResult> getMediaInformation(@Url String url);

  @GET
  Observable<FileListModel> getFileList(@Url String url);

  @GET
  Observable<QZFileListModel> getQZFileList(@Url String url);

  /**
   * POST without a body parameter; the command must travel in the URL, and the reply comes back
   * unparsed.
   */
  @POST
  Observable<ResponseBody> setCmdResult(@Url String url);

  @GET
  Observable<ResponseBody> getResponseBody(@Url String url);
}
