/*
 * Serializable snapshot of transfer progress: bytes transferred so far, total bytes, and whether
 * the transfer has finished.
 */
package com.syvolin.snssdk.http;

import java.io.Serializable;

public class ProgressModel implements Serializable {

    public long curSize;//当前下载量
    public long allSize;//总量

    public boolean done;

    public ProgressModel(long currentBytes, long contentLength, boolean done) {
        this.curSize = currentBytes;
        this.allSize = contentLength;
        this.done = done;
    }

}
