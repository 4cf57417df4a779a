package com.quadavio.library.http;

/** Another name for {@link HttpRequestUtil}; every method comes from it. */
public class HttpUtil extends HttpRequestUtil {

    private HttpUtil() {
    }
}
