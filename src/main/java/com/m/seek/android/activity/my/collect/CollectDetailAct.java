/*
 * Displays one saved collection entry, loaded from the local store by the collect_id extra and the
 * current user id, and lets it be forwarded to a friend. findViewByids sets up the toolbar and
 * hides the text, image and voice views; initListener reads the model, fills in the author and
 * time, and shows only the view that matches child_type. Voice entries play through a single
 * MediaPlayer held in a field, which the tap handler, the player callbacks, onPause and onDestroy
 * share and release. The toolbar's right icon opens a bottom dialog whose only item starts
 * ForwardingFriendAct with a message built from the entry.
 */
package com.m.seek.android.activity.my.collect;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.activity.chat.forwardingfriend.ForwardingFriendAct;
import com.m.seek.android.activity.common.ImgViewPagerActivity;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.chat.attach.ImageMessageAttach;
import com.m.seek.android.model.chat.attach.VoiceMessageAttach;
import com.m.seek.android.model.chat.send.ImageMessageSend;
import com.m.seek.android.model.chat.send.TextMessageSend;
import com.m.seek.android.model.common.DialogListViewItem;
import com.m.seek.android.model.my.CollectModel;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.TimeHelper;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.BottomDialog;
import com.quadavio.library.glide.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.ModelPhoto;

import org.json.JSONException;

public class CollectDetailAct extends BaseActivity implements BottomDialog.OnBottomDialogItemOnClickListener{
    private TextView nameView;
    private ImageView avatarView;
    private ImageView imageView;
    private TextView textView;
    private TextView timeView;
    /**
     * Stays null when the intent has no collect_id extra; it is passed to CollectModel.query
     * without a check.
     */
    private String collectId;
    private CollectModel collectModel;
    private String myUid;
    private String imageUrl;
    private Context context;
    private String friendlyTime;
    private RelativeLayout voiceLayout;
    /**
     * Created lazily on the first voice tap and set back to null whenever it is released, so null
     * means a new player must be built.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Assigned only in onPrepared, which is also where playback starts; the pause branch relies on
     * this, since isPlaying can be true only after it is set.
     */
    private AnimationDrawable voiceAnimation = null;
    private TextView voiceLengthView;
    private ImageView voiceIcon;
    private ImageView backButton;
    private ImageView moreButton;

    @Override
    public int getContentViewId() {
        return R.layout.activity_collect_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        myUid = String.valueOf(SessionManager.getInstance().getUid());
        context = mActivity;
    }

    @Override
    protected void findViewByids() {
        ttvTitle.setTitle(getString(R.string.detail));
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ttvTitle.setIvRightRes(R.drawable.sub_xiala, 20);
        ttvTitle.setIvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreDialog();
            }
        });
        backButton = (ImageView) findViewById(R.id.iv_back);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        avatarView = (ImageView) findViewById(R.id.avatar);
        timeView = (TextView) findViewById(R.id.collect_detail_text_time);
        imageView = (ImageView) findViewById(R.id.collect_detail_image);
        // All three content views start hidden; initListener shows just the one for this entry's
        // child_type, so an unknown type leaves the body blank.
        imageView.setVisibility(View.GONE);
        nameView = (TextView) findViewById(R.id.username);
        textView = (TextView) findViewById(R.id.collect_detail_text);
        textView.setVisibility(View.GONE);
        voiceLayout = (RelativeLayout) findViewById(R.id.rl_collect_voice);
        voiceLayout.setVisibility(View.GONE);
        voiceLengthView = (TextView) findViewById(R.id.tv_collect_voice_length);
        voiceIcon = (ImageView) findViewById(R.id.iv_collect_voice);
    }

    @Override
    protected void initListener() {
        if (getIntent().hasExtra("collect_id")){
            collectId = getIntent().getStringExtra("collect_id");
        }
        // Looks up the copy that CollectAct saved with setMyUid, keyed by both the collect id and
        // the user.
        collectModel = CollectModel.query(collectId, myUid);
        ImageLoader.loadStringRounded(collectModel.getAvatar(),avatarView,10);
        if (!TextUtils.isEmpty(collectModel.getUname())){
            nameView.setText(collectModel.getUname());
        }

        try {
            // up_time is in seconds and is multiplied to milliseconds for TimeHelper; if parsing
            // fails, friendlyTime keeps its previous value and the label is still set below.
            long timestampNum = Long
                    .parseLong(collectModel.getUp_time()) * 1000;
            friendlyTime = TimeHelper.friendlyTime(mActivity, timestampNum);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        timeView.setText(getString(R.string.collection_time)+friendlyTime);


        String childType = collectModel.getChild_type();
        if ("text".equals(childType)){
            textView.setVisibility(View.VISIBLE);
            UnitSociax unitSociax = new UnitSociax(context);
            UnitSociax.showContentLinkViewAndLinkMovement( collectModel.getContent(), textView);
        }else if ("image".equals(childType)){
            imageView.setVisibility(View.VISIBLE);
            ImageMessageAttach imageMessageAttach = null;
            try {
                imageMessageAttach = ImageMessageAttach.parseJson(collectModel.getAttach());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Without a parsed attach there is no url, so the method stops here, with the image
            // view shown but empty and no click handler.
            if (imageMessageAttach == null) {
                return;
            }
            // The stored url is relative, so it is joined to AppConfig.mediaUrl and given a fixed
            // size suffix; the same string is used both for display and for the full-screen
            // viewer.
            imageUrl = AppConfig.mediaUrl+imageMessageAttach.getUrl()+ "!740xauto.jpg";
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The viewer takes a list plus a start index, so the single image is wrapped
                    // in a one-item list opened at index 0.
                    List<ModelPhoto> photoList = new ArrayList<ModelPhoto>();
                    ModelPhoto p = new ModelPhoto();
                    p.setId("0");
                    p.setUrl(imageUrl);
                    photoList.add(p);

                    Intent intent = new Intent(context,
                            ImgViewPagerActivity.class);
                    intent.putExtra("index", 0);
                    intent.putParcelableArrayListExtra("photolist",
                            (ArrayList<? extends Parcelable>) photoList);
                    context.startActivity(intent);
                }
            });

            ImageLoader.loadString(imageUrl,imageView);


        }else if ("voice".equals(childType)){
            // With the right icon hidden, voice entries cannot open the forward dialog, which
            // builds messages only for text and image.
            ttvTitle.setIvRightVisibility(View.GONE);
            final VoiceMessageAttach voiceMessageAttach = JSON.parseObject(collectModel.getAttach(), VoiceMessageAttach.class);
            voiceLayout.setVisibility(View.VISIBLE);
            voiceLengthView.setText(voiceMessageAttach.getLength()+"\"");

            voiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // reuse the current player so a second tap pauses instead of starting another one
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        voiceAnimation.stop();
                        voiceIcon.setImageResource(R.drawable.chat_yuyin_ta2x);
                    } else {
                        // reset returns a stopped, completed or fresh player to its idle state, so
                        // setDataSource can be called again for each play.
                        mediaPlayer.reset();
                        try {

                            mediaPlayer.setDataSource(voiceMessageAttach.getUrl());
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer player) {
                                    mediaPlayer.start();

                                    voiceIcon.setImageResource(R.drawable.record_play_l_process);
                                    voiceAnimation = (AnimationDrawable) voiceIcon.getDrawable();
                                    voiceAnimation.start();
                                }
                            });
                            // Preparation runs in the background and playback starts in
                            // onPrepared, so a tap during preparation still sees isPlaying false
                            // and restarts preparation.
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setLooping(false);
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    if (mediaPlayer != null) {
                                        // After completion the player is stopped but kept; the
                                        // next tap finds it not playing and takes the reset path
                                        // to play from the start.
                                        mediaPlayer.stop();
                                    }
                                    voiceIcon.setImageResource(R.drawable.chat_yuyin_ta2x);
                                }
                            });
                            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer player, int what, int extra) {

                                    // Releasing and nulling makes the next tap build a new player.
                                    // Returning false lets the platform also call onCompletion,
                                    // which is why that listener checks for null.
                                    mediaPlayer.reset();
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                    return false;
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a playing player is released here; a paused one is kept and freed in onDestroy.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases whatever player remains, whether paused, completed or still preparing, so none
        // outlives the activity.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    protected void showMoreDialog() {
        BottomDialog dialog = new BottomDialog(mActivity, R.style.transparentFrameWindowStyle);
        dialog.setOnBottomDialogItemOnClickListener(this);
        // The dialog has a single item, so it arrives in onItemClick as position 0.
        dialog.addItem(new DialogListViewItem(getString(R.string.send_to_friend)));
        dialog.show();
    }

    @Override
    public void onItemClick(DialogListViewItem item, int position) {
        switch (position) {
            case 0:
                sendToFriend();
                break;
            default:
                break;
        }
    }
    private void sendToFriend() {
        Intent intent = new Intent(mActivity, ForwardingFriendAct.class);
        intent.putExtra("type", "message");

        // Only text and image entries get a chatSendMessage extra; for any other child_type
        // ForwardingFriendAct starts with just the type extra.
        if (collectModel.getChild_type().equals("text")){
            TextMessageSend textMessageSend = new TextMessageSend(collectModel.getContent());
            textMessageSend.setMessage_type("text");
            intent.putExtra("chatSendMessage", textMessageSend);
        }else if (collectModel.getChild_type().equals("image")){
            // The stored attach JSON is mapped straight onto ImageMessageAttach, so the forwarded
            // message carries the saved attach fields as they are.
            ImageMessageAttach imageMessageAttach = JSONObject.parseObject(collectModel.getAttach(), ImageMessageAttach.class);
            ImageMessageSend imageMessageSend = new ImageMessageSend(imageMessageAttach);
            imageMessageSend.setMessage_type("image");
            intent.putExtra("chatSendMessage",imageMessageSend);
        }

        startActivity(intent);
        Anim.in(mActivity);
    }
}
