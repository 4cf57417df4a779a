/*
 * Builds a user's home page from a uid and keeps one UserHomeInfoBean, user, as the state that
 * every reload, follow tap and blacklist tap passes to UserHomePresenter. init resolves the uid
 * and asks the presenter to load. The IUserHomeView callbacks, which the presenter can reach
 * because it is given this activity as its view, then fill the header, the two cards and the
 * follow and blacklist labels. A cover picked in DefThemeActivity is stored per uid in a private
 * preferences file. On the signed-in user's own page, that stored cover is shown in place of the
 * server's cover each time the header is filled.
 */
package com.m.seek.android.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.m.seek.android.R;
import com.m.seek.android.adapters.mine.UserInfoAlbumAdapter;
import com.m.seek.android.adapters.mine.UserInfoHomeAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.IUserHomeView;
import com.m.seek.android.model.user.UserHomeInfoBean;
import com.m.seek.android.presenter.UserHomePresenter;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.UnitSociax;

import java.io.File;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * A user's home page: cover, avatar and name, then the profile card (UserInfoHomeAdapter) and the
 * album card (UserInfoAlbumAdapter). Started with the int extra "uid"; without it, or with the
 * session's own uid, it shows the signed-in user, who can edit the profile (ChangeUserInfoActivity,
 * from the card) and pick a cover (DefThemeActivity). For anyone else it offers follow / unfollow
 * and blacklist.
 */
public class UserHomeActivity extends BaseActivity implements IUserHomeView {

    /** Request codes: profile edit (UserInfoHomeAdapter), remark edit (UserInfoHomeAdapter), cover. */
    private static final int REQUEST_CHANGE_INFO = 99;
    private static final int REQUEST_REMARK = 122;
    private static final int REQUEST_COVER = 223;
    /** Results of DefThemeActivity: a built-in cover, a photo taken, a photo picked. */
    private static final int COVER_BUILT_IN = 224;
    private static final int COVER_CAMERA = 107;
    private static final int COVER_ALBUM = 156;

    /**
     * Name of the private preferences file that maps a uid string to the chosen cover.
     * onActivityResult writes it and showSavedCover reads it.
     */
    private static final String COVER_PREFS = "user_cover";

    private ImageView coverImage;
    private ImageView faceImage;
    private TextView unameText;
    private TextView followText;
    private TextView blacklistText;
    private View actionsLayout;
    private RecyclerView infoList;
    private RecyclerView albumList;

    private UserHomePresenter presenter;
    /**
     * Starts as a bean holding only the uid. setUserHeadInfo replaces it with the loaded bean, so
     * later toggles and reloads carry the full data.
     */
    private UserHomeInfoBean user;

    @Override
    public int getContentViewId() {
        return R.layout.activity_user_home;
    }

    @Override
    protected void findViewByids() {
        coverImage = (ImageView) findViewById(R.id.iv_user_home_cover);
        faceImage = (ImageView) findViewById(R.id.iv_user_home_face);
        unameText = (TextView) findViewById(R.id.tv_user_home_uname);
        followText = (TextView) findViewById(R.id.tv_user_home_follow);
        blacklistText = (TextView) findViewById(R.id.tv_user_home_blacklist);
        actionsLayout = findViewById(R.id.ll_user_home_actions);
        infoList = (RecyclerView) findViewById(R.id.rv_user_home_info);
        albumList = (RecyclerView) findViewById(R.id.rv_user_home_album);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setMiddleTitle(getString(R.string.user_home_title));
        // The two cards are stacked vertically, and nested scrolling is turned off for both lists.
        infoList.setLayoutManager(new LinearLayoutManager(this));
        infoList.setNestedScrollingEnabled(false);
        albumList.setLayoutManager(new LinearLayoutManager(this));
        albumList.setNestedScrollingEnabled(false);

        // With no "uid" extra, getIntExtra returns the -1 default, so the session uid is used. An
        // extra of 42 gives the uid string "42".
        long myUid = SessionManager.getInstance().getUid();
        int uid = getIntent().getIntExtra("uid", -1);
        user = new UserHomeInfoBean();
        user.setUid(String.valueOf(uid == -1 ? myUid : uid));
        // isMe is asked only after the uid is set, because it is read from the same bean.
        if (user.isMe()) {
            actionsLayout.setVisibility(View.GONE);
            // The title bar's right button becomes the cover picker only on the signed-in user's
            // own page.
            ttvTitle.mTvRight.setVisibility(View.VISIBLE);
            ttvTitle.mTvRight.setText(getString(R.string.user_home_cover));
        } else {
            actionsLayout.setVisibility(View.VISIBLE);
        }
        presenter = new UserHomePresenter(this, this);
        // Answers arrive through setUserHeadInfo, loadUserInfoComplete or loadUserInfoError.
        presenter.loadUserInfo(user);
    }

    @Override
    protected void initListener() {
        setBackListener();
        ttvTitle.mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's answer is handled under REQUEST_COVER in onActivityResult.
                startActivityForResult(new Intent(mActivity, DefThemeActivity.class), REQUEST_COVER);
                Anim.in(mActivity);
            }
        });
        followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label does not change here. It changes when setUserFollow is called back.
                presenter.toggleFollow(user);
            }
        });
        blacklistText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleBlacklist(user);
            }
        });
    }

    @Override
    public void setUserHeadInfo(UserHomeInfoBean userHomeInfo) {
        if (userHomeInfo == null) {
            return;
        }
        // Replacing the bean means the uid and flags used from now on are the loaded ones.
        user = userHomeInfo;
        // A remark set for this user is shown in place of the user name.
        unameText.setText(TextUtils.isEmpty(user.getRemark()) ? user.getUname() : user.getRemark());
        if (!TextUtils.isEmpty(user.getAvatar())) {
            UnitSociax.displayImage(user.getAvatar(), faceImage);
        }
        // A cover the signed-in user picked here stands before the one the server has.
        if (!showSavedCover() && !TextUtils.isEmpty(user.getCover()) && !"null".equals(user.getCover())) {
            UnitSociax.displayImage(user.getCover(), coverImage);
        }
        // Both labels follow the loaded flags, so they are right again after every reload.
        showFollow(user.isFollowed());
        showBlacklist(user.is_in_blacklist());
    }

    @Override
    public void loadUserInfoComplete(List<UserHomeInfoBean> userHomeInfoList) {
        // Both adapters are rebuilt on every load. The album card takes the first entry, so an
        // empty list throws at get(0).
        infoList.setAdapter(new UserInfoHomeAdapter(infoList, userHomeInfoList));
        albumList.setAdapter(new UserInfoAlbumAdapter(albumList, userHomeInfoList.get(0)));
    }

    @Override
    public void loadUserInfoError(String msg) {
        // The presenter's msg is not shown; the toast always uses the fixed string.
        Toast.makeText(this, getString(R.string.user_home_load_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setUserBlackList(boolean isBlack, boolean isSave) {
        // The presenter reports the new state in isSave.
        user.setIs_in_blacklist(isSave);
        // The label is set from the same value that was just written to the bean.
        showBlacklist(isSave);
    }

    /**
     * followStatus -1: the change is sent (shown at once), 1: the server confirmed it, 0: it failed
     * and isSave is the state to go back to.
     */
    @Override
    public void setUserFollow(int followStatus, boolean isSave) {
        // On -1 only the label changes and the bean keeps the old state. For example, with
        // following false, a tap with -1 and true shows "unfollow" while the bean stays false; a
        // later 1 with true stores it, and a 0 with false restores both.
        if (followStatus != -1) {
            user.setIsFollowed(isSave);
        }
        showFollow(isSave);
    }

    @Override
    public void setUserMessagePower(int power) {
    }

    private void showFollow(boolean followed) {
        followText.setText(getString(followed ? R.string.user_home_unfollow : R.string.user_home_follow));
    }

    private void showBlacklist(boolean inBlacklist) {
        blacklistText.setText(getString(inBlacklist ? R.string.user_home_unblock : R.string.user_home_block));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the profile or remark has been edited and saved, the page reloads with the current
        // bean.
        if ((requestCode == REQUEST_CHANGE_INFO || requestCode == REQUEST_REMARK) && resultCode == Activity.RESULT_OK) {
            presenter.loadUserInfo(user);
        } else if (requestCode == REQUEST_COVER && data != null) {
            String cover = null;
            // For example, imgId 3 gives "res:img_user_theme1". Any imgId below 2 stores nothing.
            if (resultCode == COVER_BUILT_IN && data.getIntExtra("imgId", 0) >= 2) {
                // DefThemeAdapter hands over the row: rows from 2 on are img_user_theme0, 1, ...
                cover = "res:img_user_theme" + (data.getIntExtra("imgId", 0) - 2);
            } else if (resultCode == COVER_CAMERA && data.getSerializableExtra("file") != null) {
                // A camera result carries the taken photo as a File, and its absolute path is
                // stored.
                cover = ((File) data.getSerializableExtra("file")).getAbsolutePath();
            } else if (resultCode == COVER_ALBUM && data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT) != null
                    && !data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT).isEmpty()) {
                // Only the first picked path is used.
                cover = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT).get(0);
            }
            if (cover != null) {
                // The key is the uid, so each account on the device keeps its own cover. apply
                // writes the value in the background, but the in-memory value is readable at once.
                getSharedPreferences(COVER_PREFS, Context.MODE_PRIVATE).edit().putString(user.getUid(), cover).apply();
                // Reads back the value just stored and shows it; the returned flag is not needed
                // here.
                showSavedCover();
            }
        }
    }

    /**
     * Shows the cover the signed-in user chose here: a built-in image ("res:name") or a file path.
     * Answers whether there was one to show (never for another user's page).
     */
    private boolean showSavedCover() {
        // Another user's page always falls back to the server's cover.
        if (!user.isMe()) {
            return false;
        }
        SharedPreferences prefs = getSharedPreferences(COVER_PREFS, Context.MODE_PRIVATE);
        String cover = prefs.getString(user.getUid(), null);
        if (cover == null) {
            return false;
        }
        if (cover.startsWith("res:")) {
            // getIdentifier returns 0 when no drawable has that name. The method then answers
            // false, and the server cover is used.
            int id = getResources().getIdentifier(cover.substring(4), "drawable", getPackageName());
            if (id != 0) {
                coverImage.setImageResource(id);
                return true;
            }
        } else if (new File(cover).exists()) {
            coverImage.setImageBitmap(BitmapFactory.decodeFile(cover));
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity before the exit animation is set.
        Anim.exit(this);
    }
}
