/*
 * Shows the daily check-in screen: on start it issues one request for the check-in ranking and one
 * for the user's check-in info, adds a row per ranked user, and renders the checked-in or
 * not-checked-in state plus the date and day counters. Tapping the face image sends a check-in
 * request; a non-null result is posted through messageHandler as message 1 and rendered by
 * showCheckInResult, which repeats the rendering steps of showCheckInfo. updateCheckState swaps
 * the images and starts or stops the sleep animation, but both render paths call it only for the
 * checked-in case.
 */
package com.m.seek.android.activity.my;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.my.CheckInModel;
import com.m.seek.android.model.my.CheckInOptModel;
import com.m.seek.android.model.my.CheckInfoModel;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.glide.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 签到界面
 */
public class CheckInAct extends BaseActivity {

    private FrameLayout contentFrame;//整体背景
    private ImageView backButton;
    private RelativeLayout contentLayout;
    private RelativeLayout topLayout;
    private LinearLayout infoLayout;
    private TextView subtitleText;
    private TextView statusText;
    private TextView weekText;//日期
    private TextView infoText;//已签到信息
    private ImageView faceButton;
    private TextView checkInButton;
    private TextView tipsText;
    private LinearLayout rankContainer;
    private ImageView sleepIcon;

    //处理签到
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled, and doCheckIn sends that code with a CheckInOptModel in
            // obj, so the cast below depends on that pairing. The no-argument Handler is created
            // with the activity, so handleMessage runs on the main thread's looper.
            switch (msg.what) {
                case 1:
                    showCheckInResult((CheckInOptModel) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.act_checkin;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.GONE);
        // Only the info request shows the loading dialog; the ranking loads without one.
        loadRankList();//加载排行
        loadCheckInInfo();//加载签到信息
    }

    @Override
    protected void findViewByids() {
        contentFrame = (FrameLayout) findViewById(R.id.fl_content);
        backButton = (ImageView) findViewById(R.id.img_rightback);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        topLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
        infoLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        subtitleText = (TextView) findViewById(R.id.TextView02);
        statusText = (TextView) findViewById(R.id.imageView1);
        weekText = (TextView) findViewById(R.id.tv_check_week);
        infoText = (TextView) findViewById(R.id.tv_check_info);
        faceButton = (ImageView) findViewById(R.id.img_face);
        checkInButton = (TextView) findViewById(R.id.iv_check);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        rankContainer = (LinearLayout) findViewById(R.id.ll_rank);
        sleepIcon = (ImageView) findViewById(R.id.iv_zzz);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckInAct.this.onBackPressed();
            }
        });

        // Tapping the face starts a check-in; the render methods call setClickable(false) once the
        // server reports is_check "1", so later taps are ignored.
        faceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCheckIn();
            }
        });
    }

    /**
     * 更新签到状态
     * @param checkedIn 是否已签到
     */
    private void updateCheckState(boolean checkedIn){
        // false shows the not-checked-in face and background and runs the sleep animation; true
        // swaps in the checked-in images, hides the icon and stops the animation. The sleep icon's
        // drawable must be an AnimationDrawable, or the casts throw ClassCastException.
        if(checkedIn==false){
            faceButton.setBackgroundResource(R.drawable.img_nocheckin_face);
            contentFrame.setBackgroundResource(R.drawable.bg_no_check_in);
            sleepIcon.setVisibility(View.VISIBLE);
            ((AnimationDrawable) sleepIcon.getDrawable()).start();
        } else {
            faceButton.setBackgroundResource(R.drawable.img_checkin_face);
            contentFrame.setBackgroundResource(R.drawable.bg_has_checkin);
            sleepIcon.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) sleepIcon.getDrawable()).stop();
        }
    }


    /**
     * 加载签到排行榜
     */
    private void loadRankList() {
        // No parameters are sent. A null wrapper or null list leaves rankContainer empty, and
        // errors are ignored.
        String url = AppConfig.apiUrl + "&app=user&act=check_rank";
        HttpRequestUtil.request(mActivity, url, null, new JsonHttpCallBack<DataListBaseBean<CheckInModel>>() {

            @Override
            public void onSuccess(DataListBaseBean<CheckInModel> t, String response) {
                onRankLoaded(t, response);
            }

            public void onRankLoaded(DataListBaseBean<CheckInModel> t, String response) {
                if (t != null) {
                    if (t.getList() != null)
                        showRankList(t.getList());
                }
            }

            @Override
            public void onError(HttpError error) {
            }

        });
    }

    public void showRankList(List<CheckInModel> checkinList) {
        try {
            // Rows are appended in list order, so the server's order is the ranking. For example,
            // i = 0 shows "1", because i + 1 is added before the concatenation with "".
            for (int i = 0; i < checkinList.size(); i++) {
                View layout = getLayoutInflater().inflate(R.layout.item_checkin_rank, null);
                ImageView photoButton = (ImageView) layout.findViewById(R.id.imageView1);

                ImageLoader.displayImage(checkinList.get(i).getAvatar(), photoButton);

                //显示用户头像点击事件
                photoButton.setTag(R.id.tag_position, checkinList.get(i).getUid());
                photoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                TextView rankText = (TextView) layout.findViewById(R.id.textView1);
                rankText.setText(i + 1 + "");
                // Rows are only ever added, never cleared, so each call appends a full set.
                rankContainer.addView(layout);
            }
        } catch (Exception e) {
            // Any exception ends the loop; rows already added stay on screen.
            e.printStackTrace();
        }
    }

    /**
     * 加载用户签到信息
     */
    private void loadCheckInInfo() {
        // The dialog is cancelled on both success and error. A null model only closes it and
        // leaves the screen unchanged.
        mLoadingDialog.show();

        String url = AppConfig.apiUrl + "&app=user&act=check_info";
        HttpRequestUtil.request(mActivity, url, null, new JsonHttpCallBack<CheckInfoModel>() {

            @Override
            public void onSuccess(CheckInfoModel t, String response) {
                onInfoLoaded(t, response);
            }

            public void onInfoLoaded(CheckInfoModel t, String response) {
                mLoadingDialog.cancel();
                if (t != null) {
                    showCheckInfo(t);
                }
            }

            @Override
            public void onError(HttpError error) {
                mLoadingDialog.cancel();
            }

        });
    }

    private void showCheckInfo(CheckInfoModel updateModel) {
        // is_check "1" means today is already signed in: the face is disabled, and the button text
        // and its left icon change. Any other value keeps the face clickable and only starts the
        // sleep animation, leaving the backgrounds as laid out.
        if (updateModel.getIs_check().equals("1")) {
            //表示已经签到
            faceButton.setClickable(false);
            updateCheckState(true);
            checkInButton.setText(getString(R.string.already_signed_in));
            checkInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tv_check_in_leftpadding, 0, 0, 0);
        } else {//显示未签到
            faceButton.setClickable(true);
            ((AnimationDrawable) sleepIcon.getDrawable()).start();
        }

        // The day is read by position: characters 0–1 give the month and 3–4 give the day. For
        // example, "05-17" gives "05" and "17"; the character at index 2 is never read. A string
        // shorter than 5 characters throws StringIndexOutOfBoundsException.
        String dateStr = updateModel.getDay();
        String month = dateStr.substring(0, 2);//截取月份
        String day = dateStr.substring(3, 5);//截取 天
        Calendar calendar = Calendar.getInstance();
        // This Date constructor takes years since 1900 and a zero-based month, so month "05"
        // becomes index 4 and day "17" stays 17, in the current calendar year.
        Date date = new Date(calendar.get(Calendar.YEAR) - 1900, Integer.valueOf(month) - 1, Integer.valueOf(day));
        String week = "";

        // EEEE formats the full weekday name in the default locale. Only the Chinese names are
        // mapped to English, so under another locale week stays empty and only the month and day
        // are shown.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
        if (dateFormat.format(date).equals("星期一")) {
            week = "Monday";
        } else if (dateFormat.format(date).equals("星期二")) {
            week = "Tuesday";
        } else if (dateFormat.format(date).equals("星期三")) {
            week = "Wednesday";
        } else if (dateFormat.format(date).equals("星期四")) {
            week = "Thursday";
        } else if (dateFormat.format(date).equals("星期五")) {
            week = "Friday";
        } else if (dateFormat.format(date).equals("星期六")) {
            week = "Saturday";
        } else if (dateFormat.format(date).equals("星期日")) {
            week = "Sunday";
        }
        // Month and day keep any leading zero because they are the raw substrings.
        weekText.setText(month + getString(R.string.month) + day + getString(R.string.day) + " " + week);
        // The text is built as the signed-in label, total_num, the day label, then the continuous
        // label, con_num and the day label.
        infoText.setText(getString(R.string.already_signed_in) + updateModel.getTotal_num() + getString(R.string.day) + "," + getString(R.string.sign_in_continuously) + updateModel.getCon_num() + getString(R.string.day));
    }

    /**
     * 签到
     */
    private void doCheckIn() {
        // No parameters are sent. A non-null result is passed to messageHandler instead of being
        // rendered here, and errors are ignored, so the screen stays as it was.
        String url = AppConfig.apiUrl + "&app=user&act=checkin";
        HttpRequestUtil.request(mActivity, url, null, new JsonHttpCallBack<CheckInOptModel>() {

            @Override
            public void onSuccess(CheckInOptModel t, String response) {
                onCheckInResult(t, response);
            }

            public void onCheckInResult(CheckInOptModel t, String response) {
                if (t != null) {
                    // what = 1 must match the case handled in messageHandler.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = t;
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onError(HttpError error) {
            }

        });
    }

    private void showCheckInResult(CheckInOptModel inOptModel) {
        // The same is_check and month/day position rules as in showCheckInfo apply here, now to
        // the check-in response.
        if (inOptModel.getIs_check().equals("1")) {
            //表示已经签到
            faceButton.setClickable(false);
            updateCheckState(true);
            checkInButton.setText(getString(R.string.already_signed_in));
            checkInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tv_check_in_leftpadding, 0, 0, 0);
        } else {//显示未签到
            faceButton.setClickable(true);
            ((AnimationDrawable) sleepIcon.getDrawable()).start();
        }

        String dateStr = inOptModel.getDay();
        String month = dateStr.substring(0, 2);//截取月份
        String day = dateStr.substring(3, 5);//截取 天
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(calendar.get(Calendar.YEAR) - 1900, Integer.valueOf(month) - 1, Integer.valueOf(day));
        String week = "";

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
        if (dateFormat.format(date).equals("星期一")) {
            week = "Monday";
        } else if (dateFormat.format(date).equals("星期二")) {
            week = "Tuesday";
        } else if (dateFormat.format(date).equals("星期三")) {
            week = "Wednesday";
        } else if (dateFormat.format(date).equals("星期四")) {
            week = "Thursday";
        } else if (dateFormat.format(date).equals("星期五")) {
            week = "Friday";
        } else if (dateFormat.format(date).equals("星期六")) {
            week = "Saturday";
        } else if (dateFormat.format(date).equals("星期日")) {
            week = "Sunday";
        }
        weekText.setText(month + getString(R.string.month) + day + getString(R.string.day) + " " + week);
        infoText.setText(getString(R.string.already_signed_in) + inOptModel.getTotal_num() + getString(R.string.day) + "," + getString(R.string.sign_in_continuously) + inOptModel.getCon_num() + getString(R.string.day));
    }
}
