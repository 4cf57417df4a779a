/*
 * Tests the group QR screen reached through GroupPage's QR row. As owner, the validity period is
 * raised through a dialog, the code is redrawn, and the screen is saved as a JPEG under DCIM. As a
 * member of a group where only the owner and assistants may invite, the validity row and the save
 * button are hidden. The server, read through StandIn.call, confirms the stored validity.
 */
package com.m.seek.android.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The group's QR code, from its page's "QR code" row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery decodes the saved picture
public class GroupScanActivityTest {

    /**
     * Rebuilds Me's group with Ann and Bo for each test.
     */
    @Rule
    public final GroupPage group = new GroupPage();

    /** The owner's code lasts 7 days until he sets 10; it is drawn and saved to the gallery. */
    @Test
    public void ownerSetsTheCodesValidityAndSavesIt() throws Exception {
        Activity scan = group.open(group.me, R.id.rl_advanced_group_qr);
        TextView period = (TextView) scan.findViewById(R.id.tv_eq_validity_period);
        ImageView code = (ImageView) scan.findViewById(R.id.erweima);
        // The code counts as drawn once the image holds a bitmap.
        StandIn.waitUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        assertEquals("Hikers", ((TextView) scan.findViewById(R.id.tv_group_name)).getText().toString());
        // This is the validity before any change.
        assertEquals("7 days", period.getText().toString());

        scan.findViewById(R.id.li_eq_validity_period).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        // Three presses of the plus button take 7 days to 10.
        for (int i = 0; i < 3; i++) {
            days.findViewById(R.id.img_add).performClick();
        }
        days.findViewById(R.id.tv_sure).performClick();
        // Keeps the drawable shown right after confirming, so the wait can tell when the new code
        // replaces it.
        Drawable placeholder = code.getDrawable();
        StandIn.waitUntil(() -> code.getDrawable() != placeholder);
        assertTrue(code.getDrawable() instanceof BitmapDrawable);
        assertEquals("10 days", period.getText().toString());
        // Read as Ann, a plain member, so the stored value is checked from outside the owner's
        // session.
        JSONObject qr = StandIn.call(group.server, group.ann, "chat_group", "qr_code", "list_id", group.listId)
                .getJSONObject("data");
        assertEquals("10", qr.getString("pre_set_exp_day"));

        // laid out as the screen shows it, the card is what is saved
        View screen = scan.getWindow().getDecorView();
        // Without a measure and layout pass the views have zero size; this gives the window a
        // fixed size of 480 by 800.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        scan.findViewById(R.id.save_img).performClick();
        assertEquals(scan.getString(R.string.saved_successfully), ShadowToast.getTextOfLatestToast());
        // Only names ending in ".JPEG" count, and exactly one such file is expected.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM").listFiles((dir, name) -> name.endsWith(".JPEG"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    /** A member sees no validity to set, and where only the owner and assistants may invite, no "save". */
    @Test
    public void memberOfAClosedGroupCannotSaveTheCode() throws Exception {
        // The limit is set before the screen opens, so the screen loads with invites restricted.
        StandIn.call(group.server, group.me, "chat_group", "set_field", "list_id", group.listId,
                "field", "limit_add_member", "value", "1");
        Activity scan = group.open(group.ann, R.id.rl_advanced_group_qr);
        TextView name = (TextView) scan.findViewById(R.id.tv_group_name);
        StandIn.waitUntil(() -> "Hikers".equals(name.getText().toString()));
        assertEquals(View.GONE, scan.findViewById(R.id.li_eq_validity_period).getVisibility());
        assertEquals(View.GONE, scan.findViewById(R.id.save_img).getVisibility());
        // can_shape stays visible while the two controls above are gone.
        assertEquals(View.VISIBLE, scan.findViewById(R.id.can_shape).getVisibility());
    }
}
