/*
 * Shows another user's profile: name, remark, intro, area, inviter, avatar, up to four photos, and
 * follow, friend and blacklist state. It also drives the actions on that profile. loadData reads
 * the intent, shows any cached UserHomeInfoBean at once, then loadUserInfo fetches a fresh copy
 * and passes it to setUserHeadInfo, which redraws every part of the screen. The shared field
 * userInfo is the single current profile that all click handlers, the presenter callbacks and
 * deleteFriend read and change. Later changes come through the IUserHomeView callbacks from
 * UserHomePresenter, the remark editor's result, and EventBus messages.
 */
package com.m.seek.android.activity.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.activity.chat.AdvancedGroupActivity;
import com.m.seek.android.activity.chat.addfriend.AddFriendAuditAct;
import com.m.seek.android.presenter.UserHomePresenter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.chat.ChatManager;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.IUserHomeView;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.model.eventbus.MyEventBus;
import com.m.seek.android.model.login.PhotoBean;
import com.m.seek.android.model.user.UserHomeInfoBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.utils.PhotoFullScreenFunction;
import com.m.seek.android.utils.TitleUtil;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.ScrollChangeScrollView;
import com.m.seek.android.views.dialog.AlertDialogView;
import com.m.seek.android.views.dialog.SmallDialog;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.glide.GlideApp;
import com.quadavio.library.glide.RoundedCornerTransform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc   : 用户资料主页
 */

public class UserInfoActivity extends BaseActivity implements IUserHomeView {
    /**
     * The back arrow; its click finishes the screen with the exit animation, as a system back
     * press does.
     */
    private ImageView backButton;
    private TextView      titleView;//顶部title
    private Dialog dialog = null;
    private AlertDialog.Builder dialogBuilder = null;
    private Button noAuthorityButton;


    private int roomId;
    private SmallDialog loadingDialog;
    private AlertDialogView optionsDialog;
    private LinearLayout blackLayout;
    private LinearLayout reportLayout;
    private TextView blackText;
    private RelativeLayout popLayout;
    private BGARefreshLayout refreshLayout;
    private ScrollChangeScrollView scrollView;
    private MyApplication app;


    /**
     * Cached answer to whether this user may be messaged: "INIT" until the server is asked, then
     * "YES" or "NO" from setUserMessagePower. Once set, the action button stops asking the server.
     */
    protected String messagePowerState = "INIT";

    @Override
    public int getContentViewId() {
        return R.layout.activity_user_home_temp;
    }

    /**
     * Registers with EventBus here, and onDestroy unregisters, so onMoonEvent2 only receives
     * events while the screen exists. The profile load starts last, after the refresh header is
     * set up.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.GONE);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(UserInfoActivity.this, false));
        EventBus.getDefault().register(this);
        loadData();
    }

    private TextView uploadFaceText;//显示名称
    private ImageView faceImage;//头像
    private TextView areaText;//地址
    private TextView introText;//签名
    private LinearLayout uploadFaceLayout;//名字容器 用户资料页面容器
    private LinearLayout albumLayout;//相册容器
    private LinearLayout remarkLayout;//备注容器
    private TextView remarkText;//备注名

    private LinearLayout inviteLayout;
    private TextView inviteText;

    @Override
    protected void findViewByids() {
        backButton = findViewById(R.id.iv_back);
        imMenu = findViewById(R.id.im_menu);
        followButton = findViewById(R.id.image_add);
        faceImage = findViewById(R.id.tv_face);
        uploadFaceText = findViewById(R.id.tv_uploadFace);//呢称
        remarkLayout = findViewById(R.id.li_remark);
        albumLayout = findViewById(R.id.ll_ablum);
        remarkText = findViewById(R.id.tv_remark);
        introText = findViewById(R.id.tv_intro);
        areaText = findViewById(R.id.tv_area);
        actionButton = findViewById(R.id.button);
        photoOne = findViewById(R.id.img_photo_one);
        photoTwo = findViewById(R.id.img_photo_two);
        photoThree = findViewById(R.id.img_photo_three);
        photoFour = findViewById(R.id.img_photo_four);
        photoLayout = findViewById(R.id.li_photo);
        noPicTips = findViewById(R.id.tv_tips_nopic);
        uploadFaceLayout = findViewById(R.id.ll_uploadFace);

        inviteLayout = findViewById(R.id.li_invite_info);
        inviteText = findViewById(R.id.tv_invite_user);

        presenter = new UserHomePresenter(this, this);
        loadingDialog = new SmallDialog(UserInfoActivity.this, getString(R.string.loading_more));
        loadingDialog.setCanceledOnTouchOutside(false);
        optionsDialog = new AlertDialogView(UserInfoActivity.this, R.layout.popwin_opt);
        View noAuthority = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_no_authority, null);
        dialogBuilder = new AlertDialog.Builder(UserInfoActivity.this);
        noAuthorityButton = noAuthority.findViewById(R.id.btn_no_authority);
        dialogBuilder.setView(noAuthority);
        titleView = ttvTitle.getTextView();
        refreshLayout = (BGARefreshLayout) findViewById(R.id.sv_mine);
        scrollView = (ScrollChangeScrollView) findViewById(R.id.sv_scrollview);
        // A minimum height of one full window keeps the refresh layout filling the screen when the
        // profile content is short.
        refreshLayout.setMinimumHeight(UnitSociax.getWindowHeight(this));
    }


    private ImageView photoOne;
    private ImageView photoTwo;
    private ImageView photoThree;
    private ImageView photoFour;
    private LinearLayout photoLayout;
    private TextView noPicTips;
    private TextView actionButton;

    private int userId;
    private int infoType;
    private TextView followButton;
    private ImageView imMenu;
    private UserHomePresenter presenter;
    private UserHomeInfoBean   userInfo;

    @Override
    protected void initListener() {
        uploadFaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // userId is the id this screen was opened for, so it is usable before any profile
                // has loaded.
                bundle.putInt("uid", userId);
                ActivityStack.startActivity(UserInfoActivity.this,
                        UserHomeActivity.class, bundle);
            }
        });
        remarkLayout.setOnClickListener(new View.OnClickListener() {
            // Opens the editor for the remark with request code 122, which onActivityResult
            // matches to write the returned text back. It passes the remark as shown on screen,
            // not the value stored in userInfo.
            @Override
            public void onClick(View v) {
                EditInfoActivity.title = getString(R.string.revise_remark);
                Intent reviseRemark = new Intent(mActivity, EditInfoActivity.class);
                reviseRemark.putExtra("remark", remarkText.getText().toString() + "");
                reviseRemark.putExtra("uid", userInfo.getUid() + "");
                reviseRemark.putExtra("type", 1240);
                startActivityForResult(reviseRemark, 122);
                Anim.in(mActivity);
            }
        });
        albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(mActivity,
                        UserHomeActivity.class);
                newIntent.putExtra("uid", userId);
                startActivity(newIntent);
                Anim.in(mActivity);
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            // The button's label decides the action. If it reads the add-friend text, it opens the
            // friend request screen with the current user's name. Otherwise it opens a chat when
            // messagePowerState is "YES", warns when it is "NO", or asks the presenter on the
            // first tap. setUserMessagePower then records the answer and opens the chat itself
            // when allowed.
            @Override
            public void onClick(View v) {
                if (actionButton.getText().equals(
                        getString(R.string.add_friend_chat))) {
                    Intent intent = new Intent(mActivity, AddFriendAuditAct.class);
                    intent.putExtra("name", UserDBBean.queryMySelf().getUname());
                    intent.putExtra("uid", userId);
                    startActivity(intent);
                    Anim.in(mActivity);
                } else {
                    if (messagePowerState
                            .equals("YES")) {
                        ChatManager.creatSingleChat(userInfo.getUid(), mActivity);
                    } else if (messagePowerState
                            .equals("NO")) {
                        Toast.makeText(UserInfoActivity.this, getString(R.string.no_chat_to_ta), Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog stays up until setUserMessagePower dismisses it.
                        loadingDialog.show();
                        presenter.checkMessagePower(userId);
                    }
                }
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //取消关注，关注
                presenter.toggleFollow(userInfo);
                if (userInfo.isFollowed()) {
                    userInfo.setIsFollowed(false);
                } else {
                    userInfo.setIsFollowed(true);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(UserInfoActivity.this);
            }
        });
        imMenu.setOnClickListener(new View.OnClickListener() {
            // The options dialog's views are looked up and their listeners set on every opening.
            // blackText is kept in a field so setUserBlackList can change its label later. Until
            // the menu has been opened once it stays null, which is why that method checks it.
            @Override
            public void onClick(View v) {
                optionsDialog.show();
                LinearLayout deleteLayout = (LinearLayout) optionsDialog.findViewById(R.id.tv_delete);
                blackText = (TextView) optionsDialog.findViewById(R.id.tv_black);
                blackLayout = optionsDialog.findViewById(R.id.li_black);
                reportLayout = optionsDialog.findViewById(R.id.tv_report);
                popLayout = optionsDialog.findViewById(R.id.rl_pop);
                TextView cancelText = (TextView) optionsDialog.findViewById(R.id.tv_cancel);

                // A profile whose is_friend is the string "0" gets no delete entry. Any other
                // value, including null, leaves it visible.
                if ("0".equals(userInfo.getIs_friend())) {
                    deleteLayout.setVisibility(View.GONE);
                }

                deleteLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteFriend();
                        optionsDialog.dismiss();
                    }
                });

                int preStringAdd;
                // The entry's label follows the current blacklist flag, so the menu offers to add
                // or remove the block.
                if (!userInfo.is_in_blacklist()) {
                    preStringAdd = R.string.blacklist;
                } else {
                    preStringAdd = R.string.unlockblack;
                }
                blackText.setText(preStringAdd);
                blackLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.toggleBlacklist(userInfo);
                        optionsDialog.dismiss();
                    }
                });
                reportLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The report screen is opened with type 2 and the profile's id as "duid".
                        Intent reportIntent = new Intent(UserInfoActivity.this, AdvancedGroupActivity.class);
                        reportIntent.putExtra("type", 2);
                        reportIntent.putExtra("duid", userId);
                        startActivity(reportIntent);
                        Anim.in(UserInfoActivity.this);
                        optionsDialog.dismiss();
                    }
                });
                popLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionsDialog.dismiss();
                    }
                });
                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionsDialog.dismiss();
                    }
                });
            }
        });

        // Hands the scroll view, the title's text view and the profile title string to TitleUtil,
        // which attaches a scroll listener to them.
        TitleUtil.addTitleScrollListener(scrollView, titleView, getString(R.string.user_info_xx));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化属性
     */
    private void loadData() {
        roomId = getIntent().getIntExtra("room_id", 0);
        userId = getIntent().getIntExtra("uid", (int) SessionManager.getInstance().getUid());
        infoType = getIntent().getIntExtra("type", -1);
        if (userId != -1) {
            userInfo = UserHomeInfoBean.query(String.valueOf(userId));
            if (userInfo != null) {
                setUserHeadInfo(userInfo);
            } else {
                userInfo = new UserHomeInfoBean();
                loadingDialog.show();
            }
            loadUserInfo();
        }
    }

    /**
     * Sends the unfriend request when a profile is present. Network errors are only logged, so the
     * screen stays as it was.
     */
    private void deleteFriend() {
        if (null != userInfo) {
            HttpRequestUtil.request(this,
                    AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=friend&act=del"),
                    new HashMap<String, String>() {
                        {
                            put("friend_uid", userInfo.getUid());
                        }
                    },
                    new JsonHttpCallBack<String>() {

                        @Override
                        public void onError(HttpError httpError) {
                            Log.e("UserInfoActivity", httpError.message);
                        }

                        @Override
                        public void onSuccess(String data, String body) {
                            handleDeleteResponse(data, body);
                        }

                        public void handleDeleteResponse(String data, String body) {
                            try {
                                // The result code is read from the body parsed as JSON; only code
                                // 0 counts as success, and anything else leaves the friend and the
                                // chat data as they are.
                                JSONObject result1 = new JSONObject(body);
                                int code = result1.getInt("code");
                                if (code == 0) {
                                    actionButton.setText(getString(R.string.add_friend_chat));
                                    //删除好友强制退出当前页面
                                    finish();
                                    long mine = SessionManager.getInstance()
                                            .getUid();
                                    // The stored contact row for the pair (current user, this
                                    // profile) is marked as no longer a friend.
                                    UserDBBean user = UserDBBean.query(String.valueOf(mine),
                                            userInfo.getUid());
                                    if (user != null) {
                                        user.setIs_friend(0);
                                        user.save();

                                    }
                                    Toast.makeText(UserInfoActivity.this,
                                            getResources().getString(R.string.successfully_delete),
                                            Toast.LENGTH_LONG).show();
                                    // When a private chat room with this user exists, its received
                                    // messages, its chat list item and the room record itself are
                                    // removed. This happens in that order, while roomInfoBean
                                    // still holds the list id the first two deletions need.
                                    RoomInfoBean roomInfoBean = RoomInfoBean.queryPrivite(userInfo.getUid());
                                    if (roomInfoBean != null) {
                                        ReceivedMessage.delete(roomInfoBean.getList_id(), String.valueOf(SessionManager.getInstance().getUid()));
                                        ChatItemBean.delete(ChatItemBean.query(String.valueOf(mine), roomInfoBean.getList_id()));
                                        DbHelper.getInstance().remove(roomInfoBean);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the profile in "simple" form. A non-zero roomId adds list_id to the request. Both
     * outcomes dismiss the loading dialog. A null bean on success leaves the screen unchanged.
     */
    private void loadUserInfo() {

        HttpRequestUtil.request(this, AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=info"), new HashMap<String, String>() {
            {
                put("uid", String.valueOf(userId));
                put("simple", "1");
                if (roomId != 0) {
                    put("list_id", String.valueOf(roomId));
                }
            }
        }, new JsonHttpCallBack<UserHomeInfoBean>() {
            @Override
            public void onSuccess(UserHomeInfoBean info, String body) {
                handleUserInfoResponse(info, body);
            }

            @Override
            public void onError(HttpError httpError) {
                ToastsUtils.show(httpError.getDisplayMessage());
                loadingDialog.dismiss();
            }

            public void handleUserInfoResponse(UserHomeInfoBean userInfo, String jsonResult) {
                loadingDialog.dismiss();
                if (userInfo != null) {
                    UserInfoActivity.this.setUserHeadInfo(userInfo);
                }
            }
        });
    }

    @Override
    public void setUserHeadInfo(final UserHomeInfoBean userInfoBean) {
        userInfo = userInfoBean;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fillUserInfo();
                loadAvatar();
                setUserFollow(-1, userInfoBean.isFollowed());
                showPhotos();
                // An empty or null is_friend counts as 0, the add-friend state. For example, "1"
                // parses to 1 and the button reads as send-message.
                int is_friend = TextUtils.isEmpty(userInfoBean.getIs_friend()) ? 0 : Integer.parseInt(userInfoBean.getIs_friend());
                updateFriendButton(is_friend);
                // This runs after updateFriendButton so that a blacklisted user's label replaces
                // the friend or message label. For a blacklisted user it also clears the follow flag.
                setUserBlackList(false, userInfoBean.is_in_blacklist());
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Any value other than 0 counts as a friend, so the button offers to send a message.
     */
    private void updateFriendButton(int is_friend) {
        if (is_friend == 0) {
            actionButton.setText(getString(R.string.add_friend_chat));
        } else {
            actionButton.setText(getString(R.string.send_message));
        }
    }

    private void showPhotos() {
        // With a null photo list nothing here changes, and the no-picture tip keeps whatever
        // visibility it had.
        app = (MyApplication) getApplicationContext();
        if (userInfo.getPhoto() != null) {
            List<PhotoBean> photo = userInfo.getPhoto();
            int windowsWidth = UnitSociax.getWindowWidth(this);
            int width = (windowsWidth - 35) / 4;
            // Each filled slot gets a fixed 55 dp square.
            int layoutSize = UnitSociax.dip2px(this, 55.0F);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(layoutSize, layoutSize);
            noPicTips.setVisibility(View.GONE);
            photoFour.setImageBitmap(null);
            // The list size picks how many of the four slots get images. Unused slots are cleared
            // so images from an earlier profile do not linger. For example, two photos fill slots
            // one and two, while slot three is cleared in the case and slot four before the
            // switch. Zero photos or more than four go to default, which hides the strip and shows
            // the no-picture tip.
            switch (photo.size()) {
                case 1: {
                    photoLayout.setVisibility(View.VISIBLE);
                    String url = photo.get(0).getImage_url();
                    UnitSociax.displayImage(url, photoOne);
                    photoOne.setLayoutParams(layoutParam);
                    photoTwo.setImageBitmap(null);
                    photoThree.setImageBitmap(null);
                    break;
                }
                case 2: {
                    photoLayout.setVisibility(View.VISIBLE);
                    UnitSociax.displayImage(photo.get(0).getImage_url(), photoOne);
                    UnitSociax.displayImage(photo.get(1).getImage_url(), photoTwo);
                    photoOne.setLayoutParams(layoutParam);
                    photoTwo.setLayoutParams(layoutParam);
                    photoThree.setImageBitmap(null);
                    break;
                }
                case 3: {
                    photoLayout.setVisibility(View.VISIBLE);
                    UnitSociax.displayImage(photo.get(0).getImage_url(), photoOne);
                    UnitSociax.displayImage(photo.get(1).getImage_url(), photoTwo);
                    UnitSociax.displayImage(photo.get(2).getImage_url(), photoThree);
                    photoOne.setLayoutParams(layoutParam);
                    photoTwo.setLayoutParams(layoutParam);
                    photoThree.setLayoutParams(layoutParam);
                    break;
                }
                case 4: {
                    photoLayout.setVisibility(View.VISIBLE);
                    UnitSociax.displayImage(photo.get(0).getImage_url(), photoOne);
                    UnitSociax.displayImage(photo.get(1).getImage_url(), photoTwo);
                    UnitSociax.displayImage(photo.get(2).getImage_url(), photoThree);
                    UnitSociax.displayImage(photo.get(3).getImage_url(), photoFour);
                    photoOne.setLayoutParams(layoutParam);
                    photoTwo.setLayoutParams(layoutParam);
                    photoThree.setLayoutParams(layoutParam);
                    photoFour.setLayoutParams(layoutParam);
                    break;
                }
                default: {
                    photoLayout.setVisibility(View.GONE);
                    noPicTips.setVisibility(View.VISIBLE);
                    photoOne.setImageBitmap(null);
                    photoTwo.setImageBitmap(null);
                    photoThree.setImageBitmap(null);
                    photoFour.setImageBitmap(null);
                    break;
                }
            }

            // The full list, not just the shown four, is handed to the full-screen photo helper.
            PhotoFullScreenFunction photoFullScreenFunction = new PhotoFullScreenFunction(this);
            photoFullScreenFunction.setUserInfoPhotoList(photo);
        }

    }

    @Override
    public void setUserFollow(int fansNum, boolean isFollow) {

        if (!isFollow) {
            followButton.setBackgroundResource(R.drawable.weibo_fav_bg);
            followButton.setText(R.string.fav_add_follow);
            followButton.setTextColor(Color.parseColor("#D0021B"));
        } else {
            followButton.setBackgroundResource(R.drawable.weibo_fav_bg);
            followButton.setText(R.string.fav_followed);
            followButton.setTextColor(Color.parseColor("#4a4a4a"));
        }
        Intent intent = new Intent();
        intent.putExtra("uid", userInfo.getUid());
        intent.putExtra("follow", userInfo.isFollowed() ? 1 : 0);
        intent.setAction("anxiniuhui.update_follow_user");
        sendBroadcast(intent);
    }

    @Override
    public void loadUserInfoComplete(final List<UserHomeInfoBean> userWeiboList) {
    }

    @Override
    public void setUserMessagePower(final int power) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (power == 1) {
                    messagePowerState = "NO";
                } else if (power == 0) {
                    messagePowerState = "YES";
                    ChatManager.creatSingleChat(userInfo.getUid(), mActivity);
                } else {
                    ToastsUtils.show("请求发送私信权限错误,请稍后重试");
                }
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void loadUserInfoError(String errorMessage) {
        ToastsUtils.ShowToastString(mActivity, errorMessage);
    }

    private void loadAvatar() {
        // Glide is bound to the application context, so the load is not tied to this activity's
        // lifecycle. The placeholder shows until the rounded avatar arrives.
        GlideApp.with(MyApplication.getInstance())
                .load(userInfo.getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_user)
                .transform(new RoundedCornerTransform(this))
                .dontAnimate()
                .into(faceImage);

    }

    private void fillUserInfo() {
        // An empty or null remark shows a hint instead.
        if (userInfo.getRemark() == null
                || userInfo.getRemark().equals("")) {
            remarkText.setText(getString(R.string.hint_no_remark));
        } else {
            remarkText.setText(userInfo.getRemark());
        }
        uploadFaceText.setText(userInfo.getUname());
        String intro = userInfo.getIntro();
        // A null intro, an empty one, the literal text "null", or the stored placeholder phrase
        // all show the shared empty-intro string.
        if (intro == null || intro.isEmpty() || intro.equals("null") || intro.equals("暂无简介")) {
            introText.setText(getString(R.string.empty_user_intro));
        } else {
            introText.setText(userInfo.getIntro());
        }
        String location = userInfo.getLocation();
        // An empty location leaves the area text as it was.
        if (location != null && !location.equals("")) {
            areaText.setText(location);
        }


        // The inviter row is only ever shown here, never hidden, so it stays visible once set.
        if (!TextUtils.isEmpty(userInfo.getInvite_user())) {
            inviteLayout.setVisibility(View.VISIBLE);
            inviteText.setText(userInfo.getInvite_user());
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 122:
                    String remark = data.getStringExtra("input");
                    remarkText.setText(remark);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setUserBlackList(boolean isShowToast, final boolean isInBlackList) {
        userInfo.setIs_in_blacklist(isInBlackList);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInBlackList) {
                    userInfo.setIsFollowed(false);
                    actionButton.setText(getString(R.string.in_blacklist));
                    actionButton.setTextColor(Color.parseColor("#333333"));
                    actionButton.setBackgroundResource(R.drawable.shape_login);
                    if (blackText != null) {
                        blackText.setText(R.string.unlockblack);
                    }
                    actionButton.setClickable(false);

                } else {
                    actionButton.setTextColor(Color.parseColor("#ffffff"));
                    actionButton.setBackgroundResource(R.drawable.shape_regist);
                    if (blackText != null) {
                        blackText.setText(R.string.blacklist);
                    }
                    actionButton.setClickable(true);
                    // isShowToast is true only for an explicit unblock. setUserHeadInfo passes
                    // false, so reloading from here cannot loop back into another reload.
                    if (isShowToast) {
                        Toast.makeText(getApplicationContext(), getString(R.string.remove_success), Toast.LENGTH_SHORT).show();
                        loadUserInfo(); // the words of the button, which the blacklist hid
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent2(MyEventBus em) {
        if ("onMessage".equals(em.getMessage())) {
            String message = em.getTitle();
            int status = 0;
            String msg = "";
            try {
                JSONObject jo = new JSONObject(message);
                status = jo.optInt("status");
                msg = jo.optString("msg");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (status == 9999) {
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        Anim.exit(this);
        super.onBackPressed();
    }
}
