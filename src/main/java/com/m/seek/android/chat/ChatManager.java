/*
 * Static helpers that send chat and group requests over HTTP and pass the results to local
 * storage, screens or caller callbacks. Each method builds a URL from AppConfig.apiUrl plus a
 * fixed action query, fills a parameter map and issues an asynchronous request whose
 * JsonHttpCallBack runs later, so no method returns a result directly. The two single-chat methods
 * save the returned RoomInfoBean: one opens ChatDetailActivity, and the other also saves a
 * ChatItemBean and notifies an OptCallback. getChatRoomSetting feeds its response to
 * updateChatRoomSetting, which updates stored rooms on another thread, while the group methods
 * forward the raw response or error notice to a GroupSettingCallBack.
 */
package com.m.seek.android.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.m.seek.android.config.AppConfig;
import com.m.seek.android.activity.chat.ChatDetailActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.task.TaskExecutor;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatManager {
    /**
     * Shared request tag for getChatRoomSetting, invite_audit, admin_audit and join_group;
     * setGroupInfo and updateGroupLogo use their own tags, and the single-chat calls are bound to
     * an Activity instead.
     */
    private static String TAG = ChatManager.class.getSimpleName();

    /**
     * Precondition: mActivity must be an Activity, since it is cast both for the request and for
     * starting the chat screen; any other Context throws ClassCastException.
     */
    public static void creatSingleChat(final String friend_uid, final Context mActivity){
        String url = AppConfig.apiUrl + "&app=chat&act=create";
        HashMap<String,String> params = new HashMap<>();
        params.put("friend_uid",friend_uid);

        HttpRequestUtil.requestWithActivity((Activity) mActivity, url, params, new JsonHttpCallBack<RoomInfoBean>() {
            @Override
            public void onSuccess(RoomInfoBean data, String allResult) {
                // The returned room is stamped with the signed-in uid and the friend's uid before
                // saving, so the local row is tied to this account and this peer.
                data.setMyUid(String.valueOf(SessionManager.getInstance().getUid()));
                data.setFrom_uid(friend_uid);
                data.setMyUid(String.valueOf(SessionManager.getInstance().getUid()));
                // save() returns the stored row id, which is written back into the bean so later
                // updates hit the same row.
                data.setId(data.save());
                Bundle bundle = new Bundle();
                // The detail screen receives the server's list_id as room_id, not the local row id
                // from save().
                bundle.putString("room_id",data.getList_id());
                ActivityStack.startActivity((Activity) mActivity, ChatDetailActivity.class, bundle);
            }

            @Override
            public void onError(HttpError error) {
                ToastsUtils.show(error.notice);
            }
        });
    }

    /**
     * 初始化群聊设置
     */
    public static void getChatRoomSetting() {
        // concatNullSafe joins the base URL and the action; the request carries no parameters.
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl,"&app=chat_group&act=group_setting");
        HashMap<String, String> params = new HashMap<>();
        HttpRequestUtil.requestWithTag(TAG, url, params, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String data, String allResult) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("list")) {
                        // list is read as a string and reparsed into an array; a response without
                        // list changes nothing, and malformed JSON is only printed.
                        updateChatRoomSetting(new JSONArray(jsonObject.getString("list")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the stored room settings stay as they were.
            @Override
            public void onError(HttpError error) {

            }
        });
    }

    /**
     * Merges the server's mute and top flags into rooms that are already stored locally; a null or
     * empty array schedules no work at all.
     */
    private static void updateChatRoomSetting(final JSONArray array) {
        if (array != null && array.length() > 0) {
            // Runs on TaskExecutor so the database reads and writes happen off the caller's
            // thread.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<RoomInfoBean> beans = new ArrayList<RoomInfoBean>();
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject c = array.getJSONObject(i);
                            String id = c.optString("id");
                            // optString and optInt fall back to an empty string and 0 when a key
                            // is missing, so a missing flag is stored as 0.
                            int mute_setting = c.optInt("mute_setting");
                            int is_set_top = c.optInt("is_set_top");

                            // Only rooms found by query are updated; ids with no local row are
                            // skipped rather than created.
                            RoomInfoBean roomInfoBean = RoomInfoBean.query(id);
                            if (roomInfoBean != null) {
                                roomInfoBean.setList_id(id);
                                roomInfoBean.setIs_mute(mute_setting);
                                roomInfoBean.setIs_top(is_set_top);
                                beans.add(roomInfoBean);
                            }
                        } catch (JSONException e) {
                            // A malformed entry is skipped and the loop continues with the next
                            // index.
                            e.printStackTrace();
                        }
                    }
                    // All matched rooms are written in one putList call after the loop; with no
                    // matches the list passed is empty.
                    DbHelper.getInstance().putList(RoomInfoBean.class, beans);
                }
            });
        }
    }


    /**
     * Receives the saved RoomInfoBean from creatSingleChatCallBack once both the room and its chat
     * item are stored.
     */
    public interface OptCallback{
        void onSingleChatCallBack(RoomInfoBean roomInfoBean);
    }



    /**
     * Same request as creatSingleChat, but instead of opening the chat screen it also creates the
     * chat list entry and hands the room to callback; mActivity must still be an Activity.
     */
    public static void creatSingleChatCallBack(final String friend_uid, final Context mActivity, final OptCallback callback){
        String url = AppConfig.apiUrl + "&app=chat&act=create";
        HashMap<String,String> params = new HashMap<>();
        params.put("friend_uid",friend_uid);

        HttpRequestUtil.requestWithActivity((Activity) mActivity, url, params, new JsonHttpCallBack<RoomInfoBean>() {
            @Override
            public void onSuccess(RoomInfoBean data, String allResult) {
                data.setMyUid(String.valueOf(SessionManager.getInstance().getUid()));
                data.setFrom_uid(friend_uid);
                data.setMyUid(String.valueOf(SessionManager.getInstance().getUid()));
                data.setId(data.save());
                ChatItemBean item = new ChatItemBean();
                item.setMyUid(String.valueOf(SessionManager.getInstance().getUid()));
                item.setRoom_type(1);
                // The chat item points at the room through the server's list_id and at the peer
                // through friend_uid.
                item.setRoomId(data.getList_id());
                item.setUid(friend_uid);
                // Creation time is kept in whole seconds: 12,345,678 ms becomes 12,345.
                item.setCreateTime(System.currentTimeMillis() / 1000);
                // The item is linked to the room saved above through the to-one relation before
                // its own save, so the relation targets that stored row.
                item.roomInfoBeanToOne.setTarget(data);
                item.save();

                // callback may be null; the room and the item are saved either way.
                if (callback != null) callback.onSingleChatCallBack(data);

            }

            @Override
            public void onError(HttpError error) {
                // Shows getDisplayMessage here, where creatSingleChat shows notice.
                ToastsUtils.show(error.getDisplayMessage());
            }
        });
    }



    /**
     * onSuccess receives the full response body (allResult), not the parsed data field; onFaild
     * receives the error's notice text.
     */
    public interface GroupSettingCallBack {
        void onSuccess(String data);
        void onFaild(String message);
    }

    /**
     * 群设置
     *
     * @param list_id
     * @param filed
     * @param attach
     * @param value
     * @param callBack
     */
    public static void setGroupInfo(String list_id, final String filed, final String value, final String attach, final GroupSettingCallBack callBack) {
        // Arguments arrive in the order list_id, field, value, attach; field is posted under the
        // key field, and attach only when non-empty, so a null or empty attach leaves that key
        // out.
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl,"&app=chat_group&act=set_field");
        Map<String, String> params = new HashMap<String, String>();
        params.put("list_id", list_id);
        params.put("field", filed);
        if (!TextUtils.isEmpty(attach)) {
            params.put("attach", attach);
        }
        params.put("value", value);
        // Uses the tag group_setting rather than TAG.
        HttpRequestUtil.requestWithTag("group_setting", url, params, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String str, String allResult) {
                if (callBack != null) {
                    callBack.onSuccess(allResult);
                }
            }

            @Override
            public void onError(HttpError error) {
                if (callBack != null) {
                    callBack.onFaild(error.notice);
                }
            }
        });
    }

    /**
     * 修改群logo
     *
     * @param list_id
     * @param attach
     * @param callBack
     */
    public static void updateGroupLogo(String list_id, final String attach, final GroupSettingCallBack callBack) {
        // Posts list_id and, when non-empty, attach; with an empty attach only list_id is sent.
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl,"&app=chat_group&act=logo_upd");
        Map<String, String> params = new HashMap<String, String>();
        params.put("list_id", list_id);
        if (!TextUtils.isEmpty(attach)) {
            params.put("attach", attach);
        }
        HttpRequestUtil.requestWithTag("updateGroupLogo", url, params, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String response, String allResult) {
                if (callBack != null) {
                    callBack.onSuccess(allResult);
                }
            }

            @Override
            public void onError(HttpError error) {
                if (callBack != null) {
                    callBack.onFaild(error.notice);
                }
            }
        });
    }

    /**
     * 修改邀请进群的权限
     *
     * @param list_id
     * @param audit
     * @param callBack
     */
    public static void invite_audit(String list_id, String audit, GroupSettingCallBack callBack) {
        // Delegates with a null remark, so this overload never sends audit_remark.
        invite_audit(list_id, audit, null, callBack);
    }

    public static void invite_audit(String list_id, final String audit, String remark, final GroupSettingCallBack callBack) {
        // The group id is posted under key_id here, while setGroupInfo and join_group post it
        // under list_id.
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl,"&app=chat_group&act=invite_audit");
        Map<String, String> params = new HashMap<String, String>();
        if (list_id != null) {
            params.put("key_id", list_id);
        }
        if (audit != null) {
            params.put("audit", audit);
        }
        // remark is dropped when null or empty, whereas admin_audit sends it whenever it is
        // non-null.
        if (!TextUtils.isEmpty(remark)) {
            params.put("audit_remark", remark);
        }
        HttpRequestUtil.requestWithTag(TAG, url, params, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String data, String allResult) {
                if (callBack != null) {
                    callBack.onSuccess(allResult);
                }
            }

            @Override
            public void onError(HttpError error) {
                if (callBack != null) {
                    callBack.onFaild(error.notice);
                }
            }
        });
    }

    /**
     * 管理员审核
     *
     * @param list_id
     * @param audit
     * @param remark
     * @param callBack
     */
    public static void admin_audit(String list_id, final String audit, String remark, final GroupSettingCallBack callBack) {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl,"&app=chat_group&act=admin_audit");
        Map<String, String> params = new HashMap<String, String>();
        if (list_id != null) {
            params.put("key_id", list_id);
        }
        if (audit != null) {
            params.put("audit", audit);
        }
        // An empty remark is still sent as admin_audit_remark; only null is left out.
        if (remark != null) {
            params.put("admin_audit_remark", remark);
        }
        HttpRequestUtil.requestWithTag(TAG, url, params, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String data, String allResult) {
                if (callBack != null) {
                    callBack.onSuccess(allResult);
                }
            }

            @Override
            public void onError(HttpError error) {
                if (callBack != null) {
                    callBack.onFaild(error.notice);
                }
            }
        });
    }

    /**
     * 加入群
     *
     * @param list_id
     * @param from_uid
     * @param remark
     * @param callBack
     */
    public static void join_group(String list_id, String from_uid, String remark, final GroupSettingCallBack callBack) {
        // Each argument is added only when non-null, so a call with only list_id posts a single
        // parameter.
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl,"&app=chat_group&act=join");
        Map<String, String> params = new HashMap<String, String>();
        if (list_id != null) {
            params.put("list_id", list_id);
        }
        if (from_uid != null) {
            params.put("from_uid", from_uid);
        }
        if (remark != null) {
            params.put("audit_remark", remark);
        }
        HttpRequestUtil.requestWithTag(TAG, url, params, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String data, String allResult) {
                if (callBack != null) {
                    callBack.onSuccess(allResult);
                }
            }

            @Override
            public void onError(HttpError error) {
                if (callBack != null) {
                    callBack.onFaild(error.notice);
                }
            }
        });
    }
}
