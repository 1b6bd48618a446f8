package com.syvolin.snssdk.http;

import com.syvolin.carcamerabase.http.RetrofitUtil;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Unwraps the sns server's Response envelope.
 */
public class SnsRetrofitUtil {

    /**
     * Requests run on io and results arrive on the main thread. A reply whose code is not "1"
     * becomes an APIException carrying that code; the session codes 50104/50105 become
     * SessionExpiredException.
     */
    public static <T> Observable.Transformer<Response<T>, T> applySchedulers() {
        return observable -> observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> {
                    if (response == null) {
                        return Observable.error(new HttpException());
                    }
                    if (response.isSuccess()) {
                        return Observable.just(response.result);
                    }
                    if (String.valueOf(TransformerObject.BAD_TOKEN).equals(response.code)
                            || String.valueOf(TransformerObject.NO_TOKEN).equals(response.code)) {
                        return Observable.error(new SessionExpiredException(response.message));
                    }
                    return Observable.error(new APIException(response.code, response.message));
                });
    }

    /**
     * A reply with a code other than success; code is the server's code as text, e.g. "-59999".
     */
    public static class APIException extends RetrofitUtil.APIException {
        public String message;

        public APIException(String code, String message) {
            super(code, message);
            this.message = message;
        }
    }
}
