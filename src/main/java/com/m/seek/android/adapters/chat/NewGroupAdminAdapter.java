/*
 * Binds join applications that a group admin reviews into the same item_new_group layout;
 * admin_audit selects the state: 0 pending with an agree button, 1 agreed, 2 refused with an
 * optional remark, 3 ignored. Tapping the button calls ChatManager.admin_audit to approve; a reply
 * with code 0 sets the bean's admin_audit to 1 and redraws the list, so the row shows the agreed
 * state. Tapping the applicant name opens their profile.
 */
package com.m.seek.android.adapters.chat;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.m.seek.android.R;
import com.m.seek.android.activity.fragment.chat.NewGroupAdminFragment;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.chat.ChatManager;
import com.m.seek.android.model.chat.NewGroupBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.refreshlayout.adapters.BGAAdapterViewAdapter;
import com.m.seek.android.views.refreshlayout.adapters.BGAViewHolderHelper;
import com.quadavio.library.glide.GlideApp;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows live in the base adapter's mData, and mContext is the fragment's activity, which is cast to
 * Activity to start the profile screen.
 */
public class NewGroupAdminAdapter extends BGAAdapterViewAdapter<NewGroupBean> {

    private NewGroupAdminFragment fragment;

    public NewGroupAdminAdapter(List<NewGroupBean> plist, NewGroupAdminFragment fragment) {
        super(fragment.getActivity(), R.layout.item_new_group);
        // A null or empty plist keeps mData as the base class initialized it; otherwise the given
        // list itself becomes the data.
        if (plist != null && plist.size() > 0) {
            mData = plist;
        }
        this.fragment = fragment;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, final NewGroupBean bean) {
        ImageView im_head = helper.getImageView(R.id.img_chat_userheader);
        TextView tv_name = helper.getTextView(R.id.tv_name);
        TextView tv_content = helper.getTextView(R.id.tv_content);
        final TextView bt_ok_new = helper.getTextView(R.id.bt_ok_new);
        ImageView img_level = helper.getImageView(R.id.img_level);
        final TextView li_remark = helper.getTextView(R.id.li_remark);
        TextView tv_other = helper.getTextView(R.id.tv_other);

        tv_name.setText(bean.getTitle());

        // tv_other always shows the application text here, whatever the state, because no branch
        // below rewrites it.
        tv_content.setText(bean.getFrom_uname() + " ");
        tv_other.setText(mContext.getString(R.string.apply_add_the_group));
        // The remark is hidden up front so that states 1, 3 and any unknown value never show a
        // remark left over from a recycled view.
        li_remark.setVisibility(View.GONE);
        //待审核
        if (bean.getAdmin_audit() == 0) {
            // In the pending state, audit_remark is the applicant's text, shown only when
            // non-empty.
            if (bean.getAudit_remark() == null || "".equals(bean.getAudit_remark())) {
                li_remark.setVisibility(View.GONE);
            } else {
                li_remark.setVisibility(View.VISIBLE);
                li_remark.setText(bean.getAudit_remark());
            }
            bt_ok_new.setText(mContext.getResources().getString(R.string.agreed));
            bt_ok_new.setBackgroundResource(R.drawable.shape_newfriend);
            bt_ok_new.setTextColor(Color.parseColor("#000000"));
            bt_ok_new.setClickable(true);
        } else if (1 == bean.getAdmin_audit()) {
            bt_ok_new.setText(mContext.getResources().getString(R.string.agreeded));
            bt_ok_new.setBackgroundColor(Color.parseColor("#ffffff"));
            bt_ok_new.setTextColor(Color.parseColor("#666666"));
            bt_ok_new.setClickable(false);

        } else if (2 == bean.getAdmin_audit()) {
            // In the refused state, the remark comes from admin_audit_remark instead, and again
            // only when non-empty.
            if (bean.getAdmin_audit_remark() == null || "".equals(bean.getAdmin_audit_remark())) {
                li_remark.setVisibility(View.GONE);
            } else {
                li_remark.setVisibility(View.VISIBLE);
                li_remark.setText(bean.getAdmin_audit_remark());
            }
            bt_ok_new.setClickable(false);
            bt_ok_new.setText(mContext.getResources().getString(R.string.yi_refused));
            bt_ok_new.setBackgroundColor(Color.parseColor("#ffffff"));
            bt_ok_new.setTextColor(Color.parseColor("#666666"));
        } else if (3 == bean.getAdmin_audit()) {
            bt_ok_new.setText(mContext.getResources().getString(R.string.yi_overlook));
            bt_ok_new.setBackgroundColor(Color.parseColor("#ffffff"));
            bt_ok_new.setTextColor(Color.parseColor("#666666"));
            bt_ok_new.setClickable(false);
        }
        // An empty or null logo URL cancels any earlier Glide load on this recycled ImageView,
        // then shows the default group icon.
        if (bean.getLogo_url() != null && !"".equals(bean.getLogo_url())) {
            GlideApp.with(mContext)
                    .load(bean.getLogo_url())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_chats_group)
                    .into(im_head);
        } else {
            GlideApp.with(mContext).clear(im_head);
            im_head.setImageResource(R.drawable.ic_chats_group);
        }

        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bt = new Bundle();
                if (!TextUtils.isEmpty(bean.getFrom_uid())) {
                    // from_uid is parsed as an int; a non-numeric id throws NumberFormatException,
                    // and an empty id starts nothing.
                    bt.putInt("uid", Integer.parseInt(bean.getFrom_uid()));
                    ActivityStack.startActivity((Activity) mContext, UserInfoActivity.class, bt);
                }
            }
        });


        // Exactly "0" selects the first level icon; every other value, null included, selects the
        // second.
        if ("0".equals(bean.getGroup_level())) {
            img_level.setImageResource(R.drawable.group_level_small1);
        } else {
            img_level.setImageResource(R.drawable.group_level_small2);
        }

        // setOnClickListener makes the button clickable again; the setClickable after it leaves
        // only a pending row's button clickable.
        bt_ok_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The numeric bean id is sent as a string, with "1" as the approval value and an
                // empty remark.
                ChatManager.admin_audit(String.valueOf(bean.getId()), "1", "", new ChatManager.GroupSettingCallBack() {
                    @Override
                    public void onSuccess(String str) {
                        try {
                            JSONObject mJO = new JSONObject(str);
                            int mCode = mJO.getInt("code");
                            // msg is read before the code check, so a reply without msg throws
                            // JSONException and neither branch runs.
                            String mMsg = mJO.getString("msg");
                            if (mCode == 0) {
                                // notifyDataSetChanged below redraws every row from bean fields,
                                // so the row shows the admin_audit set here.
                                bean.setAdmin_audit(1);
                                bt_ok_new.setText(mContext.getResources().getString(R.string.yi_join));
                                bt_ok_new.setTextColor(Color.parseColor("#666666"));
                                bt_ok_new.setBackgroundColor(Color.parseColor("#ffffff"));

                                notifyDataSetChanged();
                                ToastsUtils.show(mMsg);
                            } else {
                                // A non-zero code leaves admin_audit unchanged, so the button
                                // stays clickable and the admin can retry.
                                ToastsUtils.show(mMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFaild(String str) {
                        // A request failure only shows the callback's message.
                        ToastsUtils.show(str);
                    }
                });
            }
        });
        bt_ok_new.setClickable(bean.getAdmin_audit() == 0);
    }
}
