/*
 * Sends real POSTs through HttpRequestUtil to a MockWebServer and checks how JsonHttpCallBack
 * sorts each reply. A code-0 body is parsed into Profile from its "data" object; an HTTP error
 * status, an empty body and a nonzero server code each become an HttpError. setUp installs common
 * params and headers through static setters, and tearDown resets them so they do not leak into
 * other tests. call() issues one request and runs the main looper until a callback fires or 5
 * seconds pass, so each test enqueues its reply first and reads data, raw and failure afterwards.
 */
package com.m.seek.android.framework.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.framework.throwable.HttpError;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A request made through HttpRequestUtil, answered by a local server, reaching JsonHttpCallBack. */
@RunWith(RobolectricTestRunner.class)
public class JsonHttpCallBackTest {

    /**
     * A public static class with public fields lets fastjson create it and fill name and age
     * straight from "data".
     */
    public static class Profile {
        public String name;
        public int age;
    }

    private MockWebServer server;
    private Profile data;
    private String raw;
    private HttpError failure;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        HttpRequestUtil.setCommonParams(Collections.singletonMap("oauth_token", "tok"));
        // The header is asserted on the recorded request, which shows that common headers reach
        // the wire as well as common params.
        HttpRequestUtil.setCommonHeaders(Collections.singletonMap("Connection", "close"));
    }

    @After
    public void tearDown() throws Exception {
        HttpRequestUtil.reset();
        server.shutdown();
    }

    private void call() throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("uid", "7");
        // The URL already carries a query string, while uid and the common oauth_token travel in
        // the POST form body, as the first test checks.
        HttpRequestUtil.request(this, server.url("/api.php?app=user&act=info").toString(), params,
                new JsonHttpCallBack<Profile>() {
                    @Override
                    public void onSuccess(Profile res, String response) {
                        data = res;
                        raw = response;
                    }

                    @Override
                    public void onError(HttpError httpError) {
                        // Only the first error is kept, so a later onError call cannot overwrite
                        // the one the test asserts.
                        if (failure == null) {
                            failure = httpError;
                        }
                    }
                });
        long end = System.currentTimeMillis() + 5000;
        while (data == null && failure == null && System.currentTimeMillis() < end) {
            // Idling the main looper on each pass lets callbacks queued there run, and the 10 ms
            // sleep leaves time for the network thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void successReachesOnSuccessWithParsedDataAndCommonParams() throws Exception {
        String body = "{\"code\":0,\"data\":{\"name\":\"Ann\",\"age\":31}}";
        server.enqueue(new MockResponse().setBody(body));
        call();
        assertNull(failure);
        assertNotNull(data);
        assertEquals("Ann", data.name);
        assertEquals(31, data.age);
        // raw is the body exactly as received, so it must match the enqueued text character for
        // character.
        assertEquals(body, raw);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        String form = request.getBody().readUtf8();
        // The form text doubles as the failure message, so a mismatch shows what was actually
        // sent.
        assertTrue(form, form.contains("oauth_token=tok") && form.contains("uid=7"));
        assertEquals("close", request.getHeader("Connection"));
    }

    @Test
    public void errorStatusReachesOnErrorWithCodeZero() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("oops"));
        call();
        assertNull(data);
        // A 500 status yields code 0 with the app's net_error text, not the body "oops".
        assertEquals(0, failure.code);
        assertEquals(MyApplication.getInstance().getString(R.string.net_error), failure.message);
    }

    @Test
    public void emptyBodyReachesOnErrorWith1004() throws Exception {
        server.enqueue(new MockResponse().setBody(""));
        call();
        assertNull(data);
        // An empty body is reported as 1004 instead of being parsed.
        assertEquals(1004, failure.code);
    }

    @Test
    public void serverCodeReachesOnErrorWithThatCodeAndMessage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":1234,\"msg\":\"no such user\"}"));
        call();
        assertNull(data);
        // A nonzero "code" passes through unchanged, with "msg" as the message.
        assertEquals(1234, failure.code);
        assertEquals("no such user", failure.message);
    }
}
