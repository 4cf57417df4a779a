/*
 * Shows the blocked users as rows with an avatar, a display name, an intro and an unblock button.
 * Tapping the button calls deleteBlack. On success, deleteBlack removes the matching row from the
 * adapter's data and passes the remaining list to an optional IDeleteBlackListen. Tapping the rest
 * of the row opens UserInfoActivity for that user. The listener is kept in mListen and may be
 * null, so setListen only needs to be called by screens that react to removals.
 */
package com.m.seek.android.adapters.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.user.BlackUserBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.refreshlayout.adapters.BGAAdapterViewAdapter;
import com.m.seek.android.views.refreshlayout.adapters.BGAViewHolderHelper;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.glide.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackListAdapter extends BGAAdapterViewAdapter<BlackUserBean> {

    private String TAG = "BlackListAdapter";

    public BlackListAdapter(Context context) {
        super(context, R.layout.item_black_user);
    }

    protected int uid;

    private IDeleteBlackListen mListen;

    @Override
    protected void fillData(BGAViewHolderHelper helper, final int position,final BlackUserBean model) {

        ImageView photo = helper.getImageView(R.id.image_photo);
        TextView name = helper.getTextView(R.id.unnames);
        TextView content = helper.getTextView(R.id.uncontent);
        TextView bt = helper.getTextView(R.id.image_add);

        // The avatar is drawn with rounded corners of radius 10.
        ImageLoader.loadRoundedStringDirect(model.getAvatar(), photo, 10);
        // A non-empty remark (the user's own alias) is shown in place of the account name. For
        // example, remark "" and uname "Li" gives "Li".
        if (!TextUtils.isEmpty(model.getRemark())) {
            name.setText(model.getRemark());
        } else {
            name.setText(model.getUname());
        }
        content.setText(model.getIntro());
        // The button's look is set on every bind because recycled rows may have been changed
        // elsewhere.
        bt.setVisibility(View.VISIBLE);
        bt.setBackgroundResource(R.drawable.roundbackground_fav_true);
        bt.setTextColor(mContext.getResources().getColor(R.color.fav_text_true));
        bt.setText("解除");
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time. The row removed on success is found by uid.
                deleteBlack(position, String.valueOf(model.getUid()));
            }
        });

        // The uid is narrowed from its model type to int for the Bundle, so values beyond the int
        // range would wrap. The cast of mContext to Activity requires the adapter to be built with
        // an Activity context.
        helper.getView(R.id.rl_blacklist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("uid", (int) model.getUid());
                ActivityStack.startActivity((Activity) mContext, UserInfoActivity.class, bundle);
            }
        });

    }

    /**
     * Asks the server to unblock uid. On success it drops the row with that uid and passes the
     * remaining data to the listener. On error the row stays.
     */
    private void deleteBlack(final int position, final String uid) {
        // The uid is sent as a string form parameter to the remove_blacklist action.
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=remove_blacklist");
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);

        HttpRequestUtil.request(TAG, url, map, new JsonHttpCallBack<String>() {

            @Override
            public void onError(HttpError error) {
                ToastsUtils.show("解除失败");
            }

            @Override
            public void onSuccess(String result, String msg) {
                ToastsUtils.show("解除成功");
                // The row is found again by uid rather than by the captured position, because
                // earlier removals may have shifted positions. Only the first match is removed. If
                // no row matches, nothing is removed, but the listener is still called.
                for (int i = 0; i < getData().size(); i++) {
                    if (uid.equals(String.valueOf(getData().get(i).getUid()))) {
                        removeItem(i);
                        break;
                    }
                }
                // The listener receives the adapter's current data after the removal.
                if(mListen != null){
                    mListen.delete(getData());
                }
            }
        });
    }

    public void setListen(IDeleteBlackListen listen){
        mListen = listen;
    }

    /**
     * Callback for callers that need the updated blacklist after a successful unblock.
     */
    public interface IDeleteBlackListen{
        void delete(List<BlackUserBean> lists);
    }
}
