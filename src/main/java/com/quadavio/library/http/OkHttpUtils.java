package com.quadavio.library.http;

import okhttp3.OkHttpClient;

/** Holds the one OkHttpClient that the library's requests go through. */
public class OkHttpUtils {

    private static OkHttpClient client;

    public static synchronized void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** The client the app handed over, or a default one when it handed none. */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
