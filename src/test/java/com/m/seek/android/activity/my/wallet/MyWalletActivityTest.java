/*
 * Checks the points wallet opened from the "my" tab after one check-in: its balance and history,
 * the detail page for a history entry, the help page link, and topping up with a card on the
 * redeem screen. setUp logs in, checks in for 5 points, opens the wallet through its own
 * ActivityController and waits until the balance text is filled; tearDown takes that controller
 * through pause, stop and destroy. The top-up test seeds the deposit packages and the service QR
 * picture the way the start screen keeps them, tries a wrong and then a right card password, and
 * finally pauses and resumes the wallet so that it reloads balance and history.
 */
package com.m.seek.android.activity.my.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.common.NetWebActivity;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.MyFragment;
import com.quadavio.library.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The points wallet (balance, history, one entry) and topping it up. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    @Rule
    public final AppSession app = new AppSession();
    private JSONObject me;
    // its own controller: a test pauses and resumes it
    private ActivityController<MyWalletActivity> wallet;

    @Before
    public void setUp() throws Exception {
        me = app.logIn("Me");
        // checking in pays the daily task's points
        StandIn.call(app.server, me, "user", "checkin");
        MainActivity main = app.main();
        StandIn.tab(main, MyFragment.class).getView().findViewById(R.id.rl_my_wallet).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyWalletActivity.class.getName(), next.getComponent().getClassName());
        // Built here rather than through app.open so that the test keeps the controller and can
        // drive the lifecycle itself.
        wallet = Robolectric.buildActivity(MyWalletActivity.class, next).setup();
        final TextView balance = (TextView) wallet.get().findViewById(R.id.tv_jifen_num);
        // The balance arrives from a server reply; until then the text is empty.
        StandIn.waitUntil(() -> balance.getText().length() > 0);
    }

    @After
    public void tearDown() {
        wallet.pause().stop().destroy();
    }

    @Test
    public void walletShowsBalanceAndHistory() throws Exception {
        // 5 points, from the one check-in.
        assertEquals("5", ((TextView) wallet.get().findViewById(R.id.tv_jifen_num)).getText().toString());
        ListView history = (ListView) wallet.get().findViewById(R.id.lv_jifen);
        assertEquals(1, history.getAdapter().getCount());
        View icon = StandIn.seen(history.getChildAt(0), R.id.im_jifen_icon, null);
        // The row's icon must stay under a quarter of the list width; a list 480 pixels wide, for
        // example, allows at most 119.
        assertTrue("the row's icon takes " + icon.getWidth() + " of " + history.getWidth(), icon.getWidth() < history.getWidth() / 4);
        history.performItemClick(null, 0, 0);
        BonuspointDetailActivity detail = app.open(BonuspointDetailActivity.class,
                shadowOf(wallet.get()).getNextStartedActivity());
        // The detail repeats the entry's 5 points, the earn label and the task name.
        assertEquals("5", ((TextView) detail.findViewById(R.id.tv_bonuspoint)).getText().toString());
        assertEquals(detail.getString(R.string.earn),
                ((TextView) detail.findViewById(R.id.tv_ways_to_convert)).getText().toString());
        assertEquals("Check in", ((TextView) detail.findViewById(R.id.tv_commodity_description)).getText().toString());

        wallet.get().findViewById(R.id.tv_jifen_manual).performClick();
        Intent manual = shadowOf(wallet.get()).getNextStartedActivity();
        assertEquals(NetWebActivity.class.getName(), manual.getComponent().getClassName());
        // The points manual is a web page under the fake server's address.
        assertEquals(app.server.address() + "/web/bonuspoint.html", manual.getStringExtra("URL"));
    }

    @Test
    public void cardTopsUpAndPackagesPointToCustomerService() throws Exception {
        // what the start screen keeps of discover/display
        JSONObject data = StandIn.call(app.server, me, "discover", "display").getJSONObject("data");
        // The redeem screen reads the packages and the customer-service picture from these keys.
        SpUtils.put("deposit_json", data.getJSONArray("deposit").toJSONString());
        SpUtils.put("cs_qrcode_pic", data.getString("cs_qrcode_pic"));

        StandIn.tap(wallet.get().getWindow().getDecorView(), R.id.tv_jifen_change, "Redeem points");
        ActivityController<BonuspointChangeActivity> controller = Robolectric.buildActivity(BonuspointChangeActivity.class,
                shadowOf(wallet.get()).getNextStartedActivity()).setup();
        BonuspointChangeActivity change = controller.get();
        GridView packages = (GridView) change.findViewById(R.id.gv_preview);
        // Both packages come from the deposit list stored above.
        assertEquals(2, packages.getAdapter().getCount());
        // a package without a poster shows the other way to buy it
        packages.performItemClick(null, 1, 1);
        // For the second package the poster block is hidden and the alternative block is shown.
        assertEquals(View.GONE, change.findViewById(R.id.li_active1).getVisibility());
        assertEquals(View.VISIBLE, change.findViewById(R.id.li_active2).getVisibility());
        change.ttvTitle.mIvRight.performClick();
        // The right title icon opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Cleared so that toasts from earlier steps cannot be read as this form's.
        ShadowToast.reset();
        View form = change.getWindow().getDecorView();
        StandIn.seen(form, R.id.ed_card, "Card number");
        StandIn.seen(form, R.id.ed_pwd, "Card password");
        // The password field masks its text.
        assertTrue(((EditText) change.findViewById(R.id.ed_pwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
        ((EditText) change.findViewById(R.id.ed_card)).setText("100000000001");
        ((EditText) change.findViewById(R.id.ed_pwd)).setText("000000");
        StandIn.tap(form, R.id.tv_sure, "Redeem now");
        // A wrong password shows this toast and leaves the balance at 5.
        assertEquals("wrong card number or password", StandIn.toast());
        assertEquals(5, me.getIntValue("points"));

        ((EditText) change.findViewById(R.id.ed_pwd)).setText("862413");
        change.findViewById(R.id.tv_sure).performClick();
        StandIn.toast();
        // The right password adds the card's 100: 5 + 100 = 105.
        assertEquals(105, me.getIntValue("points"));

        // back in the wallet, the balance is read again
        controller.pause().stop().destroy();
        // Only a pause and a resume happen and the wallet is not recreated, so the reload must
        // come from its resume path.
        wallet.pause().resume();
        final TextView balance = (TextView) wallet.get().findViewById(R.id.tv_jifen_num);
        StandIn.waitUntil(() -> "105".equals(balance.getText().toString()));
        assertEquals("105", balance.getText().toString());
        // and so is the history, the top-up first
        ListView history = (ListView) wallet.get().findViewById(R.id.lv_jifen);
        // Two entries now: the top-up at the top, then the check-in.
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("Redeemed card 100000000001", ((TextView) history.getAdapter().getView(0, null, history)
                .findViewById(R.id.tv_jifen_type)).getText().toString());
    }

    /** Before the start screen has kept any packages, "save picture" has nothing to save. */
    @Test
    public void savePictureWithoutPackagesSavesNothing() throws Exception {
        StandIn.tap(wallet.get().getWindow().getDecorView(), R.id.tv_jifen_change, "Redeem points");
        ActivityController<BonuspointChangeActivity> controller = Robolectric.buildActivity(BonuspointChangeActivity.class,
                shadowOf(wallet.get()).getNextStartedActivity()).setup();
        // Clears earlier toasts so that a null latest toast means this tap showed none.
        ShadowToast.reset();
        StandIn.tap(controller.get().getWindow().getDecorView(), R.id.tv_save, "Save picture");
        assertEquals(null, ShadowToast.getLatestToast());
        // Destroyed here because tearDown handles only the wallet's controller.
        controller.pause().stop().destroy();
    }
}
