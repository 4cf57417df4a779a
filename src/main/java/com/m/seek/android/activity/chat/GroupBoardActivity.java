/*
 * Shows a group chat's notice with the poster's avatar, name and post time, and lets the group
 * owner or an assistant edit and save it. All data comes from intent extras: the owner's uid, the
 * poster's photo URL and name, the room id, the post time in seconds, the notice text and an
 * assistant flag. When the session uid equals the owner's or the flag is set, the text field is
 * enabled, and the save button and a 1000-character counter appear. Saving sends the text as the
 * group_board setting through ChatManager and closes the screen on success. init and initListener
 * use views looked up in findViewByids, so that lookup must run first.
 */
package com.m.seek.android.activity.chat;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.chat.ChatManager;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.dialog.SmallDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 群公告界面
 */
public class GroupBoardActivity extends BaseActivity {
    private ImageView backButton;
    private ImageView photoView;
    private TextView nameText;
    private TextView timeText;
    private EditText boardInfo;
    private TextView sureButton;
    private TextView textNumText;
    private RelativeLayout masterLayout;
    private int roomId;
    private int masterUid;

    private String boardName;

    private long boardTime;

    private String content;

    /**
     * Post times are formatted in the device locale as year-month-day with 24-hour time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    private String photoUrl;
    private SmallDialog loadingDialog;
    /**
     * Set from the isAssistant extra; together with a matching masterUid it decides edit rights in
     * initListener.
     */
    private boolean isAssistant = false;

    @Override
    public int getContentViewId() {
        return R.layout.activity_group_board;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.GONE);
        masterUid = getIntent().getExtras().getInt("master_uid");
        photoUrl = getIntent().getStringExtra("url");
        boardName = getIntent().getStringExtra("name");
        roomId = getIntent().getExtras().getInt("room_id");
        boardTime = getIntent().getExtras().getLong("time");
        content = getIntent().getExtras().getString("content");
        isAssistant = getIntent().getBooleanExtra("isAssistant", false);
        loadingDialog = new SmallDialog(this, getString(R.string.loading));
        loadingDialog.setCanceledOnTouchOutside(false);

        // With no notice text, the poster header is hidden and a placeholder is shown as the text
        // field's hint.
        if (content == null || content.equals("")) {
            masterLayout.setVisibility(View.GONE);
            boardInfo.setHint(getString(R.string.not_notice));
        } else {
            UnitSociax.displayImage(photoUrl, photoView);
            nameText.setText(boardName);
            // The extra holds seconds, hence the multiply: 90 becomes 90000 ms, and the long keeps
            // large values from overflowing.
            timeText.setText(dateFormat.format(new Date(boardTime * 1000)));
            boardInfo.setText(content);
        }
    }

    @Override
    protected void findViewByids() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(GroupBoardActivity.this);
            }
        });
        photoView = (ImageView) findViewById(R.id.image_photo);
        nameText = (TextView) findViewById(R.id.name);
        timeText = (TextView) findViewById(R.id.time);
        boardInfo = (EditText) findViewById(R.id.board_info);
        textNumText = (TextView) findViewById(R.id.tv_text_num);
        sureButton = (TextView) findViewById(R.id.tv_sure);
        masterLayout = (RelativeLayout) findViewById(R.id.rl_master);
    }

    @Override
    protected void initListener() {
        boardInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts UTF-16 chars. Above 1000 the counter stays at 1000/1000 and a toast shows
                // on every further change; the text itself is not cut here.
                int textNum = s.toString().length();
                if (textNum <= 1000) {
                    textNumText.setText(textNum + "/1000");
                } else {
                    textNumText.setText("1000/1000");
                    ToastsUtils.show("最大输入1000个字符");
                }

            }

        });
        // The session uid is compared as an int with masterUid. For editors the poster header is
        // hidden whether or not a notice exists.
        if (SessionManager.getInstance().getUid() == masterUid || isAssistant) {
            boardInfo.setEnabled(true);
            sureButton.setVisibility(View.VISIBLE);
            textNumText.setVisibility(View.VISIBLE);
            masterLayout.setVisibility(View.GONE);
            sureButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadingDialog.show();
                    // The full edited text is sent as the group_board value for this room; an
                    // empty field sends an empty notice.
                    ChatManager.setGroupInfo(String.valueOf(roomId), "group_board", boardInfo.getText().toString(), null, new ChatManager.GroupSettingCallBack() {
                        @Override
                        public void onSuccess(String message) {
                            // The dialog is dismissed in both callbacks; only success closes the
                            // screen, while failure shows the server's message and keeps the text
                            // for another try.
                            loadingDialog.dismiss();
                            ToastsUtils.ShowToastString(GroupBoardActivity.this, getString(R.string.successful_operation));
                            finish();
                        }

                        @Override
                        public void onFaild(String message) {
                            loadingDialog.dismiss();
                            ToastsUtils.ShowToastString(GroupBoardActivity.this, message);
                        }
                    });
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        finish();
        Anim.exit(this);
        super.onBackPressed();
    }

}
