/*
 * Shows a full-screen start-up ad with a five-second skip countdown, then opens MainActivity and
 * closes itself. Stored ads are loaded and any whose end time has passed are dropped. The last
 * remaining ad supplies both the image and the link. The skip button and the timer finishing both
 * lead to MainActivity. Tapping an image that has a link opens it in the web page and cancels the
 * timer, so the countdown no longer leaves this screen.
 */
package com.m.seek.android.activity.start;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.common.NetWebActivity;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.model.database.ad.AdvertisingBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.views.AutoScaleWidthImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class StartAdvertisingActivity extends BaseActivity {
    private FrameLayout skipView;
    private AutoScaleWidthImageView adImage;
    private TextView countDownView;
    private SkipCountDownTimer countDownTimer;
    /**
     * Holds the ads still valid once the expiry filter in findViewByids has run; the last entry is
     * the one displayed.
     */
    private List<AdvertisingBean> adList;
    /**
     * Stays null when no ad survives the filter; the image click handler then does nothing.
     */
    private String adUrl;

    @Override
    public int getContentViewId() {
        return R.layout.start_advertising_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.GONE);
    }

    @Override
    protected void findViewByids() {
        skipView = (FrameLayout) findViewById(R.id.start_skip);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.startActivity(mActivity, MainActivity.class);
                StartAdvertisingActivity.this.finish();
            }
        });

        adImage = (AutoScaleWidthImageView) findViewById(R.id.im_start_ad);

        // Formatting the current time and parsing it back gives epoch milliseconds without the
        // sub-second part. If parsing fails, curTimestamp stays 0, so no ad is treated as expired.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String curTime = df.format(new Date());
        long curTimestamp = 0L;
        try {
            curTimestamp = df.parse(curTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        adList = AdvertisingBean.query();
        if (adList != null) {
            for (int i = 0; i < adList.size(); i++) {
                // drop ads whose end time (in seconds) has passed
                if (curTimestamp > adList.get(i).getEndTime() * 1000L) {
                    // Stepping i back re-checks the element that shifted into this slot; removing
                    // index 1 of [a, b, c] moves c to index 1.
                    adList.remove(i);
                    i--;
                }
            }
        }

        if (adList != null && adList.size() > 0) {
            // The last ad in the filtered list wins; earlier valid ads are never shown.
            File adImgFile = new File(adList.get(adList.size() - 1).getFileUri());
            adImage.setImageURI(Uri.fromFile(adImgFile));
            adUrl = adList.get(adList.size() - 1).getUrl();
        }

        countDownView = (TextView) findViewById(R.id.start_skip_count_down);
        countDownView.setText("5s 跳过");
        // The extra 100 ms makes the first tick report about 5100 ms, so the label starts at 5s
        // instead of dropping to 4s at once.
        countDownTimer = new SkipCountDownTimer(5100L, 1000L);
        countDownTimer.start();
    }

    @Override
    protected void initListener() {
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adUrl != null && !adUrl.isEmpty()) {
                    Intent intent = new Intent(mActivity, NetWebActivity.class);
                    intent.putExtra("URL", adUrl);
                    intent.putExtra("type", "ad");
                    startActivity(intent);
                    Anim.in(mActivity);
                    // Cancelling stops onFinish from opening MainActivity while the web page is
                    // showing.
                    countDownTimer.cancel();
                }
            }
        });
    }

    class SkipCountDownTimer extends CountDownTimer {

        public SkipCountDownTimer(long MillisInFuture, long CountDownInterval) {
            super(MillisInFuture, CountDownInterval);
        }

        @Override
        public void onFinish() {
            if(countDownTimer!=null){
                countDownTimer.cancel();
            }

            ActivityStack.startActivity(mActivity, MainActivity.class);
            StartAdvertisingActivity.this.finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 4099 ms remaining shows as "4s".
            countDownView.setText(millisUntilFinished / 1000L + "s 跳过");
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a pending onFinish from starting MainActivity after this screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
