package com.m.seek.android.activity.my.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.MyFragment;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.SpUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.SeekServer;
import server.Store;

/** J79 and J80: the points wallet (balance, history, one entry) and topping it up. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    private SeekServer server;
    private JSONObject me;
    private ActivityController<MainActivity> main;
    private ActivityController<MyWalletActivity> wallet;

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        DbHelper.getInstance().removeAll(LoginBean.class);
        me = StandIn.user(server, "Me");
        // checking in pays the daily task's points
        StandIn.call(server, me, "user", "checkin");
        StandIn.logIn(me);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.tab(main.get(), MyFragment.class).getView().findViewById(R.id.rl_my_wallet).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MyWalletActivity.class.getName(), next.getComponent().getClassName());
        wallet = Robolectric.buildActivity(MyWalletActivity.class, next).setup();
        final TextView balance = (TextView) wallet.get().findViewById(R.id.tv_jifen_num);
        StandIn.waitUntil(() -> balance.getText().length() > 0);
    }

    @After
    public void tearDown() throws Exception {
        wallet.pause().stop().destroy();
        main.pause().stop().destroy();
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
        HttpRequestUtil.reset();
        server.stop();
    }

    /** The text of the app's own toast (ToastsUtils) shown since the last call. */
    private static String toast() throws Exception {
        StandIn.waitUntil(() -> ownToast() != null);
        Toast toast = ownToast();
        ShadowToast.reset();
        return ((TextView) toast.getView().findViewById(R.id.msg)).getText().toString();
    }

    private static Toast ownToast() {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null) {
                return toast;
            }
        }
        return null;
    }

    @Test
    public void walletShowsBalanceAndHistory() throws Exception {
        assertEquals("5", ((TextView) wallet.get().findViewById(R.id.tv_jifen_num)).getText().toString());
        ListView history = (ListView) wallet.get().findViewById(R.id.lv_jifen);
        assertEquals(1, history.getAdapter().getCount());
        history.performItemClick(null, 0, 0);
        ActivityController<BonuspointDetailActivity> detail = Robolectric.buildActivity(BonuspointDetailActivity.class,
                shadowOf(wallet.get()).getNextStartedActivity()).setup();
        assertEquals("5", ((TextView) detail.get().findViewById(R.id.tv_bonuspoint)).getText().toString());
        assertEquals(detail.get().getString(R.string.earn),
                ((TextView) detail.get().findViewById(R.id.tv_ways_to_convert)).getText().toString());
        assertEquals("Check in", ((TextView) detail.get().findViewById(R.id.tv_commodity_description)).getText().toString());
        detail.pause().stop().destroy();
    }

    @Test
    public void cardTopsUpAndPackagesPointToCustomerService() throws Exception {
        // what the start screen keeps of discover/display
        Request display = new Request.Builder().url(server.address() + "/?gop=api&app=discover&act=display").build();
        JSONObject data = JSONObject.parseObject(new OkHttpClient().newCall(display).execute().body().string())
                .getJSONObject("data");
        SpUtils.put("deposit_json", data.getJSONArray("deposit").toJSONString());
        SpUtils.put("cs_qrcode_pic", data.getString("cs_qrcode_pic"));

        wallet.get().findViewById(R.id.tv_jifen_change).performClick();
        ActivityController<BonuspointChangeActivity> controller = Robolectric.buildActivity(BonuspointChangeActivity.class,
                shadowOf(wallet.get()).getNextStartedActivity()).setup();
        BonuspointChangeActivity change = controller.get();
        assertEquals(2, ((GridView) change.findViewById(R.id.gv_preview)).getAdapter().getCount());
        change.ttvTitle.mIvRight.performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        qr.findViewById(R.id.li_bg).performClick();

        ShadowToast.reset();
        ((EditText) change.findViewById(R.id.ed_card)).setText("100000000001");
        ((EditText) change.findViewById(R.id.ed_pwd)).setText("000000");
        change.findViewById(R.id.tv_sure).performClick();
        assertEquals("wrong card number or password", toast());
        assertEquals(5, me.getIntValue("points"));

        ((EditText) change.findViewById(R.id.ed_pwd)).setText("862413");
        change.findViewById(R.id.tv_sure).performClick();
        toast();
        assertEquals(105, me.getIntValue("points"));

        // back in the wallet, the balance is read again
        controller.pause().stop().destroy();
        wallet.pause().resume();
        final TextView balance = (TextView) wallet.get().findViewById(R.id.tv_jifen_num);
        StandIn.waitUntil(() -> "105".equals(balance.getText().toString()));
        assertEquals("105", balance.getText().toString());
    }
}
