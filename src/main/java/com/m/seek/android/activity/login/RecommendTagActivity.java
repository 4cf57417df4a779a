/*
 * Hosts TagFragment in fl_content and drives the tag step of onboarding. The fragment stores the
 * chosen tag ids in the "tag_cloud" preference. The next button reads that string, posts it to the
 * save_user_info action, and on any response opens RecommendFriendActivity. Skip opens the same
 * screen without saving anything. TitleListener lets the fragment change the toolbar title as its
 * content scrolls.
 */
package com.m.seek.android.activity.login;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.PopupWindowCommon;
import com.quadavio.library.net.HttpHelper;
import com.quadavio.library.http.callback.HttpCallback;
import com.quadavio.library.util.PreferenceUtils;

import java.util.HashMap;

import okhttp3.Call;

public class RecommendTagActivity extends BaseActivity {

    private FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * The transaction is begun once, while the activity is being constructed, and is committed in
     * init only when no fragment is already present.
     */
    private FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    private Button nextButton;
    private PopupWindowCommon popupWindow;
    /**
     * The first popup button only dismisses the popup; the second closes the whole activity.
     */
    PopupWindowCommon.OnPopupWindowClickListener popupClickListener = new PopupWindowCommon.OnPopupWindowClickListener() {
        @Override
        public void firstButtonClick() {
            popupWindow.dismiss();
        }

        @Override
        public void secondButtonClick() {
            finish();
        }
    };

    /**
     * Handed to TagFragment, which calls it from its scroll listener to show the custom-tag title
     * or clear it.
     */
    TitleListener titleListener = new TitleListener(){

        @Override
        public void showDefineTagTitle() {
            ttvTitle.setTitle(getString(R.string.define_tag));
        }

        @Override
        public void showEmptyTitle() {
            ttvTitle.setTitle("");
        }

    };

    @Override
    protected void init(Bundle savedInstanceState) {
        // Looks up an existing fragment first, for example one restored after recreation, so a
        // second TagFragment is not added to the same container.
        TagFragment fragment = (TagFragment) fragmentManager.findFragmentById(R.id.fl_content);
        if (fragment == null) {
            fragment = new TagFragment();
            fragmentTransaction.add(R.id.fl_content, fragment);
            fragmentTransaction.commit();
        }
        // Set on both new and restored fragments, because a restored fragment does not hold this
        // activity's listener.
        fragment.setTitleListener(titleListener);
    }


    @Override
    protected void findViewByids() {

        nextButton= (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void initListener() {
        ttvTitle.setToolbarRightText("跳过");
        ttvTitle.setToolbarRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.startActivity(mActivity, RecommendFriendActivity.class, null);
                finish();
                Anim.in(mActivity);
            }
        });
        ttvTitle.setIvToolBarBackVisibility(View.GONE);
        nextButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The dialog is shown before validation, so each branch below must dismiss it.
                mLoadingDialog.show();
                String tags= PreferenceUtils.getString("tag_cloud", "");
                // Treats null, the literal text "null" and an empty string as no selection. The
                // empty string is the default when TagFragment has never saved any tags.
                if(tags!=null&&!tags.equals("null")&&!tags.equals("")){
                    String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=save_user_info");
                    HashMap<String,String> params=new HashMap<String, String>();
                    params.put("tags",tags);
                    // Any successful response moves on; the response body is not inspected.
                    HttpHelper.request(mActivity, url, params, new HttpCallback(){
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mLoadingDialog.dismiss();
                            // On a network error the user stays on this screen and can press next
                            // again.
                            ToastsUtils.show(R.string.the_network_connection_overtime);
                        }

                        @Override
                        public void onResponse(Object response, int id) {
                            // The response is cast to String; any other response type would throw
                            // ClassCastException here.
                            handleResponse((String) response, id);
                        }

                        public void handleResponse(String response, int id){
                            mLoadingDialog.dismiss();
                            ActivityStack.startActivity(mActivity, RecommendFriendActivity.class, null);
                            finish();
                            Anim.in(mActivity);
                        }
                    });
                }else {
                    mLoadingDialog.dismiss();
                    // The toast asks the user to choose at least one tag.
                    ToastsUtils.show("请至少选择一个标签");
                }

            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.act_recommend_tag;
    }


    /**
     * Callbacks the fragment uses to set the toolbar title from its scroll position.
     */
    public interface TitleListener {
        void showDefineTagTitle();
        void showEmptyTitle();
    }
}
