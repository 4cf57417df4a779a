/*
 * Settings screen that binds its rows and text views, shows the cache size and app version, and
 * attaches a click listener to each row that opens a sub-screen or runs an action. Most rows start
 * another activity and then apply the Anim.in transition. Exit asks for confirmation, then shuts
 * down push, the chat socket, the account session and live state before finishing. Cache clearing
 * runs on a worker thread and reports back through MessageHandler with what 143, so the toast and
 * the refreshed size are shown on the handler's thread. The same handler also routes space-setting
 * and version results by their what codes.
 */
package com.m.seek.android.activity.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.m.seek.android.R;
import com.m.seek.android.activity.my.account.AccountSecurityActivity;
import com.m.seek.android.activity.my.boutus.ActivityAboutMseek;
import com.m.seek.android.activity.my.boutus.FeedBackActivity;
import com.m.seek.android.activity.my.set.ChatSettingAct;
import com.m.seek.android.activity.my.set.ManagePrivacyActivity;
import com.m.seek.android.activity.my.set.MessageSettingAct;
import com.m.seek.android.activity.my.set.SelectLanguageAct;
import com.m.seek.android.activity.user.UserBlackListActivity;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.chat.SocketManager;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.utils.MyUtils;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.utils.helper.LiveHelper;
import com.m.seek.android.views.PopupWindowCommon;
import com.m.seek.android.views.dialog.PopUpWindowAlertDialog;
import com.quadavio.library.util.LogUtils;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

/**
 * 项目名称：M-seek
 * 类描述：系统设置
 */
public class SettingActivity extends BaseActivity {

    public static String activityName = "ActivitySetting";

    private RelativeLayout privacyManageLayout;   // 隐私管理
    private RelativeLayout messageManageLayout;
    private RelativeLayout versionLayout;         // 检测版本更新
    private RelativeLayout feedbackLayout;        // 意见反馈
    private RelativeLayout manageCountLayout;     // 账号管理
    private RelativeLayout aboutUsLayout;         // 关于我们
    private RelativeLayout aboutMseekLayout;
    private RelativeLayout blacklistLayout;       // 黑名单
    private CheckBox receiveNewCountBox;          // 接受新朋友请求
    private RelativeLayout autoPlayLayout;        // 播放设置
    private CheckBox autoPlayBox;                 // 播放设置
    private RelativeLayout helpLayout;            // 帮助与反馈
    private RelativeLayout clearMessageLayout;    // 清除所有聊天记录
    private RelativeLayout languageLayout;        // 多语言设置
    private RelativeLayout chatSettingLayout;     // 聊天设置
    private TextView cacheSizeText;
    /**
     * Message codes that MessageHandler switches on. As final fields with constant initializers
     * they are constant expressions, so they can be used as case labels.
     */
    public final int spaceMessageWhat = 102;

    public final int versionMessageWhat = 1023;

    private MessageHandler handler;
    private TextView versionNameText;
    private TextView versionTipsText;
    /**
     * handleVersionInfo treats an update as available only when this value is greater than the
     * installed version code.
     */
    private int latestVersionCode = 0;
    private String updateMessage;
    /**
     * Passed on to the About screen only when it is non-empty.
     */
    private String versionData;
    private ImageView backButton;
    private TextView titleCenterText;

    @Override
    public int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The shared toolbar is hidden because this layout carries its own back button and centre
        // title.
        ttvTitle.setVisibility(View.GONE);
        showCacheAndVersion();
        initData();
    }

    // 显示缓存与版本
    private void showCacheAndVersion() {
        // Called at startup and again after every cache-clear result, so the size text shows the
        // state after clearing.
        UnitSociax tool = new UnitSociax(this);
        cacheSizeText.setText(tool.getCacheSize());
        versionNameText.setText(MyUtils.getVersionName(getApplicationContext()));
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes first and then applies the exit transition, the same order as in
                // onBackPressed.
                finish();
                Anim.exit(SettingActivity.this);
            }
        });
        // 隐私管理
        privacyManageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ManagePrivacyActivity.class);
                startActivity(intent);
                // The enter transition is applied right after starting the activity, as for the
                // other sub-screen rows.
                Anim.in(SettingActivity.this);
            }
        });
        blacklistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, UserBlackListActivity.class);
                startActivity(intent);
                Anim.in(SettingActivity.this);
            }
        });

        // 退出系统
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(arg0.getContext());
                builder.setMessage(getString(R.string.exit_app), 18);
                builder.setTitle(null, 0);
                builder.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Stops JPush only while it is still running.
                        if (!JPushInterface.isPushStopped(mActivity)) {
                            JPushInterface.stopPush(mActivity);
                        }
                        // 关闭聊天
                        SocketManager.close();
                        // 主业务 下线
                        com.quadavio.library.account.AccountManager.getInstance().logout();
                        // The push service, chat socket and account session are shut down first.
                        // Then the app-side login state is cleared and this screen finishes, the
                        // launcher badge is reset to zero, live login is ended, and the cached
                        // live info is overwritten with an empty string rather than removed.
                        MyUtils.outLogin(mActivity);
                        Anim.in(SettingActivity.this);
                        finish();
                        ShortcutBadger.applyCount(mActivity, 0);
                        LiveHelper.logout();
                        AppCacheBean.saveString("live_info", "");
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create();
            }
        });

        // 清除缓存
        findViewById(R.id.ll_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(arg0.getContext());
                builder.setMessage(getString(R.string.clear_cache_alert), 18);
                builder.setTitle(null, 0);
                builder.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The work runs off the UI thread, and the outcome comes back later as
                        // message 143.
                        clearAppCache();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create();
            }
        });

        // 账号管理
        manageCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened through ActivityStack instead of startActivity plus Anim.in.
                ActivityStack.startActivity(SettingActivity.this, AccountSecurityActivity.class);
            }
        });
        // 关于我们
        aboutUsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // 显示提示
        versionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncData();
            }
        });

        // 反馈界面
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.startActivity(mActivity, FeedBackActivity.class);
            }
        });

        // 聊天设置
        chatSettingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SettingActivity.this, ChatSettingAct.class);
                startActivity(intent);
                Anim.in(SettingActivity.this);
            }
        });

        // 清除所有聊天记录
        clearMessageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final PopupWindowCommon pwc = new PopupWindowCommon(SettingActivity.this, arg0, "确定要删除所有记录", getString(R.string.action_ok), getString(R.string.cancel));
                // The first button confirms: every stored ReceivedMessage row is removed through
                // DbHelper and a toast reports success. The second button does nothing.
                pwc.setOnPopupWindowClickListener(new PopupWindowCommon.OnPopupWindowClickListener() {
                    @Override
                    public void firstButtonClick() {
                        DbHelper.getInstance().removeAll(ReceivedMessage.class);
                        Toast.makeText(getApplicationContext(), "清除成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void secondButtonClick() {
                    }
                });
            }
        });

        // 多语言设置
        languageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SettingActivity.this, SelectLanguageAct.class);
                startActivity(intent);
                Anim.in(SettingActivity.this);
            }
        });
        /**
         * 消息推送
         */
        messageManageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent messageIntent = new Intent(SettingActivity.this, MessageSettingAct.class);
                startActivity(messageIntent);
                Anim.in(SettingActivity.this);
            }
        });

        /**
         * 关于M信
         */
        aboutMseekLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SettingActivity.this, ActivityAboutMseek.class);
                // Only a non-empty versionData is attached, so the About screen gets no extra at
                // all when nothing was loaded.
                if (!TextUtils.isEmpty(versionData)) {
                    intent.putExtra("versionData", versionData);
                }
                startActivity(intent);
                Anim.in(SettingActivity.this);
            }
        });
    }

    @Override
    protected void findViewByids() {
        // Created here, before any listener exists. The no-argument Handler constructor binds it
        // to the Looper of the calling thread, and handleMessage runs there and updates views.
        handler = new MessageHandler(this);

        privacyManageLayout = (RelativeLayout) findViewById(R.id.rl_privacy_manage);
        versionLayout = (RelativeLayout) findViewById(R.id.rl_version_name);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
        manageCountLayout = (RelativeLayout) findViewById(R.id.ll_manage_count);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.rl_about_us);
        blacklistLayout = (RelativeLayout) findViewById(R.id.rl_blacklist);

        receiveNewCountBox = (CheckBox) findViewById(R.id.cb_receive_new_count);
        autoPlayLayout = (RelativeLayout) findViewById(R.id.rl_auto_play_inwifi);
        autoPlayBox = (CheckBox) findViewById(R.id.cb_auto_play_inwifi);
        clearMessageLayout = (RelativeLayout) findViewById(R.id.rl_clear_message);
        chatSettingLayout = (RelativeLayout) findViewById(R.id.rl_message_chat);
        languageLayout = (RelativeLayout) findViewById(R.id.rl_language);

        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
        versionNameText = (TextView) findViewById(R.id.tv_version_name);
        titleCenterText = (TextView) findViewById(R.id.tv_title_center);
        backButton = (ImageView) findViewById(R.id.iv_back);

        messageManageLayout = (RelativeLayout) findViewById(R.id.rl_message_manage);

        aboutMseekLayout = (RelativeLayout) findViewById(R.id.rl_about_mseek);
        helpLayout = (RelativeLayout) findViewById(R.id.rl_help);
        versionTipsText = (TextView) findViewById(R.id.tv_version_tips);
    }

    private void initData() {
    }

    /**
     * Parses obj as JSON and mirrors its space flag in the checkbox. The tag stores the key and
     * the opposite value: space "1" leaves the box checked with tag {"space","0"}, and any other
     * value unchecks it with tag {"space","1"}. Malformed JSON or a missing key is swallowed and
     * leaves the box as it was.
     */
    private void updateSpaceSetting(Object obj) {
        String result = obj.toString();
        try {
            JSONObject map = new JSONObject(result);
            String space = map.getString("space");
            if (space.equals("1")) {
                receiveNewCountBox.setChecked(true);
                receiveNewCountBox.setTag(new String[]{"space", "0"});
            } else {
                receiveNewCountBox.setChecked(false);
                receiveNewCountBox.setTag(new String[]{"space", "1"});
            }
        } catch (Exception e) {
        }
    }

    class MessageHandler extends Handler {
        /**
         * The context argument is not stored.
         */
        public MessageHandler(Context context) {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case spaceMessageWhat:
                    updateSpaceSetting(msg.obj);
                    break;
                // Version results are handled only when arg1 is 1. obj must then be a JSONObject,
                // and the result is treated as a user-initiated check.
                case versionMessageWhat:
                    if (msg.arg1 == 1) {
                        JSONObject obj = (JSONObject) msg.obj;
                        handleVersionInfo(obj, true);
                    }
                    break;
                // Cache-clear result from clearAppCache: arg1 1 means success and 0 means
                // failure. The cache size text is refreshed either way.
                case 143:
                    if (msg.arg1 == 1) {
                        Toast.makeText(SettingActivity.this, "清理成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SettingActivity.this, "清理失败", Toast.LENGTH_SHORT).show();
                    }
                    showCacheAndVersion();
                    break;

                // Any other what code is ignored.
                default:
                    break;
            }
        }
    }

    /**
     * Clears the cache on a new thread and posts what 143 to the handler on both paths. arg1 is 1
     * after a normal return, or 0 if clearing threw.
     */
    public void clearAppCache() {
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 143;
                try {
                    UnitSociax tool = new UnitSociax(SettingActivity.this);
                    tool.clearAppCache();
                    msg.arg1 = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.arg1 = 0;
                }
                // Sent from the worker thread; the handler moves the toast and the text refresh
                // onto its own thread.
                handler.sendMessage(msg);
            }
        }.start();
    }

    private void syncData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();

    }

    /**
     * With isClick false the result is silent, except that the update hint becomes visible when a
     * newer code is known; this path never hides the hint. With isClick true and an installed code
     * of 5, a latestVersionCode of 7 shows the update dialog with updateMessage. A
     * latestVersionCode of 5 instead shows a toast saying the app is current.
     */
    private void handleVersionInfo(JSONObject obj, boolean isClick) {
        int versionCode = MyUtils.getVersionCode(this);
        if (!isClick) {
            if (latestVersionCode > versionCode) {
                versionTipsText.setVisibility(View.VISIBLE);
            }
        } else if (latestVersionCode > versionCode) {
            // 如果是点击则提示
            showUpdateDialog(getString(R.string.version_updates), updateMessage);
        } else {
            ToastsUtils.ShowToastString(this, getString(R.string.is_latest_version));
        }
    }

    /**
     * Builds and shows a standard AlertDialog with the launcher icon. Each button only logs a
     * marker string, and either click closes the dialog.
     */
    private void showUpdateDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon_launcher);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton(getString(R.string.update_now),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.log("yes");
                    }
                });
        builder.setNegativeButton(getString(R.string.update_later),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.log("no");
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        finish();
        Anim.exit(this);
        super.onBackPressed();
    }
}
