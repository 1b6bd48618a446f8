/*
 * Unchecked error signalling an expired session; the transformers throw it for token codes, and
 * HttpResultSubscriber routes it to onSessionExpired.
 */
package com.syvolin.snssdk.http;

public class SessionExpiredException extends RuntimeException {

    public SessionExpiredException() {
    }

    public SessionExpiredException(String message) {
        super(message);
    }

    public SessionExpiredException(String message, Throwable cause) {
        super(message, cause);
    }

    public SessionExpiredException(Throwable cause) {
        super(cause);
    }
}
