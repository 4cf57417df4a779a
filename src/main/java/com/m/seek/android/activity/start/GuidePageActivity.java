/*
 * Entry screen shown on first launch: a slide-in animation on one image starts a looping Lottie
 * animation, and the bottom buttons lead to registration, login or language selection. Only the
 * login button closes this screen. Register and language leave it on the back stack to return to,
 * and pressing back here exits the whole app.
 */
package com.m.seek.android.activity.start;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.m.seek.android.R;
import com.m.seek.android.activity.login.LoginActivity;
import com.m.seek.android.activity.login.RegisterActivity;
import com.m.seek.android.activity.my.set.SelectLanguageAct;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.ActivityStack;
import com.quadavio.library.manager.AppManager;

import java.util.Locale;

public class GuidePageActivity extends BaseActivity {

    private RelativeLayout contentLayout;

    private LottieAnimationView animationView;
    private ImageView startDownImage;


    //底部
    private LinearLayout bottomLayout;

    //注册
    private LinearLayout registLayout;
    //登录
    private LinearLayout loginLayout;
    //语言
    private TextView languageText;

    @Override
    public int getContentViewId() {
        return R.layout.act_guide_page;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.GONE);

        // setFillAfter keeps the image where the animation leaves it instead of snapping back to
        // its layout position when the animation ends.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.start_imageview);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // Chooses the Lottie file from the device's default locale at the moment the
                // animation starts, not from the app's saved language: "cn.json" for any Chinese
                // locale, "en.json" for every other language.
                if (Locale.getDefault().getLanguage().equals("zh")) {
                    animationView.setAnimation("cn.json");
                } else {
                    animationView.setAnimation("en.json");
                }
                animationView.loop(true);
                // The Lottie JSON refers to its bitmaps by name, and they are resolved inside the
                // "images/" assets folder.
                animationView.setImageAssetsFolder("images/");
                animationView.playAnimation();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        startDownImage.startAnimation(anim);
    }


    @Override
    protected void findViewByids() {
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        startDownImage = (ImageView) findViewById(R.id.img_start_dowm);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

        registLayout = (LinearLayout) findViewById(R.id.li_regist);
        loginLayout = (LinearLayout) findViewById(R.id.li_login);

        languageText = (TextView) findViewById(R.id.tv_language);
    }

    @Override
    protected void initListener() {


        registLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike login, registration does not finish this screen, so backing out of
                // registration returns here.
                ActivityStack.startActivity(mActivity, RegisterActivity.class);
            }
        });
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.startActivity(mActivity, LoginActivity.class);
                finish();
            }
        });
        languageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.startActivity(mActivity, SelectLanguageAct.class);
            }
        });


    }

    @Override
    public void onBackPressed() {
        // After the default back handling closes this screen, AppManager is also asked to exit the
        // application.
        super.onBackPressed();
        AppManager.getInstance().exit();
    }
}
