/*
 * Lets the user find other users by name and open a profile from the results. findViewByids binds
 * the views, and init needs them because it puts an adapter on resultList over the shared
 * friendList. initListener wires the keyboard's search key to search(), which sends the trimmed
 * query to the user search endpoint. A successful non-null response refills friendList in place
 * and notifies the adapter, so the list shows the last successful result set. Tapping a row opens
 * UserInfoActivity for the user at that position in friendList.
 */
package com.m.seek.android.activity.chat.addfriend.seacherfriend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.adapters.addfriend.AddFriendAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.addfriend.AddFriendModel;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.faceview.ListFaceView;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按用户名搜索用户
 */
public class SeacherFriendAct extends BaseActivity {
    //搜索相关
    private RelativeLayout searchBarContainer;
    private EditText searchInput;
    //用户信息相关
    private LinearLayout topContainer;
    private TextView sexText;
    private TextView tagText;
    private TextView authorText;
    private TextView contactText;
    //搜索结果相关
    private ListView resultList;
    /**
     * Built in init over friendList, so row positions in resultList index straight into
     * friendList.
     */
    private AddFriendAdapter friendAdapter = null;
    /**
     * The adapter holds this list object, so search refills it with clear/addAll and never
     * reassigns it; a new list would not reach the adapter.
     */
    private List<AddFriendModel> friendList = new ArrayList<>();
    //个人资料内容相关
    private LinearLayout contentContainer;
    //底部添加评论相关
    private RelativeLayout sendCommentContainer;
    private LinearLayout editContainer;
    private EditText commentEdit;
    private ImageView faceImage;
    private Button sendButton;
    private ListFaceView faceView;

    @Override
    public int getContentViewId() {
        return R.layout.activity_addfriend_seacher;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setMiddleTitle(getString(R.string.search));
        // resultList must already be bound by findViewByids here, or setAdapter would hit a null
        // field.
        friendAdapter = new AddFriendAdapter(mActivity, friendList);
        resultList.setAdapter(friendAdapter);
    }

    @Override
    protected void findViewByids() {
        //搜索相关
        searchBarContainer = (RelativeLayout) findViewById(R.id.searchBarContainer);
        searchInput = (EditText) findViewById(R.id.input_search_query);
        //用户信息相关
        topContainer = (LinearLayout) findViewById(R.id.ll_top_container);
        sexText = (TextView) findViewById(R.id.tv_sex);
        tagText = (TextView) findViewById(R.id.tv_tag);
        authorText = (TextView) findViewById(R.id.tv_auther);
        contactText = (TextView) findViewById(R.id.tv_contact);
        //搜索结果相关
        resultList = (ListView) findViewById(R.id.lv_search);
        //个人资料内容相关
        contentContainer = (LinearLayout) findViewById(R.id.ll_content);
        //底部添加评论相关
        sendCommentContainer = (RelativeLayout) findViewById(R.id.ll_send_comment);
        editContainer = (LinearLayout) findViewById(R.id.ll_edit);
        commentEdit = (EditText) findViewById(R.id.et_comment);
        faceImage = (ImageView) findViewById(R.id.img_face);
        sendButton = (Button) findViewById(R.id.btn_send_comment);
        faceView = (ListFaceView) findViewById(R.id.face_view);
    }

    @Override
    protected void initListener() {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UnitSociax.setSoftKeyBoard(searchInput, mActivity);

            }
        });
        // The keyboard's search key runs the search, whether or not the field was tapped.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Returns true only when a search was actually started, which marks the action as
                // consumed. Other actions and empty queries return false and fall through to the
                // default editor handling.
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);

                    // The keyboard is hidden before validation, so it is dismissed even when the
                    // query is empty and only the toast appears.
                    if (imm.isActive())
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    String query = searchInput.getText().toString().trim();
                    // Whitespace-only input such as "   " trims to "" and gets the no-content
                    // toast instead of a request.
                    if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                        ToastsUtils.show(R.string.alert_no_content);
                    } else {
                        // The second argument becomes the request's tag parameter; this screen
                        // always sends "0".
                        search(query, "0");
                        flag = true;
                    }
                }
                return flag;
            }
        });


        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, UserInfoActivity.class);
                // The row's string uid is turned into an Integer extra, for example "42" becomes
                // 42. A uid that is not numeric would make Integer.valueOf throw
                // NumberFormatException.
                intent.putExtra("uid", Integer.valueOf(friendList.get(position).getUid()));
                startActivity(intent);
                Anim.in(mActivity);
            }
        });

    }

    private void search(String query, String authorType) {
        // The app and act pairs are appended to AppConfig.apiUrl to pick the user search action.
        // The query and tag travel in the params map as uname and tag.
        String url = AppConfig.apiUrl + "&app=user&act=search";
        HashMap<String, String> params = new HashMap<>();
        params.put("uname", query);
        params.put("tag", authorType);

        HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<DataListBaseBean<AddFriendModel>>() {
            @Override
            public void onSuccess(DataListBaseBean<AddFriendModel> response, String rawJson) {
                // A null response leaves the previous results on screen.
                if (response != null) {
                    // Results replace the old list rather than appending to it, so each search
                    // shows only its own matches.
                    friendList.clear();
                    friendList.addAll(response.getList());
                    friendAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(HttpError error) {
                // On failure the server's notice is shown as a toast, and the current results stay
                // as they were.
                ToastsUtils.show(error.notice);
            }
        });
    }
}
