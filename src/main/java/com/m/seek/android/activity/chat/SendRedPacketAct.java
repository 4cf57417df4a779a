/*
 * Collects a red packet's amount, packet count and greeting, and sends them to the redpacket
 * sendPacket API for the group in "group_id". Once the user confirms, it returns the server's
 * SendRedPacketBean to the caller. The "type" extra shapes the form: "1" hides the count row and
 * member total, and "2" requires a count before Send is enabled. Text watchers on the amount and
 * count fields mirror the amount, cap both inputs through dialogs and call updateSendButton after
 * every change. A successful send shows the server's total for confirmation. An error either opens
 * a dialog leading to BonuspointChangeActivity or shows a toast.
 */
package com.m.seek.android.activity.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.my.wallet.BonuspointChangeActivity;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.chat.SendRedPacketBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.dialog.PopUpWindowAlertDialog;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.HashMap;
import java.util.Map;

//选择红包金额
public class SendRedPacketAct extends BaseActivity {
    private EditText mvpEdit, redNumEdit, sentimentEdit;
    private TextView sendButton, backView, titleView, mvpView, groupNumView, tipView;
    /**
     * type is overwritten from the extra in init and may end up null.
     */
    private String groupMemberNum, groupId, type = "1";

    private LinearLayout redNumLayout;
    private RelativeLayout titleBar;

    @Override
    public int getContentViewId() {
        return R.layout.act_send_red_packet;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.GONE);
        groupMemberNum = getIntent().getStringExtra("member_num");//群成员总数
        groupId = getIntent().getStringExtra("group_id");//群id
        type = getIntent().getStringExtra("type");//红包类型
        // Uses views assigned in findViewByids, so that method must already have run.
        if ("1".equals(type)) {

            tipView.setVisibility(View.GONE);
            redNumLayout.setVisibility(View.GONE);
            groupNumView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void findViewByids() {
        titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        backView = (TextView) findViewById(R.id.img_back);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        mvpEdit = (EditText) findViewById(R.id.ed_mvp);
        redNumEdit = (EditText) findViewById(R.id.ed_red_num);
        groupNumView = (TextView) findViewById(R.id.tv_group_num);
        sentimentEdit = (EditText) findViewById(R.id.ed_sentiment);
        mvpView = (TextView) findViewById(R.id.tv_mvp);
        sendButton = (TextView) findViewById(R.id.tv_put_in);
        tipView = (TextView) findViewById(R.id.tv_text);
        redNumLayout = (LinearLayout) findViewById(R.id.li_red_num);
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen without setting a result.
                finish();
                Anim.exit(mActivity);
            }
        });

        // The member total from the "member_num" extra fills the group_people_num format string.
        groupNumView.setText(String.format(getString(R.string.group_people_num),groupMemberNum));

        mvpEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // mvpView mirrors the typed amount, and an empty field shows "0".
                if (s.toString().length() > 0) {

                    mvpView.setText(s.toString());
                    // The field takes at most 6 digits, so parseInt gets a plain int. Above 100000
                    // a dialog appears, but the field keeps the larger value until OK is tapped.
                    if (Integer.parseInt(s.toString()) > 100000) {
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mActivity);
                        builder.setMessage(getString(R.string.overshoot_mvp), 18);
                        builder.setTitle(null, 0);
                        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Setting "100000" re-enters this watcher, and because 100000 is
                                // not above the limit no second dialog opens. 6 puts the cursor
                                // after its last digit.
                                mvpEdit.setText("100000");
                                mvpEdit.setSelection(6);
                                mvpView.setText("100000");

                            }
                        });
                        builder.create();
                    }
                } else {
                    mvpView.setText("0");
                }
                // Runs after every edit, including the reset to "100000".
                updateSendButton();
            }


        });

        redNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    // The field takes at most 3 digits, so parseInt gets a plain int. Above 100
                    // packets a dialog appears; 3 is the length of "100". Setting "100" re-enters
                    // this watcher without reopening the dialog.
                    if (Integer.parseInt(s.toString()) > 100) {
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mActivity);
                        builder.setMessage(getString(R.string.overshoot_num), 18);
                        builder.setTitle(null, 0);
                        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                redNumEdit.setText("100");
                                redNumEdit.setSelection(3);

                            }
                        });
                        builder.create();
                    }
                }
                // Send is checked again after the count changes too, because type "2" needs a
                // count.
                updateSendButton();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String num = redNumEdit.getText().toString();
                // An empty count is sent as "1". This covers type "1", where the count row is
                // hidden.
                if (num.isEmpty()){
                    num = "1";
                }
                String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=redpacket&act=sendPacket");

                Map<String, String> params = new HashMap<>();
                params.put("packet_num", num);
                // The amount goes out as typed, without parsing or capping here.
                params.put("packet_money", mvpEdit.getText().toString());
                String sentiment = getString(R.string.sentiment);
                // An empty greeting falls back to the sentiment string resource.
                params.put("packet_countent", "".equals(sentimentEdit.getText().toString()) ? sentiment : sentimentEdit.getText().toString());
                params.put("group_id", groupId);
                HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<SendRedPacketBean>() {
                    @Override
                    public void onSuccess(final SendRedPacketBean results, String originalJson) {
                        // The request has already succeeded when this dialog opens. Only OK sets
                        // RESULT_OK with the bean under "SendRedPacketBean" and closes; Cancel
                        // just dismisses and leaves the screen open.
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mActivity);
                        builder.setMessage(
                                String.format(getString(R.string.sure_send_packet), results.getTotal_mvp())
                                , 18);
                        builder.setTitle(null, 0);
                        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("SendRedPacketBean", results);
                                setResult(RESULT_OK, intent);
                                finish();
                                Anim.exit(mActivity);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });
                        builder.create();

                    }

                    @Override
                    public void onError(HttpError error) {
                        // Error code 700003 gets a dialog with the server's message whose main
                        // button opens BonuspointChangeActivity. Any other error is shown as a
                        // toast.
                        if (error.code == 700003) {
                            PopUpWindowAlertDialog.Builder builder1 = new PopUpWindowAlertDialog.Builder(mActivity);
                            builder1.setMessage(error.getDisplayMessage(), 18);
                            builder1.setTitle(null, 0);
                            builder1.setRightColor("#FFED1F1F");
                            builder1.setPositiveButton(getString(R.string.go_recharge), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The new screen opens on top, and this one is not finished.
                                    Intent intent = new Intent(mActivity, BonuspointChangeActivity.class);
                                    startActivity(intent);
                                    Anim.in(mActivity);
                                }
                            });
                            builder1.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder1.create();
                        } else {
                            ToastsUtils.show(error.getDisplayMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Disabled first, then enabled only when an amount is present and, for type "2", a count as
     * well. For example, type "2" with amount "50" and an empty count stays disabled, and typing
     * "3" enables it. Any other type, null included, needs only the amount.
     */
    private void updateSendButton() {
        sendButton.setEnabled(false);
        if((!"2".equals(type)||redNumEdit.getText().toString().length() > 0) && mvpEdit.getText().toString().length() > 0) {
            sendButton.setEnabled(true);
        }
    }
}
