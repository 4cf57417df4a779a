/*
 * Tests the About and feedback screens that SettingActivity opens. setUp creates and signs in a
 * user and starts SettingActivity directly; the open helper clicks a row, checks which activity it
 * started and opens it. The About test seeds a newer version on the server, then checks the
 * version labels, the QR image, the update dialog, the download service intent and the privacy
 * page intent. The QR test logs in through LoginActivity and decodes the drawn QR with ZXing. The
 * feedback tests check what reaches app.server.store.feedback.
 */
package com.m.seek.android.activity.my.boutus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.common.NetWebActivity;
import com.m.seek.android.activity.login.LoginActivity;
import com.m.seek.android.activity.my.SettingActivity;
import com.m.seek.android.service.UpdateVersionService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** About (version, pages, my QR code, update check) and feedback, both from the settings. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAboutMseekTest {

    @Rule
    public final AppSession app = new AppSession();
    private JSONObject me;
    /**
     * Opened directly by intent in setUp, so the open helper has one parent screen for every row.
     */
    private SettingActivity settings;

    @Before
    public void setUp() {
        me = StandIn.user(app.server, "Me");
        StandIn.signIn(me);
        settings = app.open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
    }

    /**
     * Fails at the assertEquals if the row starts any activity other than type, before app.open
     * runs.
     */
    private <T extends android.app.Activity> T open(int row, Class<T> type) {
        settings.findViewById(row).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return app.open(type, next);
    }

    @Test
    public void aboutShowsVersionQrAndPagesAndChecksForUpdates() throws Exception {
        // The seed is edited before About opens, which decides the version answer the screen gets
        // from the server.
        JSONObject version = app.server.store.seed.getJSONObject("version");
        version.put("verCode", "2"); // the app is 1
        version.put("verName", "2.0");
        version.put("verContent", "Faster chats");
        // The {server} placeholder is expected to come back as app.server.address() in the
        // download intent checked below.
        version.put("verDownUrl", "{server}/files/seek-2.apk");
        ActivityAboutMseek about = open(R.id.rl_about_mseek, ActivityAboutMseek.class);
        // Only the suffix is checked, so any label text before "1.0" is accepted.
        assertTrue(((TextView) about.findViewById(R.id.tv_mseek_version)).getText().toString().endsWith("1.0"));
        // The tips must become visible once the server's verCode 2 is treated as newer than the
        // app's.
        StandIn.waitUntil(() -> about.findViewById(R.id.tv_version_tips).getVisibility() == View.VISIBLE);
        assertEquals("2.0", ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());
        ImageView qr = about.findViewById(R.id.im_myqr);
        StandIn.waitUntil(() -> qr.getDrawable() != null);
        assertNotNull("no QR code drawn", qr.getDrawable());

        about.findViewById(R.id.rl_check_version).performClick();
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Faster chats", ((TextView) update.findViewById(R.id.update_context)).getText().toString());
        StandIn.tap(update.getWindow().getDecorView(), R.id.update_now, "Update now");
        // getNextStartedService removes each intent it returns, so the loop walks the queue; if
        // the queue runs dry, download is null and the next line fails.
        Intent download = shadowOf(about).getNextStartedService();
        while (download != null && !UpdateVersionService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(about).getNextStartedService(); // the messaging SDK's service comes first
        }
        assertEquals(UpdateVersionService.class.getName(), download.getComponent().getClassName());
        assertEquals(app.server.address() + "/files/seek-2.apk", download.getStringExtra("downloadUrl"));
        // verCode was seeded as the string "2" but is read back as an int extra, so the app must
        // convert it; 0 is the default when the extra is missing.
        assertEquals(2, download.getIntExtra("verCode", 0));

        about.findViewById(R.id.rl_ys).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(NetWebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(about.getString(R.string.privacy_policy), privacy.getStringExtra("title"));
        // Only the presence of a url is checked, not its value.
        assertNotNull(privacy.getStringExtra("url"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the QR code is read back from its picture
    public void aboutQrCarriesTheCodeOfTheUserWhoLoggedIn() throws Exception {
        // The record holds the hash of "secret77", so the password typed below matches it.
        me.put("password", Store.sha256("secret77"));
        LoginActivity login = app.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.email)).setText(me.getString("phone"));
        ((EditText) login.findViewById(R.id.password)).setText("secret77");
        login.findViewById(R.id.login).performClick();
        // Waits for the login screen to start its next activity, which marks the login as done
        // before About reads the user.
        StandIn.await(() -> shadowOf(login).peekNextStartedActivity());
        ImageView qr = open(R.id.rl_about_mseek, ActivityAboutMseek.class).findViewById(R.id.im_myqr);
        StandIn.waitUntil(() -> qr.getDrawable() != null);
        Bitmap picture = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int w = picture.getWidth(), h = picture.getHeight();
        // One int per pixel, row by row: for a 200x200 bitmap that is 40000 entries, and a stride
        // of w keeps the rows packed.
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        // HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it;
        // decode throws if it finds no code.
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        assertEquals("seek://user/" + me.getString("uid"), code);
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        FeedBackActivity feedback = open(R.id.rl_feedback, FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("  The map is slow  ");
        // The submit button is the right-hand text of the title bar, reached through the public
        // ttvTitle field.
        feedback.ttvTitle.mTvRight.performClick();
        StandIn.waitUntil(feedback::isFinishing);
        assertTrue("feedback screen stays open", feedback.isFinishing());
        assertEquals(1, app.server.store.feedback.size());
        // The two leading and two trailing spaces must be trimmed before sending.
        assertEquals("The map is slow", app.server.store.feedback.getJSONObject(0).getString("content"));
        assertEquals(me.getString("uid"), app.server.store.feedback.getJSONObject(0).getString("uid"));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        FeedBackActivity feedback = open(R.id.rl_feedback, FeedBackActivity.class);
        // Nothing was typed, so the click must send nothing and keep the screen open.
        feedback.ttvTitle.mTvRight.performClick();
        assertEquals(0, app.server.store.feedback.size());
        assertTrue(!feedback.isFinishing());
    }
}
