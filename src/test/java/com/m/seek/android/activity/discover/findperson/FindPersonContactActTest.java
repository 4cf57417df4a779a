/*
 * Tests the contact-matching screen with a test address book. A content provider registered under
 * the contacts authority returns fixed rows: one holds, with a space in it, the phone number of a
 * user the server knows, and the other holds an unknown number. The screen is reached from the
 * add-friend screen, and each row's button is checked. The matched contact opens that user's
 * profile, and the other starts an SMS carrying the server's invite message.
 */
package com.m.seek.android.activity.discover.findperson;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.chat.addfriend.AddFriendAct;
import com.m.seek.android.activity.user.UserInfoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Friends among my phone contacts, to add; an SMS invite for the rest. */
@RunWith(RobolectricTestRunner.class)
public class FindPersonContactActTest {

    /** The device's address book: Bodo (on the app, number written with spaces) and Zed (not). */
    public static class AddressBook extends ContentProvider {
        /**
         * This is static so the test can fill the rows before Robolectric creates the provider.
         * Each row must have as many values as the projection the caller asks for, because
         * MatrixCursor rejects a row of the wrong length.
         */
        static String[][] rows = {};

        @Override
        public boolean onCreate() {
            // There is nothing to set up, and true reports the provider ready.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets all rows in order, whatever the uri, selection or sort order, under
            // the caller's own column names.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Type lookups, inserts, deletes and updates play no part in these tests: they return null
         * or 0 and change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public final AppSession app = new AppSession();
    private JSONObject me;

    @Before
    public void setUp() {
        me = app.logIn("Mia");
        // Every test in this class runs signed in as this user, who is also the one the invite
        // message is later asked for.
        StandIn.signIn(me);
    }

    @Test
    public void contactsOnTheAppCanBeAddedTheOthersInvited() throws Exception {
        JSONObject bo = StandIn.user(app.server, "Bo");
        String phone = bo.getString("phone");
        // Bo's number is split after its third digit, so the screen has to match phones written
        // with spaces. Zed's dashed number belongs to no user on the server.
        AddressBook.rows = new String[][]{{"Bodo", phone.substring(0, 3) + " " + phone.substring(3)}, {"Zed", "139-0000-0000"}};
        // Registering under ContactsContract.AUTHORITY makes contacts queries through the content
        // resolver reach AddressBook.
        Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY);
        // READ_CONTACTS is granted up front, before the screen asks for the contacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        AddFriendAct add = Robolectric.buildActivity(AddFriendAct.class).setup().get();
        add.findViewById(R.id.li_contact).performClick();
        // The contacts screen is reached through the add-friend screen's contact entry rather than
        // opened directly.
        FindPersonContactAct contacts = StandIn.next(add, FindPersonContactAct.class).get();
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.rv_view);
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The list is measured and laid out by hand so its rows exist before getChildAt reads
        // them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // the one on the app comes first, to be added; the other is to be invited
        assertEquals("Bodo", ((TextView) list.getChildAt(0).findViewById(R.id.tv_chat_type)).getText().toString());
        // The matched row shows the address-book name, Bodo, and its button opens the profile of
        // the app user with that phone.
        TextView add0 = (TextView) list.getChildAt(0).findViewById(R.id.tv_invited);
        assertEquals(contacts.getString(R.string.button_add), add0.getText().toString());
        add0.performClick();
        Intent profile = shadowOf(contacts).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bo.getIntValue("uid"), profile.getExtras().getInt("uid"));

        TextView invite = (TextView) list.getChildAt(1).findViewById(R.id.tv_invited);
        assertEquals(contacts.getString(R.string.invited), invite.getText().toString());
        invite.performClick();
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Dashes are dropped from the number, so 139-0000-0000 becomes smsto:13900000000.
        assertEquals("smsto:13900000000", sms.getDataString());
        // The expected body is fetched from the server as me, with the same invite-code call.
        String message = StandIn.call(app.server, me, "user", "get_my_invite_code").getJSONObject("data").getString("invite_msg");
        assertEquals(message, sms.getStringExtra("sms_body"));
    }
}
