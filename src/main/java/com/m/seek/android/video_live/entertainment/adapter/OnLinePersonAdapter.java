/*
 * Shows each online user in a row with a circular avatar, a nickname and a follow button, and lets
 * the viewer follow or unfollow that user. fillData styles the button from the user's following
 * flag and the session uid. The button's click handler sends a follow or unfollow request to the
 * API. A successful reply flips the flag on the shared item object and calls notifyDataSetChanged,
 * so the list redraws and fillData restyles the button from the new flag. The list passed to the
 * constructor or setData is kept by reference.
 */
package com.m.seek.android.video_live.entertainment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.live.OnLivePerson;
import com.m.seek.android.views.refreshlayout.adapters.BGAAdapterViewAdapter;
import com.m.seek.android.views.refreshlayout.adapters.BGAViewHolderHelper;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.glide.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OnLinePersonAdapter extends BGAAdapterViewAdapter<OnLivePerson.OnlineUser> {
    /**
     * The row layout id goes to the base class, and the given list is assigned straight to mData,
     * so later changes made to that same list appear on the next redraw.
     */
    public OnLinePersonAdapter(Context context, List<OnLivePerson.OnlineUser> data) {
        super(context, R.layout.item_online_person);
        mData = data;
    }

    /**
     * Swaps in the new list reference and redraws every visible row.
     */
    @Override
    public void setData(List<OnLivePerson.OnlineUser> onLinePersons) {
        mData = onLinePersons;
        notifyDataSetChanged();
    }

    /**
     * Called for each visible row. Because rows are recycled, each branch sets text, background,
     * colour and clickability together, so no styling from another user's row is left behind.
     */
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, final OnLivePerson.OnlineUser bean) {
        final ImageView iv_header = helper.getImageView(R.id.img_chat_userheader);
        TextView tv_name = helper.getTextView(R.id.tv_name);
        final TextView bt_ok = helper.getTextView(R.id.bt_ok);
        tv_name.setText(bean.getNick());
        ImageLoader.loadCircleStringDirect(bean.getAvator(), iv_header);
        // A following value of "0" means not yet followed; any other value, including null, gets
        // the followed style.
        if ("0".equals(bean.getFollowing())) {
            // The viewer's own row gets the followed look even when the flag is "0". The item uid
            // is compared with the session uid converted to a string.
            if (bean.getUid().equals(String.valueOf(SessionManager.getInstance().getUid()))) {
                bt_ok.setText(mContext.getResources().getString(R.string.fav_followed));
                bt_ok.setBackgroundResource(R.drawable.shape_online_person);
                bt_ok.setTextColor(Color.parseColor("#938E8E"));
                bt_ok.setClickable(false);
            } else {
                bt_ok.setText(mContext.getString(R.string.fav_add_follow));
                bt_ok.setBackgroundResource(R.drawable.shape_newfriend);
                bt_ok.setTextColor(Color.parseColor("#333333"));
                bt_ok.setClickable(true);
            }

        } else {
            bt_ok.setText(mContext.getResources().getString(R.string.fav_followed));
            bt_ok.setBackgroundResource(R.drawable.shape_online_person);
            bt_ok.setTextColor(Color.parseColor("#938E8E"));
            bt_ok.setClickable(true);//已经关注点击事情使可以点击的。
        }
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the own-row check from fillData, so tapping one's own entry sends no
                // request.
                if ("0".equals(bean.getFollowing()) && bean.getUid().equals(String.valueOf(SessionManager.getInstance().getUid()))) {
                    return;
                }

                // A flag of "0" picks the follow action and anything else picks unfollow. The
                // action is appended to the API base URL by concatNullSafe.
                String act = "0".equals(bean.getFollowing()) ? "&app=user_follow&act=follow" : "&app=user_follow&act=unfollow";
                String url = AppConfig.concatNullSafe(AppConfig.apiUrl, act);

                HashMap<String, String> params = new HashMap<>();
                // The target user's uid is the only parameter; the "OnlinePersonAdapter" string
                // goes with the request as its tag.
                params.put("friend_uid", bean.getUid());
                HttpRequestUtil.sendRequest("OnlinePersonAdapter", url, params,
                        new JsonHttpCallBack<String>() {
                            @Override
                            public void onSuccess(String tag, String response) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    String code = object.getString("code");// 0成功
                                    // Only a code of "0" counts as success. The flag then flips;
                                    // for example, "1" becomes "0" after an unfollow, and any
                                    // other value becomes "1". notifyDataSetChanged then redraws
                                    // the button through fillData.
                                    if (code.equals("0")) {
                                        if ("1".equals(bean.getFollowing())) {
                                            bean.setFollowing("0");
                                            bt_ok.setClickable(true);
                                            notifyDataSetChanged();
                                        } else {
                                            bean.setFollowing("1");
                                            bt_ok.setClickable(true);//已经关注点击事情使可以点击的。
                                            notifyDataSetChanged();
                                        }
                                    }
                                    // The server's msg is shown whether or not the code was "0".
                                    Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();

                                } catch (Exception e) {
                                    // A reply that is not JSON, or lacks code or msg, lands here
                                    // and shows a fixed failure text instead. The flag is left
                                    // unchanged.
                                    e.printStackTrace();
                                    Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
                                }

                            }

                            // Request failures show the error's display message, and the flag and
                            // button stay as they were.
                            @Override
                            public void onError(HttpError e) {
                                Toast.makeText(mContext, e.getDisplayMessage(), Toast.LENGTH_SHORT).show();

                            }
                        });
            }
        });

    }

}
