/*
 * Drives one open chat room with Bo through its share actions and checks what reaches Bo and what
 * the room starts next. Each test taps a button, keeps the intent the room started, and plays a
 * result back into the room with Robolectric's receiveResult. It then reads the attachment from
 * the message Bo's queue got. The ChatRoomSetup rule supplies Bo's peer and the room, which setUp
 * fetches before each test.
 */
package com.m.seek.android.activity.chat;

import static com.m.seek.android.activity.chat.ChatRoomSetup.attach;
import static com.m.seek.android.activity.chat.ChatRoomSetup.await;
import static com.m.seek.android.activity.chat.ChatRoomSetup.awaitRow;
import static com.m.seek.android.activity.chat.ChatRoomSetup.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.activity.chat.forwardingfriend.ChooseOneFriendForwordAct;
import com.m.seek.android.activity.common.GetMyLocationActivity;
import com.m.seek.android.activity.common.ShowLocationActivity;
import com.m.seek.android.model.database.chat.ReceivedMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * What Ann shares in her room with Bo reaches Bo: a place, a contact card or a file;
 * a link in a message opens in the in-app web view, whose menu copies it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatShareTest {

    /**
     * Rule shared by all tests here: setUp takes Bo's peer queue and the opened room from it.
     */
    @Rule
    public final ChatRoomSetup setup = new ChatRoomSetup();
    /**
     * Messages Bo's peer receives, as JSON; tests read them back by kind through await.
     */
    private BlockingQueue<JSONObject> toBo;
    private ChatDetailActivity room;

    @Before
    public void setUp() throws Exception {
        toBo = setup.peer(setup.bo);
        room = setup.open(ChatDetailActivity.class, ChatRoomSetup.roomIntent(setup.boRoom));
    }

    /**
     * Writes content as UTF-8 into the room's files dir, so a picked path or Uri points at a real
     * file.
     */
    private File file(String name, String content) throws Exception {
        File file = new File(room.getFilesDir(), name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    @Test
    public void aPickedPlaceReachesBoAndItsBubbleShowsIt() throws Exception {
        // Only the .png ending of this snapshot's name matters, for the cover url check below.
        File snapshot = file("location_1.png", "map");
        room.findViewById(R.id.tv_more_location).performClick();
        // The location button must start the place picker; its intent is kept so the result below
        // answers that same request.
        Intent pick = awaitStarted(room);
        assertEquals(GetMyLocationActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("from_chat", false));
        // Replays the picker's OK result with address, coordinates and snapshot path, as a real
        // pick would.
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address", "Harbour Road 1")
                .putExtra("latitude", 22.28).putExtra("longitude", 114.17).putExtra("path", snapshot.getPath()));

        // A null result means no position message reached Bo, hence the assert message.
        JSONObject got = await(toBo, "position");
        assertNotNull("Bo got no place", got);
        assertEquals("Harbour Road 1", attach(got).getString("location"));
        assertEquals(22.28, attach(got).getDoubleValue("latitude"), 1e-9);
        // cover is itself a JSON string inside the attachment, so it is parsed again before its
        // url is read.
        assertTrue(JSON.parseObject(attach(got).getString("cover")).getString("url").endsWith(".png"));

        // Tapping the position row's picture must open the map screen for the same place.
        ChatRoomSetup.bubble(room, awaitRow(room, "position"), R.id.iv_chat_pic).performClick();
        Intent map = awaitStarted(room);
        assertEquals(ShowLocationActivity.class.getName(), map.getComponent().getClassName());
        ShowLocationActivity shown = setup.open(ShowLocationActivity.class, map);
        assertEquals("Harbour Road 1", ((TextView) shown.findViewById(R.id.tv_address)).getText().toString());
        // The longitude rides on the intent, so it is checked there rather than on the opened
        // screen.
        assertEquals(114.17, map.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void aContactCardPickedFromFriendsReachesBo() throws Exception {
        room.findViewById(R.id.tv_more_card).performClick();
        Intent pick = awaitStarted(room);
        // The picker is opened for real so its list and confirm dialog run.
        ChooseOneFriendForwordAct friends = setup.open(ChooseOneFriendForwordAct.class, pick);
        ChatRoomSetup.tapRow((RecyclerView) friends.findViewById(R.id.recyclerview_select_contact), "Cy");
        // Choosing Cy brings a confirm dialog; pressing its OK finishes the picker with a result.
        ChatRoomSetup.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), friends.getString(R.string.ok));
        assertTrue(friends.isFinishing());
        // The picker's own result code and intent go back to the room, which then sends the card.
        shadowOf(room).receiveResult(pick, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());

        JSONObject got = await(toBo, "card");
        assertNotNull("Bo got no card", got);
        // The card carries the chosen friend's uid and name.
        assertEquals("13", attach(got).getString("uid"));
        assertEquals("Cy", attach(got).getString("uname"));
    }

    @Test
    public void aPickedFileIsUploadedAndReachesBo() throws Exception {
        File file = file("minutes.txt", "agenda");
        room.findViewById(R.id.tv_more_file).performClick();
        Intent pick = awaitStarted(room);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The pick comes back as a file Uri, the data form an ACTION_GET_CONTENT result carries
        // here.
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        JSONObject got = await(toBo, "files");
        assertNotNull("Bo got no file", got);
        assertEquals("minutes.txt", attach(got).getString("file_name"));
        // file_size is the byte count as a string: "agenda" is 6 bytes in UTF-8.
        assertEquals("6", attach(got).getString("file_size"));
        assertTrue(attach(got).getString("file_url").endsWith(".txt"));
    }

    @Test
    public void aLinkInAMessageOpensInTheWebViewWhoseMenuCopiesIt() throws Exception {
        // The link sits between other words, so only the url part must be taken from the text.
        ReceivedMessage said = ChatRoomSetup.say(room, "see http://127.0.0.1/notes today");
        ChatRoomSetup.menu(room, said, R.string.chat_open_link);
        Intent web = awaitStarted(room);
        assertEquals(ChatContentHttpIntoWebViewAct.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notes", web.getStringExtra("url"));

        ChatContentHttpIntoWebViewAct page = setup.open(ChatContentHttpIntoWebViewAct.class, web);
        // The web view found among the page's views must have loaded that same url.
        assertEquals("http://127.0.0.1/notes", shadowOf(ChatRoomSetup.find(page.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());
        // The title bar's right icon opens the menu dialog that holds the copy action.
        page.ttvTitle.mIvRight.performClick();
        // After copying, the clipboard's first item must be the url alone.
        ChatRoomSetup.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.copy_link));
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/notes", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
