/*
 * Shows the stored settings once in init, then saves each switch on its own as soon as it is
 * tapped. The checkbox has already toggled when the click arrives, so its new state is what gets
 * sent. The stored room is updated only on success. Without a room passed in or stored, the
 * switches still send their request, but the local copy and the level text are left alone.
 */
package com.m.seek.android.activity.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.chat.ChatManager;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;

/**
 * The further group settings of GroupManageActivity ("groupInfo": the RoomInfoBean, "room_id"):
 * the group's level, and the owner's switches banned_words (only the owner and assistants may
 * write) and banned_group_notice (no "joined / left" lines in the room), each saved with
 * chat_group/set_field and kept in the stored room.
 */
public class AdvancedGroupNewActivity extends BaseActivity {

    private TextView levelText;
    private CheckBox bannedWordsCheckBox;
    private CheckBox bannedNoticeCheckBox;

    private RoomInfoBean roomInfo;
    /**
     * 0 when room_id is absent; the store lookup and every request then use "0".
     */
    private int roomId;

    @Override
    public int getContentViewId() {
        return R.layout.activity_advanced_group_new;
    }

    @Override
    protected void findViewByids() {
        levelText = (TextView) findViewById(R.id.tv_advanced_group_level);
        bannedWordsCheckBox = (CheckBox) findViewById(R.id.cb_banned_words);
        bannedNoticeCheckBox = (CheckBox) findViewById(R.id.cb_banned_group_notice);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setMiddleTitle(getString(R.string.advanced_group_new_title));
        roomId = getIntent().getIntExtra("room_id", 0);
        // The RoomInfoBean passed in is used first; the store is asked only when the intent has
        // none.
        roomInfo = (RoomInfoBean) getIntent().getSerializableExtra("groupInfo");
        if (roomInfo == null) {
            roomInfo = RoomInfoBean.query(String.valueOf(roomId));
        }
        if (roomInfo != null) {
            // Level and both switches are filled only from a known room; otherwise they keep the
            // layout's defaults.
            levelText.setText(getString(R.string.advanced_group_level, roomInfo.getGroup_level()));
            bannedWordsCheckBox.setChecked(roomInfo.getBanned_words() == 1);
            bannedNoticeCheckBox.setChecked(roomInfo.getBanned_group_notice() == 1);
        }
    }

    @Override
    protected void initListener() {
        setBackListener();
        bannedWordsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save("banned_words", bannedWordsCheckBox);
            }
        });
        bannedNoticeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save("banned_group_notice", bannedNoticeCheckBox);
            }
        });
    }

    /** Sends the switch's new state; on failure the switch goes back. */
    private void save(final String field, final CheckBox box) {
        // Captured before the request so the failure path can restore the earlier state. A tap
        // that turned the switch on sends "1", and on failure the switch is set back off.
        final boolean on = box.isChecked();
        ChatManager.setGroupInfo(String.valueOf(roomId), field, on ? "1" : "0", null, new ChatManager.GroupSettingCallBack() {
            @Override
            public void onSuccess(String data) {
                if (roomInfo != null) {
                    // Any field other than banned_words is stored as banned_group_notice; the two
                    // click handlers are the only callers.
                    if ("banned_words".equals(field)) {
                        roomInfo.setBanned_words(on ? 1 : 0);
                    } else {
                        roomInfo.setBanned_group_notice(on ? 1 : 0);
                    }
                    // Sets this account's uid on the room before storing it, as the other screens
                    // here do before each save.
                    roomInfo.setMyUid(String.valueOf(SessionManager.getInstance().getUid()));
                    roomInfo.save();
                }
                ToastsUtils.show(getString(R.string.advanced_group_saved));
            }

            @Override
            public void onFaild(String message) {
                box.setChecked(!on);
                ToastsUtils.show(TextUtils.isEmpty(message) ? getString(R.string.advanced_group_save_failed) : message);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Anim.exit(this);
    }
}
