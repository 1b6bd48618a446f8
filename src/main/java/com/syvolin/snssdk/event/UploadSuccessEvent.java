package com.syvolin.snssdk.event;

/**
 * A published post: the server's code and its result, the new media id.
 */
public class UploadSuccessEvent {
    private final String code;
    private final String result;

    public UploadSuccessEvent(String code, String result) {
        this.code = code;
        this.result = result;
    }

    public String getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
