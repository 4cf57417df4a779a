package com.m.seek.android.websocket;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Settings of {@link RxWebSocket}: the OkHttp client its sockets are opened with and whether
 * frames are logged. Made once by MyApplication through the {@link Builder}.
 */
public class WebSocketConfig {

    final OkHttpClient client;
    final boolean showLog;
    final String logTag;

    private WebSocketConfig(Builder builder) {
        OkHttpClient c = builder.client != null ? builder.client : new OkHttpClient();
        // A socket factory given on its own is laid over the client's.
        if (builder.sslSocketFactory != null && builder.trustManager != null) {
            c = c.newBuilder().sslSocketFactory(builder.sslSocketFactory, builder.trustManager).build();
        }
        this.client = c;
        this.showLog = builder.showLog;
        this.logTag = builder.logTag;
    }

    public static class Builder {
        private OkHttpClient client;
        private boolean showLog;
        private String logTag = "RxWebSocket";
        private SSLSocketFactory sslSocketFactory;
        private X509TrustManager trustManager;

        public Builder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder setLogConfig(boolean showLog, String logTag) {
            this.showLog = showLog;
            if (logTag != null) {
                this.logTag = logTag;
            }
            return this;
        }

        public Builder setSslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            this.sslSocketFactory = sslSocketFactory;
            this.trustManager = trustManager;
            return this;
        }

        public WebSocketConfig build() {
            return new WebSocketConfig(this);
        }
    }
}
