/*
 * Builds the account page. initView finds the layout's views and registers with EventBus, initData
 * routes clicks to onClick, and every onResume fetches the user's home data and binds it into the
 * header, counters, badges, icon row and verification entry. Each click opens the matching screen
 * with the Anim.in transition. Two badges are coordinated through a stored boolean under
 * "isShowBrage": onEvent sets it, opening the authentication entry clears it, and bindUserInfo
 * reads it to decide the red dots. The EventBus registration made in initView is released in
 * onDestroy.
 */
package com.m.seek.android.activity.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.my.AuthentucationAct;
import com.m.seek.android.activity.my.CheckInAct;
import com.m.seek.android.activity.my.MyDraftActivity;
import com.m.seek.android.activity.my.MyMessageActivity;
import com.m.seek.android.activity.my.MyShareActivity;
import com.m.seek.android.activity.my.SettingActivity;
import com.m.seek.android.activity.my.collect.CollectActivity;
import com.m.seek.android.activity.my.mytask.MyTaskAct;
import com.m.seek.android.activity.my.wallet.MyWalletActivity;
import com.m.seek.android.activity.user.FollowUserActivity;
import com.m.seek.android.activity.user.UserHomeActivity;
import com.m.seek.android.adapters.my.MyIconAdapter;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.eventbus.UserAuthEvent;
import com.m.seek.android.model.user.NewUserInfoBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.MyUtils;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.zxing.ScanActivity;
import com.m.seek.android.views.ShadowDrawable;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.SpUtil;
import com.quadavio.library.glide.ImageLoader;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的页面
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Grid of user icons. Its column count is set to the icon count, so all icons sit in one row.
     */
    private GridView iconGrid;
    /**
     * A fresh adapter is created on each bind that carries at least one icon.
     */
    private MyIconAdapter iconAdapter;
    private ImageView auArrowIcon;
    private LinearLayout auLayout;
    /**
     * Badge on the authentication entry. onEvent shows it, and opening that entry hides it.
     */
    private TextView auRedText;
    private TextView followerRemindText;
    private LinearLayout medalLayout;
    private ImageView taskIcon;
    private TextView authRemindText;
    private TextView mainLabel;
    private LinearLayout authenticationLayout;
    private LinearLayout fengyunBangLayout;
    private LinearLayout checkInLayout;
    private LinearLayout taskLayout;
    private ImageView rightIcon;
    private ImageView checkInIcon;
    private ImageView medalIcon;
    private TextView followedCountText;

    private TextView followText;

    private LinearLayout draftLayout;
    private LinearLayout walletEntryLayout;
    private RelativeLayout followedLayout;
    private TextView followCountText;
    private LinearLayout weiboLayout;
    private LinearLayout followersLayout;
    private ImageView authenticationIcon;
    private TextView weiboCountText;
    private LinearLayout followLayout;
    private FrameLayout messageBadgeLayout;
    private TextView usertagText;
    private LinearLayout userInfoLayout;
    private LinearLayout collectionLayout;
    private ScrollView scrollView;
    /**
     * Badge on the message icon. bindUserInfo sets its visibility from the notify flag and the
     * stored badge flag.
     */
    private TextView redDotText;
    private TextView followedLabel;
    private TextView toolbarTitle;
    private LinearLayout walletLayout;
    private FrameLayout userHeaderLayout;
    private TextView usernameText;
    private LinearLayout unameLayout;
    private TextView centerTitle;
    private TextView draftRemindText;
    private TextView weiboText;
    private ImageView userHeaderImage;
    private ImageView arrowIcon;
    private LinearLayout settingLayout;

    /**
     * Factory with no arguments, because the fragment holds no constructor state.
     */
    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_my;
    }

    @Override
    protected void initView() {
        // Registering here means onDestroy must unregister, or the bus keeps delivering to a
        // destroyed fragment.
        EventBus.getDefault().register(this);
        toolbarTitle = (TextView) findView(R.id.toolbar_title);
        rightIcon = (ImageView) findView(R.id.iv_right);
        messageBadgeLayout = (FrameLayout) findView(R.id.iv_right_message);
        redDotText = (TextView) findView(R.id.tv_red);
        scrollView = (ScrollView) findView(R.id.sl);
        centerTitle = (TextView) findView(R.id.tv_center);
        userInfoLayout = (LinearLayout) findView(R.id.rl_userinfo);
        walletEntryLayout = (LinearLayout) findView(R.id.rl_my_wallet);
        userHeaderLayout = (FrameLayout) findView(R.id.fl_user_header);
        userHeaderImage = (ImageView) findView(R.id.img_user_header);
        unameLayout = (LinearLayout) findView(R.id.ll_uname_adn);
        usernameText = (TextView) findView(R.id.tv_my_username);
        usertagText = (TextView) findView(R.id.tv_my_usertag);
        arrowIcon = (ImageView) findView(R.id.arrow);
        weiboLayout = (LinearLayout) findView(R.id.rl_myweibo);
        weiboCountText = (TextView) findView(R.id.tv_count_weibo);
        weiboText = (TextView) findView(R.id.tv_myweibo);
        followLayout = (LinearLayout) findView(R.id.rl_myfollow);
        followCountText = (TextView) findView(R.id.tv_count_follow);
        followText = (TextView) findView(R.id.tv_myfollow);
        followedLayout = (RelativeLayout) findView(R.id.rl_myfollowed);
        followersLayout = (LinearLayout) findView(R.id.ll_followers);
        followedCountText = (TextView) findView(R.id.tv_count_followed);
        followedLabel = (TextView) findView(R.id.tv_myfollowed);
        followerRemindText = (TextView) findView(R.id.tv_remind_follower);
        walletLayout = (LinearLayout) findView(R.id.rl_mywallet);
        collectionLayout = (LinearLayout) findView(R.id.rl_mycollection);
        mainLabel = (TextView) findView(R.id.textView4);

        fengyunBangLayout = (LinearLayout) findView(R.id.rl_fengyun_bang);
        checkInLayout = (LinearLayout) findView(R.id.rl_my_qiandao);
        taskLayout = (LinearLayout) findView(R.id.rl_my_task);
        taskIcon = (ImageView) findView(R.id.ImageView36);
        checkInIcon = (ImageView) findView(R.id.ImageView24);
        medalLayout = (LinearLayout) findView(R.id.rl_my_medal);
        medalIcon = (ImageView) findView(R.id.ImageView40);
        authenticationIcon = (ImageView) findView(R.id.ImageView29);
        authenticationLayout = (LinearLayout) findView(R.id.rl_authentication);
        authRemindText = (TextView) findView(R.id.tv_remind_auth);
        draftLayout = (LinearLayout) findView(R.id.rl_mydraft);
        draftRemindText = (TextView) findView(R.id.tv_remind_draft);
        settingLayout = (LinearLayout) findView(R.id.rl_setting);
        iconGrid = (GridView) findView(R.id.gv_icon);
        auLayout = (LinearLayout) findView(R.id.li_my_au);
        auArrowIcon = (ImageView) findView(R.id.arrow1);
        auRedText = (TextView) findView(R.id.tv_au_red);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initData() {
        MyUtils.ScrollViewTitle(scrollView, toolbarTitle, "", 150);
        // Every listener is this fragment, so onClick dispatches on the view id. A view registered
        // here without a matching case does nothing on click.
        userInfoLayout.setOnClickListener(this);
        walletEntryLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        checkInLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        authenticationLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        followedLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        draftLayout.setOnClickListener(this);
        messageBadgeLayout.setOnClickListener(this);
        auLayout.setOnClickListener(this);
    }

    /**
     * Hides the toolbar title and shows the scan icon that onClick handles under iv_right.
     */
    private void setupToolbar() {
        toolbarTitle.setVisibility(View.GONE);
        rightIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        setupToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the user data on every resume, so counts and badges refresh after returning from
        // any screen opened in onClick.
        loadUserInfo();
    }

    @Override
    public void onClick(View view) {
        // Each case starts an activity and then plays Anim.in on the host. Ids that are not listed
        // take no action.
        switch (view.getId()) {
            case R.id.iv_right:
                //扫一扫
                Intent scanIntent = new Intent(getActivity(), ScanActivity.class);
                startActivity(scanIntent);
                Anim.in(getActivity());
                break;
            case R.id.iv_right_message:
                Intent toMessage = new Intent(getActivity(), MyMessageActivity.class);
                startActivity(toMessage);
                Anim.in(getActivity());
                // Only the local dot is hidden here. The dot on MainActivity stays until a later
                // bindUserInfo hides it.
                redDotText.setVisibility(View.GONE);
                break;
            case R.id.rl_userinfo:
                Intent gotoMyinfo = new Intent(getActivity(), UserHomeActivity.class);
                startActivity(gotoMyinfo);
                Anim.in(getActivity());
                break;
            case R.id.rl_myweibo:
                Intent gotoMyweibo = new Intent(getActivity(), MyShareActivity.class);
                startActivity(gotoMyweibo);
                Anim.in(getActivity());
                break;
            case R.id.rl_myfollow:
                Intent intent = new Intent(getActivity(), FollowUserActivity.class);
                // The session uid is cast to int for the extra. Both follow entries pass it, so
                // the list opens for the current user.
                intent.putExtra("uid", (int) SessionManager.getInstance().getUid());
                intent.putExtra("type", "following");
                startActivity(intent);
                Anim.in(getActivity());
                break;
            case R.id.rl_myfollowed:
                Intent intent1 = new Intent(getActivity(), FollowUserActivity.class);
                // Passes "follow" for the followers entry, while the entry above passes
                // "following".
                intent1.putExtra("type", "follow");
                intent1.putExtra("uid", (int) SessionManager.getInstance().getUid());
                startActivity(intent1);
                Anim.in(getActivity());
                break;
            case R.id.rl_my_wallet:
                //钱包
                Intent gotoWallet = new Intent(getActivity(), MyWalletActivity.class);
                startActivity(gotoWallet);
                Anim.in(getActivity());
                break;
            case R.id.rl_mycollection:
                Intent gotoCollect = new Intent(getActivity(), CollectActivity.class);
                // Passes type 0 as an int extra to the collection screen.
                gotoCollect.putExtra("type", 0);
                startActivity(gotoCollect);
                Anim.in(getActivity());
                break;
            case R.id.rl_my_qiandao:
                Intent intent2 = new Intent(getActivity(), CheckInAct.class);
                startActivity(intent2);
                Anim.in(getActivity());
                break;
            case R.id.rl_my_task:
                Intent intent3 = new Intent(getActivity(), MyTaskAct.class);
                startActivity(intent3);
                Anim.in(getActivity());
                break;
            case R.id.rl_authentication:
                Intent intent4 = new Intent(getActivity(), AuthentucationAct.class);
                startActivity(intent4);
                Anim.in(getActivity());
                // Clearing the stored flag keeps bindUserInfo from showing the badge again on the
                // next resume. The li_my_au entry below opens the same screen without clearing the
                // flag.
                SpUtil.putBoolean("isShowBrage", false);
                auRedText.setVisibility(View.GONE);
                break;
            case R.id.rl_mydraft:
                Intent intent5 = new Intent(getActivity(), MyDraftActivity.class);
                startActivity(intent5);
                Anim.in(getActivity());
                break;
            case R.id.rl_setting:
                //设置
                Intent gotoSetting = new Intent(getActivity(), SettingActivity.class);
                startActivity(gotoSetting);
                Anim.in(getActivity());
                break;
            case R.id.li_my_au:
                Intent intent7 = new Intent(getActivity(), AuthentucationAct.class);
                startActivity(intent7);
                Anim.in(getActivity());
                break;
        }
    }

    /**
     * 根据不同密度计算 像素
     */
    private int dipToPx(int dip) {
        // Uses the system display density and rounds to the nearest pixel. For example, at density
        // 2.75, 10 dip gives (int)(27.5 + 0.5) = 28 px and 4 dip gives (int)(11.0 + 0.5) = 11 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /**
     * Does nothing when the user is null. Each count text keeps its previous value when the server
     * sends null or an empty string.
     */
    private void bindUserInfo(NewUserInfoBean user) {
        if (user != null) {
            ImageLoader.loadStringRounded(user.getAvatar(), userHeaderImage, 10);
            // The dip arguments are converted with dipToPx, so the shadow scales with screen
            // density.
            ShadowDrawable.setShadowDrawable(userHeaderLayout, Color.parseColor("#66000000"), dipToPx(10), Color.parseColor("#66000000"), dipToPx
                    (10), 0, dipToPx(4));
            usernameText.setText(user.getUname());
            usertagText.setText(user.getIntro());
            if (user.getWeibo_count() != null && !user.getWeibo_count().equals("")) {
                weiboCountText.setText(user.getWeibo_count());
            }
            if (user.getFollowing_count() != null && !user.getFollowing_count().equals("")) {
                followCountText.setText(user.getFollowing_count());
            }
            if (user.getFollower_count() != null && !user.getFollower_count().equals("")) {
                followedCountText.setText(user.getFollower_count());
            }

            // Stored badge flag: onEvent sets it, and opening the authentication entry clears it.
            boolean isShow = SpUtil.getBoolean("isShowBrage");

            // Net effect of this block and the next: the local dot shows when notify is "1" or the
            // flag is set. The MainActivity dot shows when notify is "1", hides when notify is
            // anything else and the flag is clear, and otherwise stays as it was. For example,
            // notify "0" with the flag set leaves the local dot shown and the MainActivity dot
            // unchanged.
            if ("1".equals(user.getHas_new_notify())) {
                redDotText.setVisibility(View.VISIBLE);
                // MainActivity.redDotView is reached statically, so this changes the host screen's
                // dot directly.
                MainActivity.redDotView.setVisibility(View.VISIBLE);
            } else {
                redDotText.setVisibility(View.GONE);
                if (!isShow) {
                    MainActivity.redDotView.setVisibility(View.GONE);
                }
            }

            // Runs after the notify check, so the stored flag can turn the local dot back on even
            // when there are no new notifications.
            if (isShow) {
                redDotText.setVisibility(View.VISIBLE);
            } else {
                if ("0".equals(user.getHas_new_notify())) {
                    redDotText.setVisibility(View.GONE);
                }
            }


            //显示认证icon
            if (user.getIcons().size() > 0) {
                // Only reached when there is at least one icon. With an empty list the grid keeps
                // whatever adapter it already had.
                iconAdapter = new MyIconAdapter(activity, user.getIcons());
                iconGrid.setNumColumns(user.getIcons().size());
                iconGrid.setAdapter(iconAdapter);
            }

            // Only the exact string "0" shows the verification entry and hides the arrow. Any
            // other value, including null, does the reverse.
            if ("0".equals(user.getIs_verified())) {
                auLayout.setVisibility(View.VISIBLE);
                auArrowIcon.setVisibility(View.GONE);
            } else {
                auLayout.setVisibility(View.GONE);
                auArrowIcon.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * Delivered on the main thread because it changes view visibility. Storing the flag lets later
     * binds keep the badge after the fragment resumes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserAuthEvent authEvent) {
        MainActivity.redDotView.setVisibility(View.VISIBLE);
        auRedText.setVisibility(View.VISIBLE);
        SpUtil.putBoolean("isShowBrage", true);
    }

    private void loadUserInfo() {
        // Appends the home action to the base API URL. The parameter map stays empty, so no extra
        // fields are sent.
        String apiUri = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=home");
        HashMap<String, String> params = new HashMap<>();
        HttpRequestUtil.request(activity, apiUri, params,
                new JsonHttpCallBack<NewUserInfoBean>() {
                    @Override
                    public void onSuccess(NewUserInfoBean object, String json) {
                        handleUserInfo(object, json);
                    }

                    public void handleUserInfo(NewUserInfoBean user, String json) {
                        // Caches the raw JSON under the current uid as a string, then binds the
                        // parsed object to the views.
                        NewUserInfoBean.updateUserJsonData(
                                String.valueOf(SessionManager.getInstance().getUid()), json);
                        bindUserInfo(user);
                    }

                    @Override
                    public void onError(HttpError error) {
                        // Concatenating with an empty string turns the message into a String for
                        // the toast. The views keep their last bound values.
                        ToastsUtils.show(error.getDisplayMessage() + "");
                    }

                }
        );
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
    }
}
