package com.quadavio.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quadavio.library.AppConfig;

/** The device's network state. */
public class NetworkUtils {

    private NetworkUtils() {
    }

    /** Whether a network is connected now. */
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppConfig.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
