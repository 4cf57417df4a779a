/*
 * Binds group invitations that the user received into item_new_group rows, choosing the button
 * label, style and remark from the bean's admin_audit and is_audit values. It also loads the group
 * logo with Glide and opens the inviter's profile when the inviter name is tapped. Tapping the
 * button takes one of two routes: it opens AddGroupStepTwoActivity when ID verification is needed,
 * or it calls ChatManager.invite_audit. After a successful invite_audit call, it saves a
 * RoomInfoBean from the reply and opens ChatDetailActivity for that room. The bean is changed in
 * place (is_audit becomes 1), so later taps on the same row are ignored by the click guard.
 */
package com.m.seek.android.adapters.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.m.seek.android.R;
import com.m.seek.android.activity.chat.AddGroupStepTwoActivity;
import com.m.seek.android.activity.chat.ChatDetailActivity;
import com.m.seek.android.activity.fragment.chat.NewGroupFragment;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.chat.ChatManager;
import com.m.seek.android.model.chat.NewGroupBean;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.refreshlayout.adapters.BGAAdapterViewAdapter;
import com.m.seek.android.views.refreshlayout.adapters.BGAViewHolderHelper;
import com.quadavio.library.glide.GlideApp;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come from the base adapter's mData, and mContext is the fragment's activity; it is cast to
 * Activity whenever a screen is started.
 */
public class NewGroupAdapter extends BGAAdapterViewAdapter<NewGroupBean> {

    private NewGroupFragment fragment;

    public NewGroupAdapter(List<NewGroupBean> plist, NewGroupFragment fragment) {
        super(fragment.getActivity(), R.layout.item_new_group);
        // Only a non-empty list replaces mData, so a null or empty plist leaves mData as the base
        // class set it.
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

        // The inviter name and the invite text are reset before the branches because the rejected
        // branch clears tv_content and rewrites tv_other; without this reset, a recycled view
        // would keep those values.
        tv_content.setText(bean.getFrom_uname() + " ");
        tv_other.setText(mContext.getString(R.string.text_yq));
        //本地状态审核中
        if (bean.getAdmin_audit() == 0) {
            // Pending locally (admin_audit 0): the remark line appears only when audit_remark is
            // non-empty, and the button offers accept.
            if (bean.getAudit_remark() == null || "".equals(bean.getAudit_remark())) {
                li_remark.setVisibility(View.GONE);
            } else {
                li_remark.setVisibility(View.VISIBLE);
                li_remark.setText(bean.getAudit_remark());
            }
            tv_content.setText(bean.getFrom_uname() + " ");
            bt_ok_new.setText(mContext.getResources().getString(R.string.accept));
            bt_ok_new.setBackgroundResource(R.drawable.shape_newfriend);
            bt_ok_new.setTextColor(Color.parseColor("#000000"));
            bt_ok_new.setClickable(true);

        } else if (1 == bean.getAdmin_audit()) {
            // Admin step passed (admin_audit 1): is_audit 0 shows accept, 1 shows joined and 2
            // shows ignored; any other is_audit value leaves the button text and style as they
            // were.
            li_remark.setVisibility(View.GONE);
            //本地状态成功
            if (bean.getIs_audit() == 0) {
                tv_content.setText(bean.getFrom_uname() + " ");
                bt_ok_new.setText(mContext.getResources().getString(R.string.accept));
                bt_ok_new.setBackgroundResource(R.drawable.shape_newfriend);
                bt_ok_new.setTextColor(Color.parseColor("#000000"));
                bt_ok_new.setClickable(true);

            } else if (1 == bean.getIs_audit()) {
                bt_ok_new.setText(mContext.getResources().getString(R.string.yi_join));
                bt_ok_new.setBackgroundColor(Color.parseColor("#ffffff"));
                bt_ok_new.setTextColor(Color.parseColor("#666666"));
                bt_ok_new.setClickable(false);
                //已忽略
            } else if (2 == bean.getIs_audit()) {
                bt_ok_new.setText(mContext.getResources().getString(R.string.yi_overlook));
                bt_ok_new.setBackgroundColor(Color.parseColor("#ffffff"));
                bt_ok_new.setTextColor(Color.parseColor("#666666"));
                bt_ok_new.setClickable(false);
            }
            //本地状态拒绝
        } else if (2 == bean.getAdmin_audit()) {
            // Rejected (admin_audit 2): the inviter name is blanked, tv_other shows the refusal
            // text, and the remark comes from admin_audit_remark rather than audit_remark.
            tv_content.setText("");
            tv_other.setText(mContext.getString(R.string.refuse_add_group));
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
        }
        //待审核
        else if (3 == bean.getAdmin_audit()) {
            // Awaiting review (admin_audit 3): no remark is shown and the button only shows the
            // waiting label.
            li_remark.setVisibility(View.GONE);
            bt_ok_new.setText(mContext.getResources().getString(R.string.wait_audit));
            bt_ok_new.setBackgroundColor(Color.parseColor("#ffffff"));
            bt_ok_new.setTextColor(Color.parseColor("#666666"));
            bt_ok_new.setClickable(false);
        }
        // A null or empty logo URL clears any pending Glide request on the recycled ImageView
        // before the default icon is set, so an earlier row's load cannot replace it later.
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
                    // from_uid must be numeric; a non-numeric value throws NumberFormatException
                    // from parseInt, and an empty one opens nothing.
                    bt.putInt("uid", Integer.parseInt(bean.getFrom_uid()));
                    ActivityStack.startActivity((Activity) mContext, UserInfoActivity.class, bt);
                }
            }
        });


        // Only the exact string "0" gets the first level icon; any other value, including null,
        // gets the second.
        if ("0".equals(bean.getGroup_level())) {
            img_level.setImageResource(R.drawable.group_level_small1);
        } else {
            img_level.setImageResource(R.drawable.group_level_small2);
        }

        // setOnClickListener marks the view clickable again, overriding the setClickable(false)
        // calls above. The is_audit and admin_audit checks inside are what actually gate the action.
        bt_ok_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs only when is_audit is 0 and admin_audit is neither 2 nor 3. For
                // example, admin_audit 1 with is_audit 1 does nothing, and admin_audit 1 with
                // is_audit 0 accepts.
                if (bean.getIs_audit() == 0 && bean.getAdmin_audit() != 2 && bean.getAdmin_audit() != 3) {
                    // ID verification is taken only while admin_audit is still 0; step two
                    // receives type 1, the group's list_id and the inviter uid. Every other case
                    // accepts directly below.
                    if ("1".equals(bean.getNeed_id_verify()) && bean.getAdmin_audit() == 0) {
                        Intent intent = new Intent(mContext, AddGroupStepTwoActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("list_id", bean.getList_id());
                        intent.putExtra("uid", bean.getFrom_uid());
                        mContext.startActivity(intent);
                        Anim.in((Activity) mContext);
                    } else {
                        // Accepts the invitation by its bean id with value "1"; the reply is a
                        // JSON string with a numeric code.
                        ChatManager.invite_audit(bean.getId(), "1", new ChatManager.GroupSettingCallBack() {
                            @Override
                            public void onSuccess(String str) {
                                try {
                                    JSONObject mJO = new JSONObject(str);
                                    int mCode = mJO.getInt("code");
                                    if (mCode == 0) {

                                        // Setting is_audit to 1 makes the guard above ignore
                                        // further taps on this row; the button is relabeled
                                        // directly instead of redrawing the list.
                                        bean.setIs_audit(1);
                                        bt_ok_new.setText(mContext.getResources().getString(R.string.yi_pass));
                                        bt_ok_new.setTextColor(Color.parseColor("#666666"));
                                        bt_ok_new.setBackgroundColor(Color.parseColor("#ffffff"));
                                        // getJSONObject throws if data is missing, which jumps to
                                        // the catch after is_audit has already been set; the opt*
                                        // reads below fall back to an empty string or 0 for absent
                                        // fields.
                                        JSONObject mJO2 = mJO.getJSONObject("data");
                                        String list_id = mJO2.optString("list_id");
                                        String title = mJO2.optString("title");
                                        String logo_url = mJO2.optString("logo_url");
                                        String member_num = mJO2.optString("member_num");
                                        int group_level = mJO2.optInt("group_level");

                                        RoomInfoBean info = new RoomInfoBean();
                                        info.setList_id(list_id);
                                        info.setTitle(title);
                                        info.setLogo_url(logo_url);
                                        info.setMember_num(member_num);
                                        info.setGroup_level(group_level);
                                        // The room is saved locally before the chat screen opens,
                                        // and list_id is passed as room_id to identify it.
                                        info.save();

                                        Intent intent = new Intent(mContext, ChatDetailActivity.class);
                                        intent.putExtra("room_id", list_id);
                                        mContext.startActivity(intent);
                                        Anim.in((Activity) mContext);
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON is only printed; the bean and button keep
                                    // whatever changes were made before the exception.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFaild(String str) {
                                // A request failure shows the callback's message as a toast and
                                // leaves the row unchanged.
                                ToastsUtils.show(str);
                            }
                        });
                    }

                }
            }
        });
    }
}
