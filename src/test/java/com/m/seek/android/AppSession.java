package com.m.seek.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.utils.DbHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.SeekServer;
import server.Store;

/**
 * A test's run of the app against the server stand-in (on the port of the seek.server setting):
 * the user who logs in, the screens and services it opens, and afterwards all of it undone
 * (screens and services destroyed, socket closed, session and cached lists gone, server stopped).
 */
public class AppSession extends ExternalResource {

    public SeekServer server;
    private JSONObject user;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Override
    protected void before() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        // the store outlives a test: no session, no cached lists, counts or profiles from an earlier one
        DbHelper.getInstance().removeAll(LoginBean.class);
        DbHelper.getInstance().removeAll(AppCacheBean.class);
        DbHelper.getInstance().removeAll(UserDBBean.class);
    }

    @Override
    protected void after() {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(LoginBean.class);
        if (user != null) {
            AppCacheBean.deleteUserData(user.getLongValue("uid")); // the lists' first pages
        }
        SessionManager.getInstance().setUid(-1);
        try {
            server.stop();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A user in the server's store whose session the app finds when it starts. */
    public JSONObject logIn(String name) {
        user = StandIn.user(server, name);
        StandIn.logIn(user);
        return user;
    }

    /** The screen an intent names, created, started and resumed. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Waits as StandIn.waitUntil does until done holds for the server's store, read under the lock
     * that its requests hold, so that what one request writes is seen whole.
     */
    public void waitForStore(Callable<Boolean> done) throws Exception {
        StandIn.waitUntil(() -> {
            synchronized (server.store) {
                return done.call();
            }
        });
    }

    /** The app's start after log-in: the main screen. */
    public MainActivity main() {
        return open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The service an intent names, created and given that intent. */
    public <T extends Service> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ServiceController<T> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        services.add(service);
        return service.get();
    }
}
