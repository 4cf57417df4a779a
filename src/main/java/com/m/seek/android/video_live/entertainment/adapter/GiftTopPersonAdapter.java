/*
 * Binds the rows of a gift leaderboard: avatar, nickname, amount, rank badge and a follow button.
 * fillData shows a medal icon for ranks 1 to 3 and styled rank text for the rest. It then sets up
 * the follow button from the row's following flag and the signed-in user's id. Tapping the button
 * posts a follow or unfollow request. On a success code the row's bean is flipped in place and the
 * list is refreshed, so fillData redraws the button from the new flag.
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
import com.m.seek.android.video_live.entertainment.model.RankDat;
import com.m.seek.android.views.refreshlayout.adapters.BGAAdapterViewAdapter;
import com.m.seek.android.views.refreshlayout.adapters.BGAViewHolderHelper;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.glide.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 梯阶的adapter
 */
public class GiftTopPersonAdapter extends BGAAdapterViewAdapter<RankDat> {

    /**
     * Keeps the given list as the adapter's data; the superclass is only given the row layout.
     */
    public GiftTopPersonAdapter(Context context, List<RankDat> mData) {
        super(context, R.layout.item_gift_rank_person);
        this.mData = mData;
    }

    @Override
    public void setData(List<RankDat> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, final int position, final RankDat bean) {

        ImageView avatar_iv = helper.getImageView(R.id.img_chat_userheader);
        ImageView image = helper.getImageView(R.id.im_rank);
        TextView rank = helper.getTextView(R.id.tv_rank);
        TextView money = helper.getTextView(R.id.tv_money);
        TextView tv_name = helper.getTextView(R.id.tv_name);
        final TextView bt_ok = helper.getTextView(R.id.bt_ok);

        tv_name.setText(bean.getNick());

        ImageLoader.loadCircleStringDirect(bean.getAvator(), avatar_iv);

            // The rank arrives as a string. Only the exact values 1, 2 and 3 get a medal image,
            // and the rank text is hidden for them.
            if ("1".equals(bean.getPosition())) {
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.icon_top1);
                rank.setVisibility(View.GONE);
            } else if ("2".equals(bean.getPosition())) {
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.icon_top2);
                rank.setVisibility(View.GONE);
            } else if ("3".equals(bean.getPosition())) {
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.icon_top3);
                rank.setVisibility(View.GONE);
            } else {
                // Text size and colour follow the row's list index, not the rank string. Index 4
                // gives size 27 in red. Index 9 gives size 22, still in red, because the colour
                // only changes above 9. Index 120 gives size 16 in gray.
                if (position < 9) {
                    rank.setTextSize(27);
                }else if (position < 99) {
                    rank.setTextSize(22);
                }else{
                    rank.setTextSize(16);
                }
                if (position > 9) {
                    rank.setTextColor(Color.parseColor("#FF858585"));
                } else {
                    rank.setTextColor(Color.parseColor("#F67575"));
                }
                image.setVisibility(View.GONE);
                rank.setVisibility(View.VISIBLE);
                rank.setText(bean.getPosition());
            }

        money.setText(bean.getMoney());
        // On the user's own row, a following flag of 0 is shown as already followed and the button
        // is made unclickable, so users cannot follow themselves. Any flag other than 0 is treated
        // as followed.
        if ("0".equals(bean.getFollowing())) {//未关注
            //自己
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
        } else {//已关注
            bt_ok.setText(mContext.getResources().getString(R.string.fav_followed));
            bt_ok.setBackgroundResource(R.drawable.shape_online_person);
            bt_ok.setTextColor(Color.parseColor("#938E8E"));
            bt_ok.setClickable(true);

        }
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果是0表示，现在是“加关注”状态，点击之后，变成加关注成功状态
                //如果是1表示，现在是“已关注”状态，点击之后，表示取消关注
                final String api = "0".equals(bean.getFollowing()) ? "&app=user_follow&act=follow" : "&app=user_follow&act=unfollow";
                final String url = AppConfig.concatNullSafe(AppConfig.apiUrl, api);
                HashMap<String, String> params = new HashMap<>();
                params.put("friend_uid", bean.getUid());
                HttpRequestUtil.post("OnlinePersonAdapter", url, params, new JsonHttpCallBack<String>() {
                    @Override
                    public void onSuccess(String tag, String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // Only code 0 flips the flag. notifyDataSetChanged then rebinds the
                            // row so the button's text, colours and background match the new
                            // state.
                            if (code.equals("0")) {
                                if ("1".equals(bean.getFollowing())) {
                                    bean.setFollowing("0");
                                    bt_ok.setClickable(true);
                                    notifyDataSetChanged();
                                } else {
                                    bean.setFollowing("1");
                                    bt_ok.setClickable(true);
                                    notifyDataSetChanged();
                                }
                            }
                            // The server's msg is shown for any parsed response, success or not. A
                            // missing code or msg field, or a body that is not JSON, goes to the
                            // catch and shows the generic failure toast.
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(HttpError error) {
                        Toast.makeText(mContext, error.getDisplayMessage(), Toast.LENGTH_SHORT).show();
                    }
                } );
            }
        });
        // Needed because View.setOnClickListener makes a view clickable again. Without this line,
        // the setClickable(false) applied to the user's own row above would be undone.
        if ("0".equals(bean.getFollowing()) && bean.getUid().equals(String.valueOf(SessionManager.getInstance().getUid()))) {
            bt_ok.setClickable(false);
        }
    }
}
