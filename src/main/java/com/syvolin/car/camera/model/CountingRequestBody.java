/*
 * Reports upload progress by wrapping another request body. Content type and length come from the
 * delegate, and writeTo makes the delegate write through a counting sink. After each chunk reaches
 * the real sink, that counting sink gives the listener the running byte total.
 */
package com.syvolin.car.camera.model;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body (the upload of file) and reports to the listener how many bytes of it
 * have been written.
 */
public class CountingRequestBody extends RequestBody {

    public interface Listener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }

    private final RequestBody delegate;
    private final Listener listener;

    public CountingRequestBody(File file, RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing, so every progress call carries the same total; OkHttp uses -1
        // when a length is unknown.
        final long contentLength = contentLength();
        BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
            private long bytesWritten = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
                listener.onRequestProgress(bytesWritten, contentLength);
            }
        });
        delegate.writeTo(countingSink);
        // Okio.buffer holds bytes until flushed, so without this the last chunk may not reach the
        // real sink and the final progress call would not fire.
        countingSink.flush();
    }
}
