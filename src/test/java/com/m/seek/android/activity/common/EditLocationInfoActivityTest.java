/*
 * Checks the region picker started from the third-party sign-up screen. The same list is stepped
 * through three levels by label. The finished result carries parallel arrays of ids and names,
 * with the ids indexed by the Region enum's ordinals. The sign-up screen then joins the names into
 * its city field.
 */
package com.m.seek.android.activity.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.login.LoginMmspotAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The third-party sign-up takes its region from the picker (request 4002): province, city, area. */
@RunWith(RobolectricTestRunner.class)
public class EditLocationInfoActivityTest {

    /**
     * Looks up the label among the adapter's current items on every call, because each click is
     * expected to refill the same list with the next level's entries.
     */
    private static void pick(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                // No row view is needed to fire the item listener, so null is passed and the index
                // serves as both position and id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails with the missing label instead of clicking a wrong row when a level lacks it.
        throw new AssertionError("no " + label);
    }

    @Test
    public void pickedRegionReturnsIdsAndNames() {
        Intent start = new Intent().putExtra("openid", "o1").putExtra("phone", "123456")
                .putExtra("country_code", "60").putExtra("name", "Mia");
        LoginMmspotAct signUp = Robolectric.buildActivity(LoginMmspotAct.class, start).setup().get();
        signUp.findViewById(R.id.ll_city).performClick();
        ShadowActivity.IntentForResult request = shadowOf(signUp).getNextStartedActivityForResult();
        assertEquals(EditLocationInfoActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(4002, request.requestCode);

        EditLocationInfoActivity picker = Robolectric.buildActivity(EditLocationInfoActivity.class, request.intent).setup().get();
        ListView list = picker.findViewById(R.id.lv_region);
        pick(list, "Guangdong");
        pick(list, "Shenzhen");
        pick(list, "Nanshan");

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String[] ids = result.getStringArrayExtra("extra_abbr_ids");
        // The ids are indexed by Region ordinals, so reordering that enum changes which slot holds
        // each level.
        assertEquals("44", ids[Region.PROVINCE.ordinal()]);
        assertEquals("4403", ids[Region.CITY.ordinal()]);
        assertEquals("440305", ids[Region.AREA.ordinal()]);
        assertArrayEquals(new String[] {"Guangdong", "Shenzhen", "Nanshan"}, result.getStringArrayExtra("extra_abbr_names"));
        shadowOf(signUp).receiveResult(request.intent, Activity.RESULT_OK, result);
        // Each name is followed by a space, so the shown text ends with a trailing space.
        assertEquals("Guangdong Shenzhen Nanshan ", ((TextView) signUp.findViewById(R.id.tv_city)).getText().toString());
    }
}
