/*
 * Runs a one-to-one voice call screen, either for the caller (type 0) or for the person being
 * called, using the room id, peer name and avatar taken from the intent. It starts a ringtone and
 * a 60-second timeout, and answering joins the RTC channel for the room. VoiceCallBusBean events
 * either close the screen or mark the call as connected, which starts the once-a-second duration
 * ticks. An empty timeText means the call never connected, and every hang-up control picks its
 * hang-up type from that. hangUp leaves the channel and, except for type 2, saves and sends a
 * hang-up chat message before finishing.
 */
package com.m.seek.android.activity.chat;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.chat.ChatCoreResponseHandler;
import com.m.seek.android.chat.SocketManager;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.chat.attach.VoiceCallMessageAttach;
import com.m.seek.android.model.chat.send.VoiceCallMessageSend;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.model.eventbus.VoiceCallBusBean;
import com.m.seek.android.utils.Anim;
import com.quadavio.library.glide.ImageLoader;
import com.quadavio.library.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 语音通电界面
 */
public class CallingActivity extends BaseActivity {

    private ImageView imgBack, imgHead, imgLeft, imgMiddle, imgRight;
    private TextView tvName, tvStatus;
    private LinearLayout leftLayout, middleLayout, rightLayout, hangupLayout, answerLayout;
    private RelativeLayout stepOneLayout, stepTwoLayout;
    /**
     * Filled from the session. It stays 0 if getUid throws NullPointerException, and it is passed
     * as the int uid when joining the channel.
     */
    private long userId;
    /**
     * Set to -1 when the intent has no "type" extra, and initViews treats that like the callee.
     */
    private int callType;//0主动发起方，1被动接受方
    private String roomId, toName, toFace;
    private ImageView imgCalling;
    private CountDownTimer countDownTimer;//超时定时器
    private MediaPlayer mediaPlayer;//音乐播放器
    private boolean muted = false; //是否静音
    private boolean speakerOn = false; //是否免提
    private VoiceCallMessageSend callMessage = null;//通话详细信息

    /**
     * Stays empty until the first tick. The click handlers, onBackPressed and hangUp type 1 read
     * it, and an empty value means the call never connected.
     */
    private String timeText = "";
    private int seconds = 0;//通话秒数
    /**
     * Created with the activity, so it posts to the main thread, where tvStatus may be updated.
     */
    Handler handler = new Handler();
    /**
     * Runs on the main thread once a second and reposts itself. hangUp and onDestroy remove it.
     * The first tick comes one second after the connect event.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            seconds++;
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // For example, seconds = 75 gives Date(75000), which is formatted in UTC as "01:15".
            // UTC keeps the device's time zone offset out of the result, and because the pattern
            // is mm:ss it wraps back to "00:00" after an hour.
            Date date = new Date(seconds * 1000);
            timeText = sdf.format(date);
            tvStatus.setText(timeText);
            // Reposting keeps the ticks going until removeCallbacks is called.
            handler.postDelayed(this, 1000);
        }
    };


    @Override
    public int getContentViewId() {
        return R.layout.act_calling;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected void findViewByids() {
        ttvTitle.setVisibility(View.GONE);
        // Must happen before any call event can arrive. onDestroy unregisters.
        EventBus.getDefault().register(this);
        try {
            userId = SessionManager.getInstance().getUid();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        roomId = getIntent().getStringExtra("room_id");
        callType = getIntent().getIntExtra("type", -1); //0主动发起者，1被动接受方
        toName = getIntent().getStringExtra("to_name");
        toFace = getIntent().getStringExtra("to_face");
        // Starts unmuted and on the earpiece, which matches the muted and speakerOn defaults.
        SocketManager.getRtcEngine().muteLocalAudioStream(false);
        SocketManager.getRtcEngine().setEnableSpeakerphone(false);


        initViews();
        bindClickListeners();
        //计时1分钟
        countDownTimer = new CountDownTimer(60 * 1000, 60 * 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                hangUp(0);
            }
        };
        countDownTimer.start();
        // The ringtone plays on both sides until the call connects, is answered or is hung up.
        playRingtone();
    }

    @Override
    protected void initListener() {

    }

    /**
     * 播放响铃
     */
    private void playRingtone() {
        // create returns a player that is already prepared. The first play runs once, then the
        // completion listener restarts it and turns on looping, so it repeats from then on.
        mediaPlayer = MediaPlayer.create(this, R.raw.calling);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                CallingActivity.this.mediaPlayer.start();
                CallingActivity.this.mediaPlayer.setLooping(true);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stops the timeout, the ticks and the ringtone whatever way the screen closes. The
        // try/catch also covers a player that stopRingtone has already released.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        handler.removeCallbacks(timerRunnable);
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 语音通话接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceCallBusBean bean) {
        if (bean.getType() == 0) {
            hangUp(2);
        } else if (bean.getType() == 3) {
            // Type 3 is acted on only once the views exist.
            if (tvStatus != null) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                handler.postDelayed(timerRunnable, 1000);
                stopRingtone();
            }
        } else if (bean.getType() == 1) {
            hangUp(2);
        } else {
            SocketManager.getRtcEngine().setEnableSpeakerphone(speakerOn);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            handler.postDelayed(timerRunnable, 1000);
            stopRingtone();

        }
    }

    @Override
    protected void onResume() {
        // Reconnects the socket when the screen comes back without a login, so the hang-up message
        // can still be sent.
        if (!SocketManager.isLogin()) {
            SocketManager.retry(0L);
        }
        super.onResume();
    }

    private void initViews() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgHead = (ImageView) findViewById(R.id.img_head);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgMiddle = (ImageView) findViewById(R.id.img_middle);
        imgRight = (ImageView) findViewById(R.id.img_right);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        leftLayout = (LinearLayout) findViewById(R.id.li_left);
        middleLayout = (LinearLayout) findViewById(R.id.li_middle);
        rightLayout = (LinearLayout) findViewById(R.id.li_right);
        hangupLayout = (LinearLayout) findViewById(R.id.li_hangup);
        answerLayout = (LinearLayout) findViewById(R.id.li_answer);
        stepOneLayout = (RelativeLayout) findViewById(R.id.rl_stepOne);
        stepTwoLayout = (RelativeLayout) findViewById(R.id.rl_stepTwo);
        imgCalling = (ImageView) findViewById(R.id.img_calling);


        // The caller goes straight to the in-call controls (step two). Any other type shows step
        // one with the answer button.
        if (callType == 0) {
            tvStatus.setText(getString(R.string.waiting_answer));//等待对方接受邀请
            stepOneLayout.setVisibility(View.GONE);
            stepTwoLayout.setVisibility(View.VISIBLE);
        } else {
            tvStatus.setText(getString(R.string.yq_talk));//邀请您沟通
            stepOneLayout.setVisibility(View.VISIBLE);
            stepTwoLayout.setVisibility(View.GONE);
        }
        tvName.setText(toName);
        // The avatar is loaded only for a non-null, non-empty URL; otherwise the layout's default
        // image stays.
        if (toFace != null && !"".equals(toFace)) {
            ImageLoader.loadString(toFace, imgHead);
        }
        SocketManager.getRtcEngine().muteLocalAudioStream(muted);


        // fillAfter keeps the view in its final animated state. When it starts, a looping Lottie
        // animation is loaded from assets, with its images taken from the "images/" folder.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.start_imageview);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LottieAnimationView animationView = (LottieAnimationView) findViewById(R.id.animation_view);
                animationView.setAnimation("mc-line.json");
                animationView.loop(true);
                animationView.setImageAssetsFolder("images/");
                animationView.playAnimation();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imgCalling.startAnimation(animation);
    }

    private void bindClickListeners() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before connecting this is type 3 (cancelled); after connecting it is type 1,
                // which sends the talk time.
                if ("".equals(timeText)) {//未接通
                    hangUp(3);
                } else {
                    hangUp(1);
                }
            }
        });
        answerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answering moves the callee to the in-call controls and joins the room's channel
                // with a null token. The (int) cast keeps only the low 32 bits of userId. The
                // status text is cleared until the connect event starts the ticks.
                stopRingtone();
                SocketManager.getRtcEngine().setEnableSpeakerphone(false);
                stepOneLayout.setVisibility(View.GONE);
                stepTwoLayout.setVisibility(View.VISIBLE);
                SocketManager.getRtcEngine().joinChannel(null, roomId, "", (int) userId);//加入房间
                tvStatus.setText("");
            }
        });
        hangupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the back arrow, this uses type 0 when not connected and type 2 once
                // connected; type 2 closes the screen without sending a message.
                if ("".equals(timeText)) {//未接通
                    hangUp(0);
                } else {
                    hangUp(2);
                }
            }
        });
        imgMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same choice as the back arrow.
                if ("".equals(timeText)) {//未接通
                    hangUp(3);
                } else {
                    hangUp(1);
                }
            }
        });
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the muted flag and its icon, then applies the new state to the local audio
                // stream.
                if (muted) {
                    muted = false;
                    imgLeft.setBackgroundResource(R.drawable.ic_silence);
                } else {
                    muted = true;
                    imgLeft.setBackgroundResource(R.drawable.ic_start_voice);
                }
                SocketManager.getRtcEngine().muteLocalAudioStream(muted);
            }
        });
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps between speakerphone and earpiece, and keeps speakerOn in sync because the
                // connect event reapplies it.
                if (speakerOn) {
                    speakerOn = false;
                    imgRight.setBackgroundResource(R.drawable.ic_close_mt);
                } else {
                    speakerOn = true;
                    imgRight.setBackgroundResource(R.drawable.ic_open_mt);
                }
                SocketManager.getRtcEngine().setEnableSpeakerphone(speakerOn);
            }
        });
    }


    /**
     * 停止响铃
     */
    private void stopRingtone() {
        // Releases the player, but the field still holds it, so onDestroy's later check relies on
        // its own catch.
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 挂断
     * hangUpType：1 通话结束，0/3 未接通，2 仅关闭界面
     */
    private void hangUp(final int hangUpType) {
        // Stops the ticks and the ringtone before leaving the channel, so no tick changes tvStatus
        // after the call ends. countDownTimer is always set in findViewByids before any hang-up
        // path can run.
        seconds = 0;
        countDownTimer.cancel();
        stopRingtone();
        handler.removeCallbacks(timerRunnable);
        SocketManager.getRtcEngine().leaveChannel();
        // Type 2 closes at once, without saving or sending a message.
        if (hangUpType == 2) {
            finish();
            Anim.exit(this);
        } else {
            //发送挂断信息给对方
            VoiceCallMessageSend call = new VoiceCallMessageSend();
            // Builds a voice_call message with a hang-up attachment, addressed to roomId, and
            // gives it a packet id before it is saved and sent.
            VoiceCallMessageAttach attach = new VoiceCallMessageAttach("voice_call_hang_up");
            call.setMessage_type("voice_call");
            call.setList_id(roomId);
            call.setAttach(attach);
            call.setPackidValue();
            if (hangUpType == 1) {
                // For example, a call ending at 01:15 sends the talk_time text followed by "
                // 01:15". Types 0 and 3 share the same rule: the caller's copy says yi_cancel, the
                // callee's says other_cancel.
                call.setContent(getString(R.string.talk_time) + " " + timeText);
            } else if (hangUpType == 0) {
                if(callType == 0){
                    call.setContent(getString(R.string.yi_cancel));
                }else{
                    call.setContent(getString(R.string.other_cancel));
                }

            } else if (hangUpType == 3) {

                if(callType == 0){
                    call.setContent(getString(R.string.yi_cancel));
                }else{
                    call.setContent(getString(R.string.other_cancel));
                }

            }
            // A local copy is saved before sending. The callbacks below then rewrite and save the
            // ReceivedMessage they are given.
            call.toReceivedMessage().save();
            SocketManager.getInstance().sendMessage(call, new ChatCoreResponseHandler() {
                @Override
                public void onStart(Object o) {
                }

                // On success, types 0 and 3 change the stored text to other_no_answer or yi_cancel
                // before saving. The screen closes only after this callback.
                @Override
                public void onSuccess(Object o) {
                    LogUtils.info("sendMessage.onSuccess:" + o.toString());
                    ReceivedMessage receivedMessage = (ReceivedMessage) o;
                    if (hangUpType == 0) {
                        receivedMessage.setContent(getString(R.string.other_no_answer));
                    } else if (hangUpType == 3) {
                        receivedMessage.setContent(getString(R.string.yi_cancel));
                    }
                    receivedMessage.save();
                    finish();
                    Anim.exit(CallingActivity.this);
                }

                @Override
                public void onFailure(Object o) {
                    // On failure, the message is marked with status 2, its pending request is
                    // cancelled by packid, the same text rewrite is applied, and the screen still
                    // closes.
                    ReceivedMessage receivedMessage = (ReceivedMessage) o;
                    receivedMessage.setStatus(2);
                    SocketManager.cancelRequest(receivedMessage.getPackid());
                    if (hangUpType == 0) {
                        receivedMessage.setContent(getString(R.string.other_no_answer));
                    } else if (hangUpType == 3) {
                        receivedMessage.setContent(getString(R.string.yi_cancel));
                    }
                    receivedMessage.save();
                    finish();
                    Anim.exit(CallingActivity.this);
                }
            }, 0);

        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same type choice as the back arrow, but closes right away here instead of
        // waiting for the send callback.
        if ("".equals(timeText)) {//未接通
            hangUp(3);
        } else {
            hangUp(1);
        }
        finish();
        Anim.exit(this);

        super.onBackPressed();
    }
}
