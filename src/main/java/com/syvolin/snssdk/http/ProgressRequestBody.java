/*
 * Decorates another RequestBody. Content type and length pass straight through, and writeTo
 * streams the wrapped body through a counting sink that calls the listener after each chunk with
 * the bytes so far, the total, and whether the two are equal.
 */
package com.syvolin.snssdk.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports the bytes written to the listener as the upload goes.
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final HttpProgressListener progressListener;

    public ProgressRequestBody(RequestBody requestBody, HttpProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The total comes from the wrapped body; when that is -1 for an unknown length, done is
        // never reported as true.
        final long total = contentLength();
        // Each writeTo builds a new counter, so a retried write starts again from 0.
        Sink counting = new ForwardingSink(sink) {
            long written = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The count grows only after the chunk has been written, so a failed chunk is
                // never reported.
                super.write(source, byteCount);
                written += byteCount;
                if (progressListener != null) {
                    progressListener.update(written, total, written == total);
                }
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        requestBody.writeTo(buffered);
        // The flush pushes the last buffered bytes into the counting sink; without it, the final
        // update with done true might not fire.
        buffered.flush();
    }
}
