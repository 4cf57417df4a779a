package com.m.seek.android.utils.zxing;

import android.content.Intent;

import com.m.seek.android.R;
import com.m.seek.android.activity.common.NetWebActivity;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.zxing.android.CaptureActivity;

/**
 * The scanner as a screen of its own (the "Me" page's scan icon, the add-friend page). Started
 * for a result it answers like CaptureActivity; started plainly it opens what it read: a web
 * address in the web view, any other text as a notice.
 */
public class ScanActivity extends CaptureActivity {

    @Override
    protected void onScanned(String text) {
        if (getCallingActivity() != null) {
            super.onScanned(text);
            return;
        }
        if (text.startsWith("http://") || text.startsWith("https://") || text.startsWith("www.")) {
            if (text.contains("wechat")) {
                ToastsUtils.show(getString(R.string.fail_open_wechat_qr));
            } else {
                Intent intent = new Intent(this, NetWebActivity.class);
                intent.putExtra("URL", text);
                startActivity(intent);
                Anim.in(this);
            }
        } else {
            ToastsUtils.show(text);
        }
        finish();
    }
}
