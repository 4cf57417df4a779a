/*
 * Walks MakeGroupActivity through choosing a logo. It grants storage permission, picks a PNG from
 * the gallery and answers the crop request by writing a PNG at the crop's output path. It then
 * waits for the upload to enable the OK button. Results are delivered by hand, first the gallery's
 * and then the cropper's, in the order the form starts them.
 */
package com.m.seek.android.activity.chat.makegroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import com.m.seek.android.R;
import com.m.seek.android.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A group's logo as the user gives it on the group form (MakeGroupActivity). */
public final class GroupLogo {

    private GroupLogo() {
    }

    /** The user picks a picture from the gallery, the cropper writes the square, and it is uploaded. */
    public static void pick(final MakeGroupActivity make) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the folders it resolved once; each test has its own storage folders
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        File picked = png(new File(Environment.getExternalStorageDirectory(), "DCIM/picked.png"));
        StandIn.tap(make.getWindow().getDecorView(), R.id.tv_face, null);
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The first choice in the dialog starts the gallery, as the next recorded start shows.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        ShadowActivity.IntentForResult gallery = shadowOf(make).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getPath());
        // The gallery's answer lists the chosen paths under "select_result".
        shadowOf(make).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
        ShadowActivity.IntentForResult crop = shadowOf(make).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The cropper's output URI is where the form expects the square picture.
        android.net.Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Nothing performs the crop, so the test writes a PNG at that path itself.
        png(new File(out.getPath()));
        // An empty result intent is enough, because the file is already at the output path.
        shadowOf(make).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The OK button is enabled only after the upload, so waiting on it confirms that the logo
        // was sent.
        StandIn.waitUntil(() -> make.findViewById(R.id.bt_ok).isEnabled());
        assertTrue("the logo was not uploaded", make.findViewById(R.id.bt_ok).isEnabled());
        // the gallery and the cropper are done with
        while (shadowOf(make).getNextStartedActivity() != null) {
            // Drains the recorded starts so that a caller's next getNextStartedActivity sees only
            // its own.
            continue;
        }
    }

    /**
     * Creates the parent folders, writes a blank 40 by 40 ARGB bitmap as a PNG at quality 100, and
     * returns the same file.
     */
    private static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
