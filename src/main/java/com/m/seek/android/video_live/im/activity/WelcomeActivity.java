package com.m.seek.android.video_live.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Where a tap on a messaging-service notification lands: it opens the app through its start
 * screen (which restores the session) and closes itself.
 */
public class WelcomeActivity extends Activity {

    private static final String START_SCREEN = "com.m.seek.android.activity.start.StartActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent().setClassName(this, START_SCREEN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
