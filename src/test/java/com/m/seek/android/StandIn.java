package com.m.seek.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.utils.zxing.android.CaptureActivity;
import com.quadavio.library.http.HttpRequestUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.SeekServer;

/** What the screen tests do with the server stand-in: users in its store, calls as a user, the app's session. */
public final class StandIn {

    private StandIn() {
    }

    /** A user in the stand-in's store, with his own session tokens. */
    public static JSONObject user(SeekServer server, String name) {
        JSONObject u = new JSONObject(true);
        String uid = server.store.newId();
        u.put("uid", uid);
        u.put("uname", name);
        u.put("phone", "1380000" + uid);
        u.put("country_code", "86");
        u.put("sex", "1");
        u.put("intro", "");
        u.put("location", "");
        u.put("avatar", "");
        u.put("oauth_token", server.store.token());
        u.put("oauth_token_secret", server.store.token());
        server.store.users.put(uid, u);
        return u;
    }

    /** One server call as that user (what another member's app would send). */
    public static JSONObject call(SeekServer server, JSONObject as, String app, String act, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder()
                .add("oauth_token", as.getString("oauth_token"))
                .add("oauth_token_secret", as.getString("oauth_token_secret"));
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        Request request = new Request.Builder().url(server.address() + "/?gop=api&app=" + app + "&act=" + act)
                .post(form.build()).build();
        return JSONObject.parseObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** What a new group's QR code holds, as the server makes it for the group's owner. */
    public static String groupCode(SeekServer server, String title) throws Exception {
        JSONObject owner = user(server, "Owner");
        String listId = call(server, owner, "chat_group", "create", "title", title, "friend_uid", "")
                .getJSONObject("data").getString("list_id");
        return call(server, owner, "chat_group", "qr_code", "list_id", listId).getJSONObject("data").getString("group_qr_code");
    }

    /** The scanner "from" opened reads that text; the screen "from" opens then (once the server has answered). */
    public static Intent scan(Activity from, String text) throws Exception {
        Intent scanner = shadowOf(from).getNextStartedActivity();
        Assert.assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(from).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("codedContent", text));
        // the system's permission prompts (no screen of the app) that the main screen asks for meanwhile are passed over
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** That user's chat socket (his own phone), logged in; the push_message items that reach it go to items. */
    public static WebSocket chatSocket(JSONObject who, BlockingQueue<JSONObject> items) throws InterruptedException {
        final BlockingQueue<String> logins = new LinkedBlockingQueue<>();
        WebSocket socket = new OkHttpClient().newWebSocket(new Request.Builder().url(AppConfig.socketUrl).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                JSONObject frame = JSON.parseObject(text);
                if ("connect".equals(frame.getString("type"))) {
                    socket.send(session(who, new JSONObject()).fluentPut("type", "login").toJSONString());
                } else if ("login".equals(frame.getString("type"))) {
                    logins.add(frame.getString("uid"));
                } else if ("push_message".equals(frame.getString("type"))) {
                    items.addAll(frame.getJSONArray("result").toJavaList(JSONObject.class));
                }
            }
        });
        Assert.assertEquals(who.getString("uid"), logins.poll(10, TimeUnit.SECONDS));
        return socket;
    }

    /** A message that user sends into a room from his chat socket (no content: none sent). */
    public static void sendMessage(WebSocket socket, JSONObject who, String room, String messageType, String packid,
                                   String content, JSONObject attach) {
        JSONObject frame = new JSONObject();
        frame.put("type", "send_message");
        frame.put("message_type", messageType);
        frame.put("list_id", room);
        frame.put("packid", packid);
        if (content != null) {
            frame.put("content", content);
        }
        frame.put("attach", attach);
        socket.send(session(who, frame).toJSONString());
    }

    private static JSONObject session(JSONObject who, JSONObject frame) {
        frame.put("oauth_token", who.getString("oauth_token"));
        frame.put("oauth_token_secret", who.getString("oauth_token_secret"));
        return frame;
    }

    /** The app's session for that user, as a log-in leaves it for requests. */
    public static void signIn(JSONObject u) {
        SessionManager.getInstance().setUid(Long.parseLong(u.getString("uid")));
        Map<String, String> params = new HashMap<>();
        params.put("oauth_token", u.getString("oauth_token"));
        params.put("oauth_token_secret", u.getString("oauth_token_secret"));
        HttpRequestUtil.setCommonParams(params);
    }

    /** The session a log-in stores for that user; the app restores it when it starts. */
    public static void logIn(JSONObject u) {
        LoginBean session = new LoginBean();
        session.setUid(u.getString("uid"));
        session.setOauth_token(u.getString("oauth_token"));
        session.setOauth_token_secret(u.getString("oauth_token_secret"));
        session.setIslogin(true);
        DbHelper.getInstance().put(session);
    }

    /** The text of view id in each row the list shows (its headers left out). */
    public static List<String> texts(ListView list, int id) {
        shadowOf(list).populateItems();
        List<String> texts = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The row the list shows whose view id shows this text, or null. */
    public static View row(ListView list, int id, String text) {
        int at = texts(list, id).indexOf(text);
        return at < 0 ? null : list.getChildAt(list.getHeaderViewsCount() + at);
    }

    /**
     * The control at id under root as a user sees it: shown, with a size, and with these words (its
     * text or hint, or a text inside it; null for a picture).
     */
    public static View seen(View root, int id, String words) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = root.findViewById(id);
        String name = root.getResources().getResourceEntryName(id);
        Assert.assertTrue(name + " not shown", view.isShown());
        Assert.assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        // a list or page that scrolls brings it into view, as the user's finger does
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Assert.assertTrue(name + " off the screen", view.getGlobalVisibleRect(new android.graphics.Rect()));
        Assert.assertTrue(name + " lacks \"" + words + "\"", words == null || words(view).contains(words));
        return view;
    }

    /** Taps the control at id under root once it is seen with these words (see seen). */
    public static void tap(View root, int id, String words) {
        seen(root, id, words).performClick();
    }

    private static List<String> words(View view) {
        List<String> words = new ArrayList<>();
        if (view instanceof TextView) {
            words.add(String.valueOf(((TextView) view).getText()));
            words.add(String.valueOf(((TextView) view).getHint()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            words.addAll(words(((ViewGroup) view).getChildAt(i)));
        }
        return words;
    }

    /** The main screen's tab of that type, shown as the user shows it: by a tap on its bottom button. */
    public static <T extends Fragment> T showTab(MainActivity main, int button, Class<T> type) {
        T tab = tab(main, type);
        main.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        main.findViewById(R.id.vp_viewpager).computeScroll(); // the pager's slide, which a device's drawing ends
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    /** The main screen's tab of that type, once the main screen has attached its tabs. */
    public static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The screen "from" started last, opened with that very intent. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Assert.assertNotNull("nothing started", intent);
        Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The first web view under that view, or null. */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The value once it is there (not null), running the main looper meanwhile; null after 10 s. */
    public static <T> T await(java.util.function.Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value.get();
    }

    /** Runs the main looper until done (answers arrive on other threads), for 10 s at most. */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The text of the app's own toast (ToastsUtils: a toast with its own view) since the last call, waited for. */
    public static String toast() throws Exception {
        waitUntil(() -> ownToast() != null);
        String text = ((android.widget.TextView) ownToast().getView().findViewById(R.id.msg)).getText().toString();
        org.robolectric.shadows.ShadowToast.reset();
        return text;
    }

    private static android.widget.Toast ownToast() {
        for (android.widget.Toast toast : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null) {
                return toast;
            }
        }
        return null;
    }

    /** A PNG of the QR code of that text, written to that file. */
    public static File qrPng(String text, File file) throws Exception {
        int size = 300;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
