/*
 * Type and length pass through unchanged. writeTo places a counting sink between the wrapped body
 * and the real sink. Every chunk the wrapped body writes then adds to a running byte count, and
 * the count becomes a percent for the callback.
 */
package cn.rongcloud.rce.lib.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports the share of its bytes written so far.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody requestBody;
    private final ProgressCallback progressCallback;

    public ProgressRequestBody(RequestBody requestBody, ProgressCallback progressCallback) {
        this.requestBody = requestBody;
        this.progressCallback = progressCallback;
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
        // Read once per writeTo; when the length is unknown (-1) or 0, every write reports 0.
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            long written = 0;
            // Starts at -1 so the first write always reports, and the same percent is never
            // reported twice; 1000 bytes in chunks of 300 give 30, 60, 90 and 100.
            int last = -1;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                int percent = total > 0 ? (int) (written * 100 / total) : 0;
                if (percent != last && progressCallback != null) {
                    last = percent;
                    progressCallback.onProgress(percent);
                }
            }
        };
        // The counters live in the sink made for this call, so a second writeTo, for example on a
        // retry, starts again from 0.
        BufferedSink bufferedSink = Okio.buffer(counting);
        requestBody.writeTo(bufferedSink);
        // Without the flush, bytes still held in this buffer would not reach the counting sink or
        // the real sink before writeTo returns, and the upload and its progress would stop short.
        bufferedSink.flush();
    }
}
