/*
 * Chat settings screen whose one action clears chat history. Tapping the clear row opens a
 * confirmation dialog. Confirming removes the stored received messages and then resets each of the
 * current user's chat list items, so the home message list shows no unread count or preview.
 */
package com.m.seek.android.activity.my.set;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.dialog.PopUpWindowAlertDialog;

import java.util.List;

/**
 * 聊天 设置
 */
public class ChatSettingAct extends BaseActivity {

    RelativeLayout clearMessageLayout;

    @Override
    public int getContentViewId() {
        return R.layout.activity_chat_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected void findViewByids() {
        clearMessageLayout = (RelativeLayout) findViewById(R.id.rl_clear_message);
    }

    @Override
    protected void initListener() {
        ttvTitle.setTitle(getString(R.string.chat));
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        clearMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built anew on each tap, from the tapped view's context.
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(v.getContext());
                builder.setMessage(getString(R.string.clear_all_chatrecord), 18);
                builder.setTitle(null, 0);
                builder.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This runs only on the positive button. The negative button's listener
                        // does nothing, so cancelling leaves the data intact.
                        DbHelper.getInstance().removeAll(ReceivedMessage.class);
                        //更新首页的消息列表
                        List<ChatItemBean> itemList = ChatItemBean.query(String.valueOf(SessionManager.getInstance().getUid()));
                        // A null or empty result skips the loop, but the success toast still
                        // appears.
                        if (itemList != null && itemList.size() > 0) {
                            for (int i = 0; i < itemList.size(); i++) {
                                ChatItemBean homeItemBean = itemList.get(i);
                                // Each item is saved individually after its unread count is zeroed
                                // and its preview text is blanked, so the home list shows it as
                                // read with no last message.
                                homeItemBean.setUnReadNum(0);
                                homeItemBean.setContent("");
                                homeItemBean.save();
                            }
                        }

                        ToastsUtils.ShowToastString(mActivity, getString(R.string.cleared_successfully));
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create();
            }
        });
    }
}
