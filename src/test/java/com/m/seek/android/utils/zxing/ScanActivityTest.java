/*
 * Runs the scan from the Me tab end to end. The test logs in through the AppSession rule, taps the
 * tab's scan icon and opens ScanActivity with the intent MainActivity actually started. It then
 * answers the album pick with a picture holding a QR code that StandIn writes. The decoded text
 * must come out as the URL extra of a NetWebActivity launch, and the scan screen must finish.
 * Native graphics mode gives the bitmaps real pixels to decode.
 */
package com.m.seek.android.utils.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.common.NetWebActivity;
import com.m.seek.android.activity.fragment.MyFragment;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The scan icon of the "Me" tab: a picked picture whose QR code holds a web link opens it in the web view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    @Test
    public void pickedQrPictureWithAWebLinkOpensIt() throws Exception {
        String text = "https://www.example.org/card/7";
        // The camera permission is granted before the scan screen starts, so a permission check
        // there passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        app.logIn("Me");

        MainActivity main = app.main();
        MyFragment mine = StandIn.tab(main, MyFragment.class);
        assertNotNull(mine);
        // iv_right is the scan icon in the Me tab's view.
        mine.getView().findViewById(R.id.iv_right).performClick();
        Intent scanIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scanIntent.getComponent().getClassName());

        // Opening with the recorded intent carries any extras MainActivity put on it into the scan
        // screen.
        ScanActivity scan = app.open(ScanActivity.class, scanIntent);
        scan.findViewById(R.id.tv_capture_album).performClick();
        // The album button starts its pick for a result; the recorded request is needed to answer
        // it.
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        // The pick result's data is a file URI for a PNG in the app cache that encodes the link.
        // RESULT_OK is what leads the screen to decode it.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(StandIn.qrPng(text, new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png")))));

        Intent web = shadowOf(scan).getNextStartedActivity();
        assertEquals(NetWebActivity.class.getName(), web.getComponent().getClassName());
        // The decoded text must arrive unchanged under "URL".
        assertEquals(text, web.getStringExtra("URL"));
        assertTrue(scan.isFinishing());
    }
}
