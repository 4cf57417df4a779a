/*
 * Shows one friend request passed in as the "friend_detail" extra and lets the user accept or
 * ignore it. Both buttons post the request's key_id to the same audit endpoint, accept with action
 * "2" and ignore with action "3". On success the new action is written to the local store through
 * NewFriendBean.updateAction and the buttons change; on failure only the dialog closes. The base
 * toolbar is hidden and the layout's own back button is used.
 */
package com.m.seek.android.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.user.NewFriendBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.dialog.SmallDialog;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.HashMap;
import java.util.Map;

public class NewFriendDetailActivity extends BaseActivity
{


    private ImageView backButton;
    private ImageView menuButton;
    private TextView titleText;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView accountText;
    private TextView remarkText;
    private Button okButton;
    private Button noButton;
    /**
     * Blocks the screen while an audit request is running, and cannot be dismissed by tapping
     * outside.
     */
    private SmallDialog dialog;

    private NewFriendBean friendBean;

    @Override
    public int getContentViewId()
    {
        return R.layout.activity_newfriend_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState)
    {
        // The layout has its own header with backButton, so the shared toolbar is hidden.
        ttvTitle.setVisibility(View.GONE);
        dialog = new SmallDialog(this, getString(R.string.loading));
        dialog.setCanceledOnTouchOutside(false);
        Intent intent = getIntent();
        friendBean = (NewFriendBean) intent.getSerializableExtra("friend_detail");
        // Without a request in the intent, the avatar, name and remark are left unset.
        if (friendBean != null)
        {
            UnitSociax.displayImage(friendBean.getAvatar(), avatarImage);
            nameText.setText(friendBean.getUname());
            // The remark line reads "name:remark", prefixed with the sender's name.
            remarkText.setText(friendBean.getUname() + ":" + friendBean.getRemark());
        }
    }

    @Override
    protected void initListener()
    {
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {


                NewFriendDetailActivity.this.finish();
                Anim.exit(NewFriendDetailActivity.this);
            }
        });

        // action "2": accept the request
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.show();
                // Kept final so the callback can record the new action under the same key.
                final String keyId = friendBean.getKey_id();
                String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=friend&act=audit");
                Map<String, String> params = new HashMap<>();
                params.put("key_id", keyId);
                params.put("action", "2");
                HttpRequestUtil.request(NewFriendDetailActivity.this, url, params,
                        new JsonHttpCallBack<String>()
                        {
                            @Override
                            public void onSuccess(String result, String responseStr)
                            {
                                dialog.dismiss();
                                // Storing action "2" lets the list screen show the accepted state
                                // on resume, and it stops the list from opening this screen again
                                // for the request.
                                NewFriendBean.updateAction(keyId, "2");
                                okButton.setVisibility(View.GONE);
                                noButton.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(HttpError throwable)
                            {
                                dialog.dismiss();
                            }
                        });
            }
        });

        // action "3": ignore the request
        noButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.show();
                final String keyId = friendBean.getKey_id();
                String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=friend&act=audit");
                Map<String, String> params = new HashMap<>();
                params.put("key_id", keyId);
                params.put("action", "3");
                HttpRequestUtil.request(NewFriendDetailActivity.this, url, params,
                        new JsonHttpCallBack<String>()
                        {
                            @Override
                            public void onSuccess(String result, String responseStr)
                            {
                                dialog.dismiss();
                                NewFriendBean.updateAction(keyId, "3");
                                // After ignoring, the ignore button stays visible with the
                                // "ignored" label and can no longer be clicked, while accept is
                                // hidden.
                                noButton.setText(getResources().getString(R.string.yi_overlook));
                                noButton.setClickable(false);
                                okButton.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(HttpError throwable)
                            {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    @Override
    protected void findViewByids()
    {
        backButton = (ImageView) findViewById(R.id.iv_back);
        menuButton = (ImageView) findViewById(R.id.im_menu);
        titleText = (TextView) findViewById(R.id.tv_title_center);
        avatarImage = (ImageView) findViewById(R.id.img_chat_userheader);
        nameText = (TextView) findViewById(R.id.tx_mName);
        accountText = (TextView) findViewById(R.id.tx_account);
        remarkText = (TextView) findViewById(R.id.tx_remark);
        okButton = (Button) findViewById(R.id.bt_ok);
        noButton = (Button) findViewById(R.id.bt_no);
    }

    @Override
    public void onBackPressed()
    {
        // Finishing first lets Anim.exit run the exit animation before the default back handling.
        finish();
        Anim.exit(this);
        super.onBackPressed();
    }
}
