package com.syvolin.carcamerabase.http;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RetrofitUtil {

    /**
     * Runs the call on the io scheduler, delivers on the main thread and unwraps the envelope: a
     * successful reply emits its result, any other reply fails with an APIException holding its
     * code.
     */
    public static <T> Observable.Transformer<Response<T>, T> applySchedulers() {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> response.isSuccess()
                        ? Observable.just(response.result)
                        : Observable.<T>error(new APIException(response.code, response.message)));
    }

    /**
     * A reply that the server marked as failed.
     */
    public static class APIException extends Exception {
        public String code;

        public APIException(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
