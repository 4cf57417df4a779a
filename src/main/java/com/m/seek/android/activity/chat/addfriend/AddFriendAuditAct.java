/*
 * Lets the user send a friend request with an editable remark. The target's name and uid come from
 * intent extras, and the remark is prefilled from the name. The toolbar's right button posts the
 * uid as fid, plus the remark, to the friend request endpoint, and the server's msg is shown as a
 * toast.
 */
package com.m.seek.android.activity.chat.addfriend;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.callback.RequestCallback;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.net.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class  AddFriendAuditAct extends BaseActivity {
    private String friendName;
    private int friendUid;
    private EditText remarkInput;

    @Override
    public int getContentViewId() {
        return R.layout.activity_add_friend_audit;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // remarkInput is used here, so findViewByids must already have assigned it.
        if (getIntent() != null) {
            friendName = getIntent().getStringExtra("name");
            // A missing uid becomes 0, which is still sent as fid "0".
            friendUid = getIntent().getIntExtra("uid", 0);
            // String concatenation turns a missing name into the literal text "null" after the
            // prefix.
            remarkInput.setText("我是" + friendName);
        }
    }

    @Override
    protected void findViewByids() {
        remarkInput = (EditText) findViewById(R.id.et_content);
    }

    @Override
    protected void initListener() {
        ttvTitle.setTitle(getString(R.string.friend_validation));
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  onBackPressed();
            }
        });
        ttvTitle.setIvRightVisibility(View.VISIBLE);
        ttvTitle.setToolbarRightText(R.string.sendMessage);
        ttvTitle.setToolbarRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFriendRequest(friendUid + "");
            }
        });
    }

    private void sendFriendRequest(String uid) {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        // The endpoint is built by adding app and act query parameters to apiUrl, so apiUrl must
        // already hold a query string.
        String subUrl = AppConfig.apiUrl + "&app=friend&act=request";
        final Map<String, String> maps = new HashMap<>();
        maps.put("fid", uid);
        // The remark is read when the button is pressed, so the user's edits are included.
        maps.put("remark", remarkInput.getText().toString());
        HttpRequest.send(mActivity, subUrl, maps, new RequestCallback() {
            @Override
            public void onSuccess(Object result, String tag) {
                // finish and the exit transition sit inside the dialog check, so the screen closes
                // on success only when mLoadingDialog exists.
                if (mLoadingDialog != null) {
                    mLoadingDialog.cancel();
                    finish();
                    Anim.exit(mActivity);
                }
            }

            @Override
            public void onError(HttpError error) {
                // On failure only the dialog closes, and the screen stays open so the request can
                // be sent again.
                if (mLoadingDialog != null) {
                    mLoadingDialog.cancel();

                }
            }

            @Override
            public void onResponse(Object response, int i) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.cancel();
                }
                if (response != null) {
                    try {
                        // A reply without msg throws JSONException, which is only logged, so no
                        // toast appears.
                        JSONObject returnResulte = new JSONObject(response.toString());
                        String message = returnResulte.getString("msg");
                        ToastsUtils.show(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
