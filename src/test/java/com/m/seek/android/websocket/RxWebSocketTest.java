/*
 * Connects RxWebSocket to OkHttp's MockWebServer, upgrading each connection to a WebSocket. Each
 * test queues one scripted server response per expected connection attempt, in order. Client
 * callbacks go into clientEvents as strings, and text the server receives goes into
 * serverReceived. nextEvent waits on the queue, so the assertions check the exact order of
 * callbacks. The server's request count shows how many connection attempts were made.
 */
package com.m.seek.android.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.m.seek.android.socket.SocketSender;
import com.m.seek.android.socket.WebSocketSubscriber;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The chat socket against a local WebSocket server: frames reach the subscriber, frames go out
 * through SocketSender, and a lost or silent connection is opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxWebSocketTest {

    /**
     * One server per test, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Blocking queues are used because the callbacks run on OkHttp's threads while the test thread
     * waits on them.
     */
    private final BlockingQueue<String> serverReceived = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> clientEvents = new LinkedBlockingQueue<>();
    private String url;
    private WebSocketSubscriber subscriber;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The ws URL is the server's http URL with its scheme prefix replaced.
        url = server.url("/").toString().replaceFirst("^http", "ws");
    }

    @After
    public void tearDown() throws Exception {
        // subscriber stays null if a test never subscribed. Unsubscribing before shutdown closes
        // the socket while the server is still up.
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
        server.shutdown();
    }

    /** Server side of a socket: answers the client's close. */
    private static class ServerListener extends WebSocketListener {
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answering with the same code and reason completes the close handshake from the
            // server side.
            webSocket.close(code, reason);
        }
    }

    /** A server that greets with a connect frame and records what the client sends. */
    private MockResponse greetingServer(final String greeting) {
        // Each response built here serves one upgraded connection and sends the greeting as soon
        // as that connection opens.
        return new MockResponse().withWebSocketUpgrade(new ServerListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send(greeting);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // The text is stored so a test can check what reached the server.
                serverReceived.add(text);
            }
        });
    }

    private WebSocketSubscriber recordingSubscriber() {
        // Each callback adds one entry, so the queue shows the order of open, message, close and
        // reconnect.
        return new WebSocketSubscriber() {
            @Override
            protected void onOpen(WebSocket webSocket) {
                clientEvents.add("open");
            }

            @Override
            protected void onMessage(String text) {
                clientEvents.add(text);
            }

            @Override
            protected void onReconnect() {
                clientEvents.add("reconnect");
            }

            @Override
            protected void onClose() {
                clientEvents.add("close");
            }
        };
    }

    private String nextEvent() throws InterruptedException {
        // poll returns null after 10 seconds, and the assertion then fails with a message instead
        // of hanging.
        String event = clientEvents.poll(10, TimeUnit.SECONDS);
        assertNotNull("no socket event in time", event);
        return event;
    }

    @Test
    public void framesArriveAndGoOutOverTheOpenSocket() throws Exception {
        server.enqueue(greetingServer("{\"type\":\"connect\",\"client_id\":\"c1\"}"));
        subscriber = recordingSubscriber();
        RxWebSocket.connect(url, 30, TimeUnit.SECONDS).subscribe(subscriber);

        assertEquals("open", nextEvent());
        assertEquals("{\"type\":\"connect\",\"client_id\":\"c1\"}", nextEvent());

        // The send goes through the socket opened for this url. Its true result and the text
        // arriving at the server both show that the frame went out.
        assertTrue(SocketSender.getInstance().send(url, "{\"type\":\"login\"}"));
        assertEquals("{\"type\":\"login\"}", serverReceived.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void aConnectionClosedByTheServerIsOpenedAgain() throws Exception {
        // The first connection is closed by the server as soon as it opens, and the queued second
        // response answers the reconnect.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new ServerListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.close(1001, "going away");
            }
        }));
        server.enqueue(greetingServer("{\"type\":\"connect\",\"client_id\":\"c2\"}"));
        subscriber = recordingSubscriber();
        RxWebSocket.connect(url, 30, TimeUnit.SECONDS).subscribe(subscriber);

        assertEquals("open", nextEvent());
        assertEquals("close", nextEvent());
        // The order must be close, then reconnect, then a new open on the second response.
        assertEquals("reconnect", nextEvent());
        assertEquals("open", nextEvent());
        assertEquals("{\"type\":\"connect\",\"client_id\":\"c2\"}", nextEvent());
        // Two requests mean exactly one reconnect happened.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void aSilentConnectionIsOpenedAgainAfterTheTimeout() throws Exception {
        // This listener sends nothing, so the connection stays silent.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new ServerListener() {
        }));
        server.enqueue(greetingServer("{\"type\":\"ping\"}"));
        subscriber = recordingSubscriber();
        // With a one-second timeout the silent connection is replaced quickly; the other tests use
        // 30 seconds, so no timeout fires in them.
        RxWebSocket.connect(url, 1, TimeUnit.SECONDS).subscribe(subscriber);

        assertEquals("open", nextEvent());
        // A reconnect comes straight after the first open, with no close event in between.
        assertEquals("reconnect", nextEvent());
        assertEquals("open", nextEvent());
        assertEquals("{\"type\":\"ping\"}", nextEvent());
    }

    @Test
    public void unsubscribingClosesTheSocket() throws Exception {
        final CountDownLatch closed = new CountDownLatch(1);
        server.enqueue(new MockResponse().withWebSocketUpgrade(new ServerListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // One frame is sent so the test knows the socket is open and receiving before
                // unsubscribing.
                webSocket.send("{\"type\":\"ping\"}");
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // super answers the close before the latch is released.
                super.onClosing(webSocket, code, reason);
                closed.countDown();
            }
        }));
        subscriber = recordingSubscriber();
        RxWebSocket.connect(url, 30, TimeUnit.SECONDS).subscribe(subscriber);
        assertEquals("open", nextEvent());
        assertEquals("{\"type\":\"ping\"}", nextEvent());

        subscriber.unsubscribe();

        // The server's onClosing runs only when the client sends a close, so unsubscribing must
        // have closed the socket.
        assertTrue("server saw no close", closed.await(10, TimeUnit.SECONDS));
        // One request means no reconnect followed the unsubscribe.
        assertEquals(1, server.getRequestCount());
    }
}
