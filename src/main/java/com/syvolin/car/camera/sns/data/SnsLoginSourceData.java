/*
 * Builds the request parameters for the two login calls and sends them through a Retrofit service
 * obtained from SnsHttpManager, returning RxJava Observables. Each request map starts with the API
 * version under "v". The shared transformer from SnsRetrofitUtil turns a Response<T> stream into a
 * T stream. A single instance is created lazily behind a lock.
 */
package com.syvolin.car.camera.sns.data;

import com.syvolin.car.camera.model.SnsLoginResult;
import com.syvolin.car.camera.utils.RegExpUtils;
import com.syvolin.snssdk.utils.Sha256Util;
import com.syvolin.snssdk.common.constants.HttpConstant;
import com.syvolin.snssdk.data.retrofit.SnsHttpManager;
import com.syvolin.snssdk.http.Response;
import com.syvolin.snssdk.http.SnsRetrofitUtil;

import java.util.HashMap;

import rx.Observable;

/**
 * 登录
 */

public class SnsLoginSourceData {

    private SnsLoginSourceData() {

    }

    private static SnsLoginSourceData instance;
    private static Object lock = new Object();

    public static SnsLoginSourceData getInstance() {
        // Every call takes the lock, so concurrent first calls still create only one instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new SnsLoginSourceData();
            }
        }
        return instance;
    }

    /**
     * login user by mobile or email
     */
    public Observable<SnsLoginResult> loginYiUserByMoblieOrEmail(String mobile, String psd) {
        HashMap<String, String> map = getRequestMap();
        // The raw password goes through Sha256Util's getHmacSHA256 before it enters the map, and
        // only that result is sent.
        String password = Sha256Util.getInstance().getHmacSHA256(psd);
        // The same argument carries either credential: text matching RegExpUtils' email check is
        // sent under "email", and anything else under "mobile".
        if (RegExpUtils.checkEmail(mobile)) {
            map.put("email", mobile);
        } else {
            map.put("mobile", mobile);
        }
        map.put("password", password);
        return getService().loginYiUserByMoblieOrEmail(map).compose(this.applySchedulers());
    }

    /**
     * login Third Platform (code)
     *
     * @param loginType 登陆平台参数
     */
    public Observable<SnsLoginResult> thirdPlatformLogin(String code, String loginType) {
        HashMap<String, String> map = getRequestMap();
        map.put("code", code);
        map.put("loginType", loginType);
        map.put("product", "2");
        return getService().thirdPlatformLogin(map).compose(this.applySchedulers());
    }


    private SnsLoginService getService() {
        return SnsHttpManager.getInstance().getService(SnsLoginService.class);
    }

    private <T> Observable.Transformer<Response<T>, T> applySchedulers() {
        return SnsRetrofitUtil.applySchedulers();
    }

    private HashMap<String, String> getRequestMap() {
        // 设置默认request参数
        HashMap<String, String> map = new HashMap<>();
        map.put("v", HttpConstant.version);
        return map;
    }
}
