/*
 * source() wraps the body's source once, on its first call, in a counting source. Every read
 * through it adds to a running total and hands a percent to the callback. Type and length pass
 * straight through.
 */
package cn.rongcloud.rce.lib.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps a response body and reports the share of its bytes read so far.
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressCallback progressCallback;
    /**
     * Cached so that repeated source() calls share one stream and one counter instead of wrapping
     * the body again.
     */
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressCallback progressCallback) {
        this.responseBody = responseBody;
        this.progressCallback = progressCallback;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            // Fixed at the first source() call; with an unknown length (-1) progress stays 0 until
            // the end of the stream.
            final long total = contentLength();
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long read = 0;
                int last = -1;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // The -1 that marks the end of the stream is not counted as bytes.
                    if (n != -1) {
                        read += n;
                    }
                    // The end of the stream reports 100 even when the length is unknown. With 2000
                    // bytes read as 1024 and then 976, the callback gets 51 and then 100, and the
                    // final -1 read repeats nothing because last is already 100.
                    int percent = n == -1 ? 100 : (total > 0 ? (int) (read * 100 / total) : 0);
                    if (percent != last && progressCallback != null) {
                        last = percent;
                        progressCallback.onProgress(percent);
                    }
                    return n;
                }
            });
        }
        return bufferedSource;
    }
}
