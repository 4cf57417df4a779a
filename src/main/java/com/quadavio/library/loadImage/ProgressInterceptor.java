/*
 * Wraps the body of a response whose request url has a listener in LISTENERS, counting bytes as
 * the body is read and posting the percentage through TaskExecutor. Progress thus follows how far
 * the body has been consumed, and the listener found at intercept time stays with that body even
 * after removeListener.
 */
package com.quadavio.library.loadImage;

import com.quadavio.library.task.TaskExecutor;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * An OkHttp interceptor that reports the download progress of a url to the listener added for
 * it; the listener hears on the main thread, once per whole percent.
 */
public class ProgressInterceptor implements Interceptor {

    private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<>();

    public static void addListener(String url, ProgressListener listener) {
        LISTENERS.put(url, listener);
    }

    public static void removeListener(String url) {
        LISTENERS.remove(url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String url = chain.request().url().toString();
        // The lookup is by exact url string, so addListener must be called with the same text the
        // request carries, before the request runs.
        ProgressListener listener = LISTENERS.get(url);
        if (listener == null || response.body() == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressBody(response.body(), listener)).build();
    }

    private static class ProgressBody extends ResponseBody {

        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource source;

        ProgressBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and returned on every call, so all readers share one counter.
            if (source == null) {
                source = Okio.buffer(new CountingSource(body.source()));
            }
            return source;
        }

        private class CountingSource extends ForwardingSource {

            private long read;
            /**
             * Starts at -1 so that the first read, even at 0%, is reported.
             */
            private int lastProgress = -1;

            CountingSource(Source delegate) {
                super(delegate);
            }

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long count = super.read(sink, byteCount);
                long total = contentLength();
                if (count != -1) {
                    read += count;
                }
                // An unknown length (-1) or an empty body gives no reports at all.
                if (total > 0) {
                    // Multiplying before dividing keeps the fraction: 500 of 2000 bytes gives
                    // 50000 / 2000 = 25. At end of stream the count is -1 and total stands in,
                    // giving 100.
                    final int progress = (int) (100 * (count == -1 ? total : read) / total);
                    // Only changes are posted, so a read jumping from 24 to 27 reports 27 alone,
                    // and no percentage is posted twice in a row.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        TaskExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress);
                            }
                        });
                    }
                }
                return count;
            }
        }
    }
}
