package com.quadavio.library.net;

import com.quadavio.library.http.HttpRequestUtil;

/** Another name for {@link HttpRequestUtil}; every method comes from it. */
public class HttpHelper extends HttpRequestUtil {

    private HttpHelper() {
    }
}
