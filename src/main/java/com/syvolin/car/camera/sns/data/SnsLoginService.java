package com.syvolin.car.camera.sns.data;

import com.syvolin.car.camera.model.SnsLoginResult;
import com.syvolin.snssdk.common.constants.HttpConstant;
import com.syvolin.snssdk.http.Response;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Login requests to the community server, which also holds the accounts.
 */
public interface SnsLoginService {

    @FormUrlEncoded
    @POST(HttpConstant.USER_LOGIN)
    Observable<Response<SnsLoginResult>> loginYiUserByMoblieOrEmail(@FieldMap Map<String, String> map);

    /**
     * Signs in with the code a third platform (Facebook, Xiaomi, WeChat) handed out.
     */
    @FormUrlEncoded
    @POST("user/thirdlogin")
    Observable<Response<SnsLoginResult>> thirdPlatformLogin(@FieldMap Map<String, String> map);
}
