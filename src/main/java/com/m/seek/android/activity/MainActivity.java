/*
 * Main tabbed home screen shown after login, hosting four fragments in a pager that cannot be
 * swiped and is switched only by the bottom bar. init registers a push alias, marks stored
 * received messages with status 2, registers this activity on EventBus, starts socket login,
 * checks cached version info for an update dialog and starts a one-shot location request. EventBus
 * handlers on the main thread redraw the message, contacts and feed badges, open or reject voice
 * calls and handle forced logout. onResume checks the clipboard for a new WeChat article link and,
 * if one is found, fetches it and offers a paste bar that opens the collect screen. EventBus
 * registration made in init is undone in onDestroy, and the location client is released after the
 * first good fix or on destroy.
 */
package com.m.seek.android.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CoordinateConverter;
import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.activity.chat.CallingActivity;
import com.m.seek.android.activity.fragment.ContactsFragment;
import com.m.seek.android.activity.fragment.DiscoverFragment;
import com.m.seek.android.activity.fragment.MxinFragment;
import com.m.seek.android.activity.fragment.MyFragment;
import com.m.seek.android.activity.m_circle.EditCollectPasteActivity;
import com.m.seek.android.activity.start.StartActivity;
import com.m.seek.android.adapters.MainFragPageAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.chat.ChatManager;
import com.m.seek.android.chat.SocketManager;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.chat.attach.VoiceCallMessageAttach;
import com.m.seek.android.model.chat.send.VoiceCallMessageSend;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.model.eventbus.ChatRoomBusBean;
import com.m.seek.android.model.eventbus.ContactsBusBean;
import com.m.seek.android.model.eventbus.NewFeedBusBean;
import com.m.seek.android.model.eventbus.NewFriendBusBean;
import com.m.seek.android.model.eventbus.NewGroupBusBean;
import com.m.seek.android.model.eventbus.OutLoginEvent;
import com.m.seek.android.model.eventbus.VoiceCallBusBean;
import com.m.seek.android.model.login.WelcomeBean;
import com.m.seek.android.service.UpdateVersionService;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.MyUtils;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.helper.LiveHelper;
import com.m.seek.android.views.BadgeView;
import com.m.seek.android.views.ViewPagerView;
import com.m.seek.android.views.dialog.AlertDialogView;
import com.quadavio.library.manager.ActivityStackManager;
import com.quadavio.library.task.TaskExecutor;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.http.callback.RequestCallback;
import com.quadavio.library.util.AppUtils;
import com.quadavio.library.util.LogUtils;
import com.quadavio.library.utils.SPUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements AMapLocationListener {
    /**
     * Index of the visible pager page, 0 to 3, matching the order fragments are added in
     * initFragments; each bottom-bar click handler sets it before moving the pager.
     */
    public int currentTab = 0;
    private static final String startActivityName = StartActivity.class.getName();
    private ViewPagerView viewPager;
    /**
     * Filled once by initFragments; list position is the tab index used by currentTab and the
     * bottom-bar handlers.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private MainFragPageAdapter pageAdapter;
    private MxinFragment mxinFragment = null;
    private ContactsFragment contactsFragment = null;
    private DiscoverFragment discoverFragment = null;
    private MyFragment myFragment = null;
    private RadioGroup bottomGroup;
    private RadioButton radioOne, radioTwo, radioActivity, radioThree;
    /**
     * Time in milliseconds of the back press that last showed the exit hint; starting at 0 makes
     * the first press always show the hint, since now minus 0 exceeds 2000.
     */
    private long lastBackPressTime = 0;
    private AlertDialogView updateDialog;
    /**
     * Last clipboard text already handled; checkClipboard reloads it from the cache on every call,
     * so the cached value, not this static, decides whether a link is new.
     */
    private static String cachedClipboardUrl = "";
    /**
     * Keeps its previous value when the clipboard currently holds no text, so the comparison and
     * prefix checks in checkClipboard always get a non-null string.
     */
    private String clipboardText = "";
    private String shareTitle = "";
    private String shareUrl = "";
    private RelativeLayout pasteLayout;
    private ImageView pasteImage, pasteCloseImage;
    private TextView pasteContent, pasteOkText;

    /**
     * Created in startLocation and set back to null after the first successful fix or in
     * onDestroy; the null checks in both places keep it from being released twice.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Default coordinates kept only until onLocationChanged overwrites both with a successful fix.
     */
    private double longitude = 23.117055306224895;
    private double latitude = 113.2759952545166;
    private RelativeLayout allLayout;
    private LinearLayout containerLayout;
    private LinearLayout bottomBarLayout;
    private FrameLayout bottomMessageLayout;
    private BadgeView messageBadge;
    private FrameLayout bottomContactLayout;
    private BadgeView friendBadge;
    private FrameLayout bottomFindLayout;
    private BadgeView weibaBadge;
    private FrameLayout bottomMyLayout;
    /**
     * Static, so other classes can reach the red dot view; each new MainActivity replaces the
     * reference in findViewByids.
     */
    public static TextView redDotView;
    private RelativeLayout pasteLongLayout;
    private RelativeLayout pasteDialogLayout;
    private TextView pasteDialogTitle;
    private ImageView pasteDialogImage;
    private TextView pasteDialogContent;
    private TextView pasteDialogOkText;
    private ImageView pasteDialogCloseImage;

    @Override
    public int getContentViewId() {
        return R.layout.act_main;
    }

    @Override
    protected void findViewByids() {
        // Binds every view field; this must finish before initListener and init run, because both
        // dereference these fields without null checks.
        viewPager = findViewById(R.id.vp_viewpager);
        bottomGroup = findViewById(R.id.rgroup_bottom);
        radioOne = findViewById(R.id.rbtn_one);
        radioTwo = findViewById(R.id.rbtn_two);
        radioActivity = findViewById(R.id.rbtn_activity);
        radioThree = findViewById(R.id.rbtn_three);

        pasteLayout = findViewById(R.id.rl_paste);
        pasteImage = findViewById(R.id.iv_paste);
        pasteCloseImage = findViewById(R.id.iv_paste_close);
        pasteContent = findViewById(R.id.tv_paste_content);
        pasteOkText = findViewById(R.id.tv_paste_ok);
        allLayout = findViewById(R.id.rl_all);
        containerLayout = findViewById(R.id.ll_container);
        viewPager = findViewById(R.id.vp_viewpager);
        bottomBarLayout = findViewById(R.id.lay_botton_bar);

        bottomMessageLayout = findViewById(R.id.fl_bottom_message);
        messageBadge = findViewById(R.id.badgeMessage);

        bottomContactLayout = findViewById(R.id.fl_bottom_contact);
        friendBadge = findViewById(R.id.badgeFriend);


        bottomFindLayout = findViewById(R.id.fl_bottom_find);
        weibaBadge = findViewById(R.id.badgeWeiba);

        bottomMyLayout = findViewById(R.id.fl_bottom_my);

        // Assigning the static field here means the latest created MainActivity owns the red dot
        // reference.
        redDotView = findViewById(R.id.tv_red);
        pasteLongLayout = findViewById(R.id.rl_paste_long);
        pasteDialogLayout = findViewById(R.id.rl_paste_dialog);
        pasteDialogTitle = findViewById(R.id.tv_paste_title);//微信文章
        // Uses the same ids as pasteImage, pasteContent, pasteOkText and pasteCloseImage above, so
        // each of these dialog fields points at the same view instance as its paste counterpart.
        pasteDialogImage = findViewById(R.id.iv_paste);//文章图标
        pasteDialogContent = findViewById(R.id.tv_paste_content);//文章描述内容
        pasteDialogOkText = findViewById(R.id.tv_paste_ok);
        pasteDialogCloseImage = findViewById(R.id.iv_paste_close);//关闭

    }

    @Override
    protected void initListener() {
        // Each of the four tab handlers checks only its own radio button, unchecks the other
        // three, stores the index and moves the pager; indices 0 to 3 must stay in line with the
        // fragment order in initFragments.
        bottomMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioOne.setChecked(true);
                radioTwo.setChecked(false);
                radioActivity.setChecked(false);
                radioThree.setChecked(false);
                currentTab = 0;

                viewPager.setCurrentItem(currentTab);
            }
        });
        bottomContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioOne.setChecked(false);
                radioTwo.setChecked(true);
                radioActivity.setChecked(false);
                radioThree.setChecked(false);
                currentTab = 1;

                viewPager.setCurrentItem(currentTab);
            }
        });

        bottomFindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioOne.setChecked(false);
                radioTwo.setChecked(false);
                radioActivity.setChecked(true);
                radioThree.setChecked(false);
                currentTab = 2;

                viewPager.setCurrentItem(currentTab);

            }
        });

        bottomMyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioOne.setChecked(false);
                radioTwo.setChecked(false);
                radioActivity.setChecked(false);
                radioThree.setChecked(true);

                currentTab = 3;

                viewPager.setCurrentItem(currentTab);

            }
        });


    }


    @Override
    protected void init(Bundle savedInstanceState) {
        /************阿里云********/
        CloudPushService pushService = PushServiceFactory.getCloudPushService();

        // getUid is compared numerically elsewhere, so String.valueOf gives its decimal text; the
        // alias is registered only when that text is not "-1".
        String uid = String.valueOf(SessionManager.getInstance().getUid());
        if (uid != null && !"-1".equals(uid)) {
            //设置别名
            pushService.addAlias(uid, new CommonCallback() {
                // The push alias callbacks only log the result; a failed registration is not
                // retried here.
                @Override
                public void onSuccess(String s) {
                    Log.i("aliyun:", "别名注册成功");
                }

                @Override
                public void onFailed(String s, String s1) {
                    Log.i("aliyun:", "失败：" + s + "_" + s1);
                }
            });

        }
        /************阿里云********/


        //登录之后，把未读消息全设置成已读
        List<ReceivedMessage> receiveChatList = ReceivedMessage.query(SessionManager.getInstance().getUid() + "");
        // Each stored message for this user gets status 2 and is saved one by one; a null or empty
        // query result skips the loop.
        if (receiveChatList != null && receiveChatList.size() > 0) {
            for (int i = 0; i < receiveChatList.size(); i++) {
                ReceivedMessage receivedMessage = receiveChatList.get(i);
                receivedMessage.setStatus(2);
                receivedMessage.save();
            }
        }

        // Registered before the pager, socket login and badges are set up, so events those steps
        // post reach the subscribers below; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // ttvTitle comes from BaseActivity; hiding it leaves the bottom-bar layout without a title
        // bar.
        ttvTitle.setVisibility(View.GONE);
        initFragments();

        // The adapter reads the fragments list, so initFragments must run on the line above first
        // or the pager would have no pages.
        pageAdapter = new MainFragPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pageAdapter);
        // Turning off swiping leaves the bottom-bar click handlers as the way this class changes
        // pages.
        viewPager.setScrollable(false);
        // With four pages and a limit of 4, every fragment stays attached, so switching tabs does
        // not recreate them or lose their state.
        viewPager.setOffscreenPageLimit(4);
        SocketManager.initLogin();
        ChatManager.getChatRoomSetting();

        // Created before checkVersion because showUpdateDialog calls show on this field directly.
        updateDialog = new AlertDialogView(this, R.layout.update_vercode_dialog);

        checkVersion();

        // Draws the unread message badge once at startup; later changes arrive through the
        // ChatRoomBusBean handler.
        refreshMessageBadge();

        startLocation();
    }

    /**
     * 处理红点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatRoomBusBean bean) {
        if (bean != null) {
            refreshMessageBadge();
        }
    }

    private void refreshMessageBadge() {
        // The count is queried from the database each time rather than kept as a running total, so
        // repeated events cannot drift the badge; the same number is pushed to the launcher icon
        // badge.
        int unReadNum = ReceivedMessage.queryUnReadNum(SessionManager.getInstance().getUid() + "");

        messageBadge.setBadgeCount(unReadNum);

        //桌面红点
        ShortcutBadger.applyCount(mActivity, unReadNum);
    }

    private void checkVersion() {
        // Version info is cached without a user key; if nothing is cached, parsing yields null and
        // no dialog appears.
        WelcomeBean.VersionBean versionBean = JSON.parseObject(AppCacheBean.getStringNoUser("version_information"), WelcomeBean.VersionBean.class);
        if (versionBean != null) {
            // old_vercode holds the server version the user last postponed; when absent it
            // defaults to the installed version code. Example: installed 10, server 12, nothing
            // saved, so 12 > 10 shows the dialog; after "later" saves 12, the next start compares
            // 12 > 12 and stays quiet until the server reports a higher code.
            int savedVerCode = SPUtils.getInt("old_vercode", AppUtils.getVersionCode(MyApplication.instance));
            // A verCode that is not a plain integer makes Integer.parseInt throw
            // NumberFormatException here.
            int serverVerCode = Integer.parseInt(versionBean.getVerCode());
            if (serverVerCode > savedVerCode) {
                showUpdateDialog(AppUtils.getVersionCode(MyApplication.instance), versionBean);
            }
        }
    }

    /**
     * 处理授权的回调
     *
     * @param requestCode  请求码
     * @param permissions  具体哪一个权限
     * @param grantResults 权限的授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 222 is the request code sent by the update button's permission request; only a denial is
        // handled, with a toast, and a grant does nothing here, so the download starts on the
        // user's next tap.
        switch (requestCode) {
            case 222:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(mActivity, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    //升级对话框
    private void showUpdateDialog(int verCode, final WelcomeBean.VersionBean versionBean) {
        // verCode is the installed version code passed by checkVersion and is compared against the
        // server's force version to decide whether the user may postpone.
        updateDialog.show();
        final TextView tv_version = (TextView) updateDialog.findViewById(R.id.tv_version);
        final TextView tv_context = (TextView) updateDialog.findViewById(R.id.update_context);
        final TextView tv_update_later = (TextView) updateDialog.findViewById(R.id.update_later);
        final TextView tv_update_now = (TextView) updateDialog.findViewById(R.id.update_now);
        final View view = updateDialog.findViewById(R.id.view);
        final int forceVerCode = Integer.parseInt(versionBean.getForce_verCode());

        // Installed code at or below the force code hides the later button and its divider,
        // leaving only update. Example: force 11 and installed 10 hides them; installed 12 shows
        // them.
        if (verCode <= forceVerCode) {
            tv_update_later.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {
            tv_update_later.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }

        tv_version.setText(getString(R.string.version) + ":" + versionBean.getVerName());
        tv_context.setText(versionBean.getVerContent());

        tv_update_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving the server's code makes checkVersion skip the dialog until a newer server
                // version appears.
                SPUtils.putInt("old_vercode", Integer.parseInt(versionBean.getVerCode()));
                updateDialog.dismiss();
            }
        });


        tv_update_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From Android M onward storage access is a runtime permission; when it is
                // missing, read and write are both requested with code 222 instead of starting the
                // download.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    int permissonResult = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (permissonResult != PackageManager.PERMISSION_GRANTED) { //不允许
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 222);
                    } else {
                        startUpdate();
                    }
                } else {
                    startUpdate();
                }


            }

            // Passes the download URL and server version code to UpdateVersionService and binds
            // with BIND_AUTO_CREATE, which creates the service if it is not running; both branches
            // set isShowNotify to false and attach the same listener.
            private void startUpdate() {
                Intent it = new Intent(MainActivity.this, UpdateVersionService.class);
                it.putExtra("downloadUrl", versionBean.getVerDownUrl());
                it.putExtra("verCode", Integer.parseInt(versionBean.getVerCode()));
                if (verCode > forceVerCode) {
                    it.putExtra("isShowNotify", false);
                    bindService(it, new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            // The binder is cast to the service's LocalBinder, so this works only
                            // while the service runs in this process and returns that binder type.
                            final UpdateVersionService.LocalBinder localBinder = (UpdateVersionService.LocalBinder) service;
                            UpdateVersionService updateVersionService = localBinder.getService();
                            updateVersionService.setListener(new UpdateVersionService.DownloadListener() {
                                @Override
                                public void onProgress(int progress) {
                                    // Progress is shown on the update button itself, for example
                                    // "update_now text   45%" when progress is 45.
                                    tv_update_now.setText(getString(R.string.update_now) + "   " + progress + "%");
                                }

                                @Override
                                public void onFinished() {
                                    tv_update_now.setText(getString(R.string.complete_and_clicked));
                                    // Replacing the click listener makes the next tap install the
                                    // downloaded package instead of starting the download again.
                                    tv_update_now.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            localBinder.getService().installDownloadedApk();
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            name.getClassName();
                        }
                    }, Context.BIND_AUTO_CREATE);

                } else {
                    it.putExtra("isShowNotify", false);
                    bindService(it, new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            final UpdateVersionService.LocalBinder localBinder = (UpdateVersionService.LocalBinder) service;
                            UpdateVersionService updateVersionService = localBinder.getService();
                            updateVersionService.setListener(new UpdateVersionService.DownloadListener() {
                                @Override
                                public void onProgress(int progress) {
                                    tv_update_now.setText(getString(R.string.update_now) + "   " + progress + "%");
                                }

                                @Override
                                public void onFinished() {
                                    tv_update_now.setText(getString(R.string.complete_and_clicked));
                                    tv_update_now.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            localBinder.getService().installDownloadedApk();
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            name.getClassName();
                        }
                    }, Context.BIND_AUTO_CREATE);
                }
            }
        });
    }


    /**
     * Order here fixes the tab indices: 0 messages, 1 contacts, 2 discover, 3 my. It is called
     * once from init; a second call would append four more fragments to the same list.
     */
    private List<Fragment> initFragments() {

        mxinFragment = MxinFragment.newInstance();

        contactsFragment = ContactsFragment.newInstance();

        discoverFragment = DiscoverFragment.newInstance();

        myFragment = MyFragment.newInstance();

        fragments.add(mxinFragment);
        fragments.add(contactsFragment);
        fragments.add(discoverFragment);
        fragments.add(myFragment);

        return fragments;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceCallBusBean busBean) {
        // Type 0 is an incoming one-to-one call and type 2 opens the calling screen with type 0;
        // any other type is ignored, and a null busBean would throw here.
        if (busBean.getType() == 0) {//1v1语音
            ReceivedMessage vcSignal = com.alibaba.fastjson.JSONObject.parseObject(busBean.value, ReceivedMessage.class);
            // Busy means the calling screen is already in front; the caller's room then gets a
            // hang-up message instead of a second calling screen.
            if (isActivityRunning(CallingActivity.class, this)) {//忙
                sendHangUpMessage(vcSignal.getList_id());
            } else {
                Intent intent = new Intent(mActivity, CallingActivity.class);
                // Type 1 together with room_id, to_name and to_face are the extras CallingActivity
                // reads; the caller's name and avatar come from the parsed signal.
                intent.putExtra("type", 1);
                intent.putExtra("room_id", vcSignal.getList_id());
                intent.putExtra("to_name", vcSignal.getFrom_uname());
                intent.putExtra("to_face", vcSignal.getFrom_avatar());
                startActivity(intent);
                Anim.in(mActivity);
            }

        } else if (busBean.getType() == 2) {
            Intent intent = new Intent(mActivity, CallingActivity.class);
            intent.putExtra("type", 0);
            ReceivedMessage vcSignal = com.alibaba.fastjson.JSONObject.parseObject(busBean.value, ReceivedMessage.class);
            intent.putExtra("room_id", vcSignal.getList_id());
            intent.putExtra("to_name", vcSignal.getFrom_uname());
            intent.putExtra("to_face", vcSignal.getFrom_avatar());
            startActivity(intent);
            Anim.in(mActivity);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OutLoginEvent event) {
        // Runs when the server forces logout: session teardown through MyUtils, a toast,
        // live-module logout, and then the cached live info is cleared by writing an empty string.
        MyUtils.outLogin(this);

        ToastsUtils.ShowToastString(mActivity, getString(R.string.out_login));

        LiveHelper.logout();

        AppCacheBean.saveString("live_info", "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewFeedBusBean bean) {
        try {
            // Feed posts from the current user are skipped; for others the unread counter goes up
            // by one, for example from 3 to 4, a have_new_MCircle broadcast is sent and the badge
            // redraws. A uid that cannot be parsed or any other exception is swallowed, leaving
            // the counter unchanged.
            if (Long.parseLong(bean.getUid()) != SessionManager.getInstance().getUid()) {//排除自己
                AppCacheBean.saveInt("unReadWeibo", AppCacheBean.getInt("unReadWeibo") + 1);
                AppCacheBean.saveString("unReadWeibo_img", bean.getAvatar());
                sendBroadcast(new Intent("have_new_MCircle"));
                refreshWeibaBadge();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Counts of zero or below are shown as 0, so a negative stored value never reaches the badge.
     */
    private void refreshWeibaBadge() {
        int unReadWeibo = AppCacheBean.getInt("unReadWeibo");
        String unReadWeibo_img = AppCacheBean.getString("unReadWeibo_img");

        if (unReadWeibo > 0) {
            weibaBadge.setBadgeCount(unReadWeibo);
        } else {
            weibaBadge.setBadgeCount(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewGroupBusBean bean) {
        if (bean != null) {
            // Counts are stored as strings under keys prefixed with the user id, which keeps them
            // per account; for example "2" becomes "3". Posting ContactsBusBean then makes the
            // handler below redraw the contacts badge.
            String old = AppCacheBean.getString(SessionManager.getInstance().getUid() + "newGroupNum", "0");
            AppCacheBean.saveString(SessionManager.getInstance().getUid() + "newGroupNum", Integer.parseInt(old) + 1 + "");
            EventBus.getDefault().post(new ContactsBusBean());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewFriendBusBean bean) {
        if (bean != null) {
            // Same pattern as the group counter, under its own key, so the two counts are kept
            // separately and summed only for display.
            String old = AppCacheBean.getString(SessionManager.getInstance().getUid() + "newFriendNumOne", "0");
            AppCacheBean.saveString(SessionManager.getInstance().getUid() + "newFriendNumOne", Integer.parseInt(old) + 1 + "");
            EventBus.getDefault().post(new ContactsBusBean());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactsBusBean bean) {
        // A missing key defaults to "0"; a stored value that is not numeric would make parseInt
        // throw.
        String newGroupNumText = AppCacheBean.getString(SessionManager.getInstance().getUid() + "newGroupNum", "0");
        String newFriendNumText = AppCacheBean.getString(SessionManager.getInstance().getUid() + "newFriendNumOne", "0");
        int newGroupNum = Integer.parseInt(newGroupNumText);
        int newFriendNum = Integer.parseInt(newFriendNumText);
        // Contacts badge shows new groups plus new friends; for example 3 groups and 2 friends
        // show 5.
        int sumNum = newGroupNum + newFriendNum;

        friendBadge.setBadgeCount(sumNum);
    }

    /**
     * Builds a voice_call message with a hang-up attachment and the busy text for the given room,
     * assigns its pack id and sends it over the shared socket.
     */
    private void sendHangUpMessage(String roomId) {
        VoiceCallMessageSend mSend = new VoiceCallMessageSend();
        VoiceCallMessageAttach vcAttach = new VoiceCallMessageAttach("voice_call_hang_up");
        mSend.setMessage_type("voice_call");
        mSend.setList_id(roomId);
        mSend.setAttach(vcAttach);
        mSend.setPackidValue();
        mSend.setContent(getString(R.string.is_busy));
        SocketManager.getInstance().sendMessage(mSend);
    }

    private boolean isActivityRunning(Class cls, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top activity of the most recent task is checked; the comparison uses the fully
        // qualified class name, so a calling screen further down the stack does not count as
        // running.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String packName = cn.getClassName();     //此处得到的packName为包名类名，如包名为com.example,类名为MainActivity，此处得到com.example.MainActivity
        return packName.equals(cls.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The clipboard is checked on every return to this screen, so a link copied in another app
        // is noticed when the user comes back; the feed badge also picks up counts changed
        // meanwhile.
        checkClipboard();
        refreshWeibaBadge();
    }

    //剪贴板中有新的微信文章链接时，请求成功后弹出收藏提示
    private void checkClipboard() {
        // A link is handled only when the clipboard text differs from the last handled URL in the
        // cache and starts with the WeChat article prefix over http or https.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cachedClipboardUrl = AppCacheBean.getStringNoUser("statuses_crawler_url");
        if (cmb.getText() != null) {
            clipboardText = cmb.getText().toString();
        }

        if (!TextUtils.equals(cachedClipboardUrl, clipboardText)) {
            cachedClipboardUrl = clipboardText;

            if (clipboardText.startsWith("http://mp.weixin.qq.com") || clipboardText.startsWith("https://mp.weixin.qq.com")) {
                LogUtils.log(clipboardText);
                // The URL is cached before the request is sent, so the same link is not fetched
                // again on later resumes even if this request fails.
                AppCacheBean.saveStringNoUser("statuses_crawler_url", clipboardText);
                // GET with no parameters; onError is empty, so a failed fetch shows nothing.
                HttpRequestUtil.get(mActivity, clipboardText, null, new RequestCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleContent((String) response, id);


                    }

                    public void handleContent(String content, int id) {

                        LogUtils.log(shareTitle + "   " + shareUrl + "    ");

                        // Only a non-empty response shows the bar; the view work is posted to the
                        // main thread before any view is touched, and the image and description
                        // are hidden, leaving title, OK and close.
                        if (!content.isEmpty()) {
                            TaskExecutor.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    pasteLayout.setVisibility(View.VISIBLE);
                                    pasteImage.setVisibility(View.GONE);
                                    pasteContent.setVisibility(View.GONE);
                                    pasteCloseImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            pasteLayout.setVisibility(View.GONE);
                                        }
                                    });

                                    pasteOkText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // The URL is read from clipboardText when OK is
                                            // tapped, not when the bar was shown, then converted
                                            // by MyUtils.getWeChatUrl and passed as h5url to the
                                            // collect screen.
                                            String h5url_base = clipboardText;
                                            LogUtils.log("h5url_base: " + h5url_base);

                                            try {
                                                URLEncoder.encode(clipboardText, "utf-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }

                                            if (!h5url_base.isEmpty()) {
                                                String wechatUrl = MyUtils.getWeChatUrl(h5url_base);

                                                Intent mIntent = new Intent(mActivity, EditCollectPasteActivity.class);

                                                mIntent.putExtra("h5url", wechatUrl);

                                                mActivity.startActivity(mIntent);
                                                pasteLayout.setVisibility(View.GONE);
                                            }
                                        }
                                    });

                                }
                            });


                        }
                    }
                });
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in init; the location client is released here only if no
        // successful fix has already released it.
        EventBus.getDefault().unregister(this);
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }


    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. Example: a press at 10000 shows the hint; a press at
        // 11500 is 1500 later, so all activities finish and System.exit(0) ends the process.
        long time = System.currentTimeMillis();

        if (time - lastBackPressTime > 2000) {
            ToastsUtils.show(R.string.tip_double_click_exit);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            ActivityStackManager.getInstance().finishAll();
            System.exit(0);
        }
    }

    public void startLocation() {
        // Uses the application context, high-accuracy mode and a single fix, with this activity as
        // the listener; the client is released again in onLocationChanged.
        locationClient = new AMapLocationClient(mActivity.getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 is a successful fix; any other code leaves the cached coordinates and
            // the isChina flag unchanged.
            if (amapLocation.getErrorCode() == 0) {
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                CoordinateConverter converter = new CoordinateConverter(mActivity);
                // isChina is set from whether the converter reports map data available at these
                // coordinates, and the result is cached for other screens with the coordinates.
                if (converter.isAMapDataAvailable(latitude, longitude)) {
                    AppCacheBean.saveBoolean("isChina", true);
                } else {
                    AppCacheBean.saveBoolean("isChina", false);
                }
                AppCacheBean.saveDouble("my_lng", longitude);
                AppCacheBean.saveDouble("my_lat", latitude);
                // After the first successful fix the client is released and nulled, so onDestroy's
                // null check skips a second release.
                if (locationClient != null) {
                    locationClient.onDestroy();
                    locationClient = null;
                    locationOption = null;
                }
            } else {
                String errText = "定位失败:" + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
            }
        }
    }
}
