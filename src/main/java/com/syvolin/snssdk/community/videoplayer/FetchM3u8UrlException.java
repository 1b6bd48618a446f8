/*
 * Unchecked exception thrown when no m3u8 address can be read.
 */
package com.syvolin.snssdk.community.videoplayer;

public class FetchM3u8UrlException extends RuntimeException {

    public FetchM3u8UrlException(String message) {
        super(message);
    }
}
