/*
 * Lists friend requests, each with a name, a remark, an avatar and a button whose look depends on
 * the request's action code. setData sorts the list before showing it, while the constructor keeps
 * the given order. Tapping the button on a pending request, action "1", sends an audit with action
 * "2". On success, the button is restyled, the bean is marked "2" both through
 * NewFriendBean.updateAction and on the bean itself, the bean is moved to the end of mData, and
 * the list is redrawn.
 */
package com.m.seek.android.adapters.mine;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.user.NewFriendBean;
import com.m.seek.android.views.refreshlayout.adapters.BGAAdapterViewAdapter;
import com.m.seek.android.views.refreshlayout.adapters.BGAViewHolderHelper;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.glide.ImageLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFriendAdapter extends BGAAdapterViewAdapter<NewFriendBean> {

    public NewFriendAdapter(Context context, List<NewFriendBean> list) {
        super(context, R.layout.item_new_friend);
        // The constructor's list is used as is, without the sort that setData applies.
        this.mData = list;
    }

    @Override
    public void setData(List<NewFriendBean> list) {
        // Sorts the caller's list in place: by action in ascending order, then by key_id in
        // descending order. For example, (action, key_id) pairs (2,5), (1,3), (1,8) become (1,8),
        // (1,3), (2,5), so pending requests come first with the highest key first. Both fields
        // must parse as integers, or parseInt throws NumberFormatException.
        Collections.sort(list, new Comparator<NewFriendBean>() {
            @Override
            public int compare(NewFriendBean lhs, NewFriendBean rhs) {
                int i = Integer.parseInt(lhs.getAction()) - Integer.parseInt(rhs.getAction());
                if (i == 0) {
                    return Integer.parseInt(rhs.getKey_id()) - Integer.parseInt(lhs.getKey_id());
                } else {
                    return i;
                }
            }
        });
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, final NewFriendBean bean) {
        ImageView imageView = helper.getImageView(R.id.img_chat_userheader);
        TextView tv_name = helper.getTextView(R.id.tv_name);
        TextView tv_content = helper.getTextView(R.id.tv_content);
        final TextView bt_ok = helper.getTextView(R.id.bt_ok);
        tv_name.setText(bean.getUname());
        tv_content.setText(bean.getRemark());
        ImageLoader.loadStringDirect(bean.getAvatar(), imageView);

        if ("2".equals(bean.getAction())) {    // 1--待处理 2--已通过 3--已忽略    必须根据这个值显示按钮
            bt_ok.setText(mContext.getResources().getString(R.string.yi_pass));
            bt_ok.setBackgroundColor(Color.parseColor("#ffffff"));
            bt_ok.setTextColor(Color.parseColor("#666666"));
        } else if ("3".equals(bean.getAction())) {
            bt_ok.setText(mContext.getResources().getString(R.string.yi_overlook));
            bt_ok.setBackgroundColor(Color.parseColor("#ffffff"));
            bt_ok.setTextColor(Color.parseColor("#666666"));
        } else {
            bt_ok.setText(mContext.getResources().getString(R.string.accept));
            bt_ok.setBackgroundResource(R.drawable.shape_newfriend);
            bt_ok.setTextColor(Color.parseColor("#000000"));
        }

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //同意好友申请
                if ("1".equals(bean.getAction())) {
                    final String key_id = bean.getKey_id();
                    String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=friend&act=audit");
                    Map<String, String> paramListMeb = new HashMap<>();
                    paramListMeb.put("key_id", key_id);
                    //--------------2-- 同意
                    paramListMeb.put("action", "2");
                    HttpRequestUtil.request("newFriend", url, paramListMeb, new JsonHttpCallBack<String>() {
                        @Override
                        public void onError(HttpError error) {
                            Toast.makeText(mContext, R.string.operation_failed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String result, String msg) {
                            // The stored action is updated by key_id before the bean itself, so
                            // both record the accepted state.
                            NewFriendBean.updateAction(key_id, "2");
                            // The button is restyled directly so the tapped row changes even
                            // before the rebind.
                            bt_ok.setText(mContext.getResources().getString(R.string.yi_pass));
                            bt_ok.setTextColor(Color.parseColor("#666666"));
                            bt_ok.setBackgroundColor(Color.parseColor("#ffffff"));
                            bean.setAction("2");
                            // The accepted bean goes to the end of mData. It is not sorted again
                            // among the other accepted entries.
                            setItemPosition(mData, bean);
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * remove uses the bean's equals to find it, and add at index size appends it. With a null
     * list, nothing happens.
     */
    private void setItemPosition(List<NewFriendBean> list, NewFriendBean bean) {
        if (list != null) {
            list.remove(bean);
            list.add(list.size(), bean);
        }
    }
}
