/*
 * Callback receiving bytes read so far, the total length and a completion flag.
 */
package com.syvolin.snssdk.http;

public interface HttpProgressListener {

    void update(long bytesRead, long contentLength, boolean done);

}
