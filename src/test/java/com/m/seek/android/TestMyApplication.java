package com.m.seek.android;

import com.facebook.soloader.SoLoader;

import org.robolectric.Shadows;

/**
 * The application under Robolectric (Robolectric takes "Test" + the manifest's application class
 * when it exists): MyApplication whole, with two differences of the host. Fresco's native-library
 * loader runs in its own test mode, since a JVM has no Android .so files to load; and unbinding a
 * service doesn't call onServiceDisconnected, as on a device (the messaging SDK unbinds its service).
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        Shadows.shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
        super.onCreate();
    }
}
