/*
 * Checks the round trip between the login screen and the country code picker. Tapping the code
 * field starts the picker for a result; picking a row finishes it with RESULT_OK and a bare code;
 * feeding that result back to the login screen shows the code with a leading plus sign. Each
 * activity is built by hand from the recorded intent, because Robolectric does not launch started
 * activities itself.
 */
package com.m.seek.android.activity.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The login screen's country code comes from the picker it opens (request 4001). */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeActivityTest {

    @Test
    public void pickedCodeReturnsToTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tx_countryCode).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(CountryCodeActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(4001, request.requestCode);

        // visible() attaches the window so that the list lays out and position 4 has a view holder
        // to click.
        CountryCodeActivity picker = Robolectric.buildActivity(CountryCodeActivity.class, request.intent).setup().visible().get();
        RecyclerView list = picker.findViewById(R.id.rv_country_code);
        // the fifth country of assets/country_code.json is Malaysia, +60
        list.findViewHolderForAdapterPosition(4).itemView.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The extra holds digits only; the login screen adds the "+" when it shows the code.
        assertEquals("60", result.getStringExtra("countryCode"));
        // Delivers the picker's result to the login screen's onActivityResult, paired with the
        // request that was recorded.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals("+60", ((TextView) login.findViewById(R.id.tx_countryCode)).getText().toString());
    }
}
