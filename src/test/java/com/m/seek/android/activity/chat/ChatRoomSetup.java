package com.m.seek.android.activity.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.MyApplication;
import com.m.seek.android.StandIn;
import com.m.seek.android.R;
import com.m.seek.android.adapters.chat.ChatDetailAdapter;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.chat.SocketManager;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.utils.DbHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;

/**
 * What the chat-room tests share: user 11 (Ann, the app, logged in with its socket) with her
 * friends 12 (Bo) and 13 (Cy) on the server stand-in, a one-to-one room with each (kept as the app
 * keeps rooms it has chatted in), and the friends' own sockets, which record what reaches them;
 * a run of the app (AppSession) that undoes all of it afterwards.
 */
final class ChatRoomSetup extends AppSession {

    static final long WAIT_MS = 10000;

    JSONObject ann, bo, cy;
    String boRoom, cyRoom;
    private final Map<String, WebSocket> peers = new HashMap<>();

    @Override
    protected void before() throws Exception {
        super.before();
        clearStored();
        ann = user("11", "Ann");
        bo = user("12", "Bo");
        cy = user("13", "Cy");
        StandIn.logIn(ann);
        SessionManager.getInstance().setUid(11);
        MyApplication.getInstance().initHttpParams("token11", "secret11", "");
        friend(ann, "Ann");
        friend(bo, "Bo");
        friend(cy, "Cy");
        boRoom = room(bo);
        cyRoom = room(cy);
        ChatSocketClient.getInstance().initSocket();
        long until = System.currentTimeMillis() + WAIT_MS;
        while (!SocketManager.isLogin() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertTrue("the app's socket did not log in", SocketManager.isLogin());
    }

    @Override
    protected void after() {
        for (WebSocket peer : peers.values()) {
            peer.cancel();
        }
        super.after();
        clearStored();
        MyApplication.getInstance().initHttpParams(null, null, null);
    }

    private static void clearStored() {
        DbHelper.getInstance().removeAll(ReceivedMessage.class);
        DbHelper.getInstance().removeAll(ChatItemBean.class);
        DbHelper.getInstance().removeAll(RoomInfoBean.class);
        DbHelper.getInstance().removeAll(UserDBBean.class);
    }

    private JSONObject user(String uid, String name) {
        JSONObject u = new JSONObject(true);
        u.put("uid", uid);
        u.put("uname", name);
        u.put("avatar", "");
        u.put("intro", "");
        u.put("oauth_token", "token" + uid);
        u.put("oauth_token_secret", "secret" + uid);
        server.store.users.put(uid, u);
        return u;
    }

    /** The contact row the app keeps (its own row for Ann). */
    private static void friend(JSONObject u, String name) {
        UserDBBean row = new UserDBBean();
        row.setUid(u.getString("uid"));
        row.setMyUid("11");
        row.setUname(name);
        row.setAvatar("");
        row.setRemark("");
        row.setIntro("");
        row.setIs_friend("11".equals(u.getString("uid")) ? 0 : 1);
        row.save();
    }

    /** The room of Ann and the friend (chat/create) and its entry in Ann's chat list. */
    private String room(JSONObject friend) throws Exception {
        String id = StandIn.call(server, ann, "chat", "create", "friend_uid", friend.getString("uid"))
                .getJSONObject("data").getString("list_id");
        RoomInfoBean info = new RoomInfoBean();
        info.setList_id(id);
        info.setGroup_type(1);
        info.setTitle(friend.getString("uname"));
        info.setFrom_uid(friend.getString("uid"));
        info.setMyUid("11");
        info.setId(info.save());
        ChatItemBean item = new ChatItemBean();
        item.setRoomId(id);
        item.setMyUid("11");
        item.setRoom_type(1);
        item.setUid(friend.getString("uid"));
        item.setCreateTime(System.currentTimeMillis() / 1000);
        item.getRoomInfoBeanToOne().setTarget(info);
        item.save();
        return id;
    }

    static Intent roomIntent(String roomId) {
        return new Intent(MyApplication.getInstance(), ChatDetailActivity.class).putExtra("room_id", roomId);
    }

    /** The friend's socket, logged in; push_message items that reach him go to the queue. */
    BlockingQueue<JSONObject> peer(JSONObject who) throws InterruptedException {
        BlockingQueue<JSONObject> items = new LinkedBlockingQueue<>();
        peers.put(who.getString("uid"), StandIn.chatSocket(who, items));
        return items;
    }

    /** A message the friend sends into a room from his socket (no content: none sent). */
    void sendMessage(JSONObject who, String room, String messageType, String packid, String content, JSONObject attach) {
        StandIn.sendMessage(peers.get(who.getString("uid")), who, room, messageType, packid, content, attach);
    }

    /** The next item of this message type that reaches the friend, or null. */
    static JSONObject await(BlockingQueue<JSONObject> items, String type) throws InterruptedException {
        long until = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject item = items.poll(50, TimeUnit.MILLISECONDS);
            if (item != null && type.equals(item.getString("type"))) {
                return item;
            }
        }
        return null;
    }

    /** The attach of a pushed item. */
    static JSONObject attach(JSONObject item) {
        return JSON.parseObject(item.getString("attach"));
    }

    static ChatDetailAdapter adapter(ChatDetailActivity room) {
        return (ChatDetailAdapter) ((ListView) room.findViewById(R.id.lv_chat_detail)).getAdapter();
    }

    /** The row of this type the room shows (the last one), once there is one. */
    static ReceivedMessage awaitRow(ChatDetailActivity room, String type) throws Exception {
        final ReceivedMessage[] row = new ReceivedMessage[1];
        StandIn.waitUntil(() -> {
            for (ReceivedMessage m : adapter(room).getData()) {
                if (type.equals(m.getType()) && m.getStatus() == 1) {
                    row[0] = m;
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The screen the activity starts next (for a result or not), once it does. */
    static Intent awaitStarted(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        StandIn.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Sends a text from the open room and waits for its row, sent. */
    static ReceivedMessage say(ChatDetailActivity room, String text) throws Exception {
        ((android.widget.EditText) room.findViewById(R.id.et_chat_content)).setText(text);
        room.findViewById(R.id.btn_chat_send).performClick();
        return awaitRow(room, "text");
    }

    /** The row's bubble as the list shows it, bound with its listeners. */
    static View bubble(ChatDetailActivity room, ReceivedMessage row, int id) {
        ListView list = (ListView) room.findViewById(R.id.lv_chat_detail);
        int position = adapter(room).getPosition(row.getMessage_id());
        return adapter(room).getView(position, null, list).findViewById(id);
    }

    /** Long-presses the text bubble and picks the entry with this label from its menu. */
    static void menu(ChatDetailActivity room, ReceivedMessage row, int label) {
        bubble(room, row, R.id.tv_chat_content).performLongClick();
        android.support.v7.app.AlertDialog dialog =
                (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (room.getString(label).equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + room.getString(label));
    }

    /** Taps the row of a contact or chat list that shows this name. */
    static void tapRow(android.support.v7.widget.RecyclerView list, String name) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.tv_contact_name)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The first view of this type under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing this text under root (a dialog's button, a menu entry). */
    static boolean tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
