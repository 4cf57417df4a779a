package com.m.seek.android;

import com.facebook.soloader.SoLoader;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.views.dialog.PopUpWindowAlertDialog;
import com.quadavio.library.http.HttpRequestUtil;

import org.robolectric.Shadows;

/**
 * The application under Robolectric (Robolectric takes "Test" + the manifest's application class
 * when it exists): MyApplication whole, with two differences of the host. Fresco's native-library
 * loader runs in its own test mode, since a JVM has no Android .so files to load; and unbinding a
 * service doesn't call onServiceDisconnected, as on a device (the messaging SDK unbinds its service).
 * Each test starts the app anew, as a new process would: without what an earlier test left in
 * memory (the session's uid, the requests' tokens, the flag of a dialog left showing; the stored
 * log-in stays, as on a device).
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SessionManager.getInstance().setUid(-1);
        HttpRequestUtil.reset();
        PopUpWindowAlertDialog.builderIsShow = false;
        SoLoader.setInTestMode();
        Shadows.shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
        super.onCreate();
    }
}
