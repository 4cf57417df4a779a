/*
 * Shows another user's profile, read-only, from intent extras; nothing is fetched. init fills each
 * view once. Missing values fall back to placeholder strings through isEmpty and orNone, and the
 * certification comes from the serialized "user" extra. Back leaves with the exit animation.
 */
package com.m.seek.android.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.model.user.UserHomeInfoBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.UnitSociax;

/**
 * Another user's basic profile, read-only, from what UserInfoHomeAdapter puts: uname, uface, city,
 * intro, beizhu (the remark I gave him), score, level, and the whole user (for the certification).
 */
public class OtherUserBaseInfoActivity extends BaseActivity {

    private ImageView faceImage;
    private TextView unameText;
    private TextView remarkText;
    private TextView cityText;
    private TextView introText;
    private TextView scoreText;
    private TextView levelText;
    private TextView certText;

    @Override
    public int getContentViewId() {
        return R.layout.activity_other_user_base_info;
    }

    @Override
    protected void findViewByids() {
        faceImage = (ImageView) findViewById(R.id.iv_other_user_face);
        unameText = (TextView) findViewById(R.id.tv_other_user_uname);
        remarkText = (TextView) findViewById(R.id.tv_other_user_remark);
        cityText = (TextView) findViewById(R.id.tv_other_user_city);
        introText = (TextView) findViewById(R.id.tv_other_user_intro);
        scoreText = (TextView) findViewById(R.id.tv_other_user_score);
        levelText = (TextView) findViewById(R.id.tv_other_user_level);
        certText = (TextView) findViewById(R.id.tv_other_user_cert);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setMiddleTitle(getString(R.string.other_user_info_title));
        // The image is loaded only when a face URL is given, so an empty extra leaves the layout's
        // default picture.
        String face = getIntent().getStringExtra("uface");
        if (!TextUtils.isEmpty(face)) {
            UnitSociax.displayImage(face, faceImage);
        }
        // The nickname gets no fallback; a missing extra leaves the view empty.
        unameText.setText(getIntent().getStringExtra("uname"));
        remarkText.setText(orNone(getIntent().getStringExtra("beizhu")));
        String city = getIntent().getStringExtra("city");
        // City and intro have their own placeholder texts rather than the generic "nothing"
        // string.
        cityText.setText(isEmpty(city) ? getString(R.string.from_the_star) : city);
        String intro = getIntent().getStringExtra("intro");
        introText.setText(isEmpty(intro) ? getString(R.string.empty_user_intro) : intro);
        scoreText.setText(orNone(getIntent().getStringExtra("score")));
        // The level is filled into a format string: a level of "3" is placed into
        // other_user_level, and a missing one puts the "nothing" text in its place.
        levelText.setText(getString(R.string.other_user_level, orNone(getIntent().getStringExtra("level"))));
        // The extra is cast to UserHomeInfoBean. When it is absent the cast gives null, and the
        // certification shows "nothing".
        UserHomeInfoBean user = (UserHomeInfoBean) getIntent().getSerializableExtra("user");
        certText.setText(user == null || isEmpty(user.getCertInfo()) ? getString(R.string.nothing) : user.getCertInfo());
    }

    @Override
    protected void initListener() {
        setBackListener();
    }

    /** Empty, or the text "null" the server may send, counts as nothing. */
    private static boolean isEmpty(String text) {
        // For example, both "" and "null" count as empty, and " " does not, since nothing here
        // trims it.
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    /**
     * Not static, because getString needs the activity's resources.
     */
    private String orNone(String text) {
        return isEmpty(text) ? getString(R.string.nothing) : text;
    }

    @Override
    public void onBackPressed() {
        // The exit animation runs after the default back handling.
        super.onBackPressed();
        Anim.exit(this);
    }
}
