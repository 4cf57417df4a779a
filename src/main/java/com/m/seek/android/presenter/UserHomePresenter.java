/*
 * Sends user-home API requests for profile loading, following, blacklisting and message
 * permission, and reports each outcome to the IUserHomeView given at construction. Each method
 * appends a query fragment to the configured API URL and sends a parameter map. An anonymous
 * callback then handles the JSON response and calls the view, and any toasts use the stored
 * context. Follow changes update the view before the request completes and correct it afterwards.
 */
package com.m.seek.android.presenter;

import android.content.Context;
import android.widget.Toast;

import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.IUserHomeView;
import com.m.seek.android.model.mcircle.BackMessageBean;
import com.m.seek.android.model.user.UserHomeInfoBean;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserHomePresenter {

    private IUserHomeView view;
    private Context context;

    public UserHomePresenter(Context context, IUserHomeView view) {
        this.view = view;
        this.context = context;
    }

    /**
     * 获取给定用户的信息
     *
     * @param info
     */
    public void loadUserInfo(final UserHomeInfoBean info) {
        String apiAddress_outface = "&app=user&act=home";

        Map<String, String> p = new HashMap<>();

        // Parameters are sent only when the requested uid differs from the logged-in user's, so
        // for one's own profile the map stays empty. A uid of "-1" is left out, so the request
        // relies on uname alone.
        if (!(String.valueOf(SessionManager.getInstance().getUid()).equals(info.getUid()))) {
            if (!"-1".equals(info.getUid())) {
                p.put("uid", String.valueOf(info.getUid()));
            }
            if (info.getUname() != null) {
                p.put("uname", info.getUname());
            }
        }

        HttpRequestUtil
                .request("UserHomePresenter", AppConfig.concatNullSafe(AppConfig.apiUrl, apiAddress_outface), p, new JsonHttpCallBack<UserHomeInfoBean>() {
                    @Override
                    public void onSuccess(UserHomeInfoBean user, String rawJson) {
                        this.onUserInfoLoaded(user, rawJson);
                    }


                    public void onUserInfoLoaded(UserHomeInfoBean user, String rawJson) {
                        // The raw JSON is passed with the uid that was requested, not one read
                        // from the response. The view then gets the header data and a one-element
                        // list.
                        UserHomeInfoBean.updateUserJsonData(info.getUid(), rawJson);


                        view.setUserHeadInfo(user);

                        List<UserHomeInfoBean> users = new ArrayList<>();
                        users.add(user);
                        view.loadUserInfoComplete(users);
                    }

                    @Override
                    public void onError(HttpError error) {
                        // The view receives only the HTTP error code, as text.
                        view.loadUserInfoError(String.valueOf(error.code));
                    }
                });
    }


    /**
     * 修改follow 状态
     *
     * @param info
     */
    public void toggleFollow(final UserHomeInfoBean info) {
        if (info != null) {
            final boolean followed = info.isFollowed();
            // The view flips at once with state -1, before the server answers. The callbacks then
            // report 1 with the new value on success, or 0 with the original value to undo it.
            view.setUserFollow(-1, !followed);

            String apiAddress_outface = "";
            // The current flag picks the endpoint, so a followed user is unfollowed and vice
            // versa.
            if (followed) {
                apiAddress_outface = "&app=user_follow&act=unfollow";
            } else {
                apiAddress_outface = "&app=user_follow&act=follow";
            }

            String url = AppConfig.concatNullSafe(AppConfig.apiUrl, apiAddress_outface);
            HashMap<String, String> p = new HashMap<>();


            p.put("friend_uid", String.valueOf(info.getUid()));

            HttpRequestUtil.request("UserHomePresenter", url, p, new JsonHttpCallBack<String>() {
                @Override
                public void onSuccess(String data, String rawJson) {
                    this.onFollowResult(data, rawJson);
                }

                public void onFollowResult(String data, String rawJson) {
                    try {
                        JSONObject j = new JSONObject(rawJson);
                        // Success is a "code" field equal to the string "0", and the server's
                        // "msg" is toasted in either case. A malformed response lands in the catch
                        // and is treated as a failure, with a generic toast.
                        if (j.getString("code").equals("0")) {
                            view.setUserFollow(1, followed ? false : true);
                        } else {
                            view.setUserFollow(0, followed);
                        }

                        Toast.makeText(context, j.getString("msg"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.setUserFollow(0, followed);
                        Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(HttpError error) {
                    // A network error reverts the view without a toast.
                    view.setUserFollow(0, followed);
                }
            });

        }
    }

    /**
     * 黑名单API
     *
     * @param info
     */
    public void toggleBlacklist(final UserHomeInfoBean info) {

        String actType = "";
        // Follows the same toggle pattern as following, but without an early view update. The
        // blacklist flag on info is read here and never changed by this presenter.
        if (!info.is_in_blacklist())
            actType = "&app=user&act=add_blacklist";
        else {
            actType = "&app=user&act=remove_blacklist";
        }

        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, actType);
        Map<String, String> p = new HashMap<>();

        p.put("uid", String.valueOf(info.getUid()));


        HttpRequestUtil.request("UserHomePresenter", url, p, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String data, String rawJson) {
                this.onBlacklistResult(data, rawJson);
            }

            public void onBlacklistResult(String data, String rawJson) {
                // Reports success with the opposite of the flag the request was chosen from, so a
                // user not on the blacklist is reported as now blacklisted.
                view.setUserBlackList(true, !info.is_in_blacklist());
            }


            @Override
            public void onError(HttpError error) {
                // On failure the view is not called, and only the error's display message is
                // shown.
                Toast.makeText(context, error.getDisplayMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * check message power
     *
     * @param uid
     */
    public void checkMessagePower(int uid) {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=can_send_message");
        Map<String, String> p = new HashMap<>();
        p.put("uid", String.valueOf(uid));

        HttpRequestUtil.request("UserHomePresenter", url, p, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String data, String rawJson) {
                this.onMessagePowerResult(data, rawJson);
            }


            public void onMessagePowerResult(String data, String rawJson) {

                int power = 0;

                BackMessageBean m = new BackMessageBean(rawJson);

                // Permission is 1 only when the response code is exactly 1, and any other code
                // leaves 0.
                if (m.getCode() != 0 && m.getCode() == 1) {
                    power = 1;
                }

                view.setUserMessagePower(power);
            }

            @Override
            public void onError(HttpError error) {
                // A failed request is reported as no permission.
                view.setUserMessagePower(0);
            }
        });
    }


}
