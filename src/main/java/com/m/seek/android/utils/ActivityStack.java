package com.m.seek.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live screens (MyApplication holds one; BaseActivity pushes and removes itself),
 * and the static helpers that open a screen with an optional bundle and the app's
 * transition.
 */
public class ActivityStack {

    private final List<Activity> activities = new ArrayList<>();

    public synchronized void push(Activity activity) {
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public static void startActivity(Activity from, Class<?> target) {
        startActivity(from, target, null);
    }

    public static void startActivity(Activity from, Class<?> target, Bundle bundle) {
        Intent intent = new Intent(from, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        from.startActivity(intent);
        Anim.in(from);
    }

    public static void startActivityForResult(Activity from, Class<?> target, int requestCode, Bundle bundle) {
        startForResult(from, new Intent(from, target), requestCode, bundle);
    }

    /** target is a class name. */
    public static void startActivityForResult(Activity from, String target, int requestCode, Bundle bundle) {
        startForResult(from, new Intent().setClassName(from, target), requestCode, bundle);
    }

    private static void startForResult(Activity from, Intent intent, int requestCode, Bundle bundle) {
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        from.startActivityForResult(intent, requestCode);
        Anim.in(from);
    }
}
