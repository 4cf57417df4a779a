/*
 * Backs a list of users with check boxes for picking assistants, keeping the picks in a static
 * list that the host activity reads through getSelectUser. Clicking a row toggles its box, adds or
 * removes that user, then calls notifyDataSetChanged; the redraw calls getCount, which pushes the
 * current selection to SelectAssistantActivity. In type 144 one pick replaces the last; otherwise
 * picks stop at three. Rows for users in selectList, and in type 144 the signed-in user, are drawn
 * checked and made unclickable. The context must be a SelectAssistantActivity, because getCount
 * casts it.
 */
package com.m.seek.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.m.seek.android.R;
import com.m.seek.android.activity.chat.SelectAssistantActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.utils.UnitSociax;

import java.util.ArrayList;
import java.util.List;

public class SelectAssistantAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<UserDBBean> userList;
    private Context context;
    /**
     * Static, so getSelectUser works without an instance; each new adapter replaces it with an
     * empty list, so only the newest adapter's picks remain.
     */
    public static List<UserDBBean> users;
    /**
     * Users chosen earlier; their rows are shown checked and locked, and they are not added to
     * users here.
     */
    private List<UserDBBean> selectList;
    /**
     * Holds the holder of whichever row was bound last; removeSelect acts on this one.
     */
    private ViewHolder holder;
    /**
     * Compared with 144 to choose between single-pick replacement and a cap of three.
     */
    private int selectType;

    public SelectAssistantAdapter(Context context, List<UserDBBean> userList, List<UserDBBean> selectList, int selectType) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.userList = userList;
        this.context = context;
        users = new ArrayList<UserDBBean>();
        this.selectList = selectList;
        this.selectType = selectType;


    }


    @Override
    public UserDBBean getItem(int position) {
        // A null list or an out-of-range position gives null instead of throwing.
        if (this.userList != null && position >= 0 && position < this.userList.size()) {
            return userList.get(position);
        }
        return null;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // Runs on every getCount call, including each one caused by notifyDataSetChanged, so the
        // activity learns of every change; an empty selection is reported as false with null.
        SelectAssistantActivity activity = (SelectAssistantActivity) this.context;
        if (users.size() > 0) {
            activity.updateSelection(true, users);
        } else {
            activity.updateSelection(false, null);
        }
        if (this.userList != null) {
            return this.userList.size();
        }
        return 0;
    }

    public static List<UserDBBean> getSelectUser() {
        return users;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserDBBean userDBBean;

        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.listitem_chat_selectuser, parent, false);
            holder = new ViewHolder();
            holder.tv_user_photo = (ImageView) convertView.findViewById(R.id.image_photo);
            holder.rl_select_chat_user = (RelativeLayout) convertView.findViewById(R.id.rl_select_chat_user);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.unnames);
            holder.tv_user_content = (TextView) convertView.findViewById(R.id.uncontent);
            holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Tags the row with its bean so code holding only the view can recover the user.
        convertView.setTag(R.id.tag_search_user, getItem(position));
        userDBBean = getItem(position);
        UnitSociax.displayImage(userDBBean.getAvatar(), holder.tv_user_photo);
        String remark = userDBBean.getRemark();
        holder.tv_user_name.setText(TextUtils.isEmpty(remark) ? userDBBean.getUname() : remark);
        holder.tv_user_content.setText(userDBBean.getIntro());
        holder.rl_select_chat_user.setTag(R.id.tag_position, position);
        // The checked state is rebuilt from users rather than taken from the box, because a
        // recycled row still carries the box state of the row it last showed.
        if (isSelect(getItem(position).getUid())) {
            holder.cb_select.setChecked(true);
            holder.cb_select.setBackgroundResource(R.drawable.boy_chosed);
        } else {
            holder.cb_select.setChecked(false);
            holder.cb_select.setBackgroundResource(R.drawable.boy1);
        }
        boolean locked = false;
        // The session uid is turned into text so it can be compared with the bean's string uid.
        if (selectType == 144 && String.valueOf(SessionManager.getInstance().getUid()).equals(userDBBean.getUid())) {
            holder.cb_select.setChecked(true);
            holder.cb_select.setBackgroundResource(R.drawable.boy);
            locked = true;
        }
        // users already chosen before can't be toggled
        if (selectList != null) {
            for (int i = 0; i < selectList.size(); i++) {
                if (TextUtils.equals(selectList.get(i).getUid(), userDBBean.getUid())) {
                    holder.cb_select.setChecked(true);
                    holder.cb_select.setBackgroundResource(R.drawable.boy);
                    locked = true;
                }
            }
        }
        holder.rl_select_chat_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the clicked row layout, so this finds that row's own box.
                CheckBox cb_select = (CheckBox) v
                        .findViewById(R.id.cb_select);
                // The box is toggled first and the branch below follows its new state.
                cb_select.toggle();
                if (cb_select.isChecked() == true) {
                    if (selectType == 144) {
                        // Example: users holds A and B is clicked; A is removed, the list cleared
                        // and B added, leaving only B.
                        if (users.size() >= 1) {
                            removeSelectUser(users.get(0).getUid());
                            users.clear();
                        }
                        users.add(getItem(position));
                    } else {
                        // Example: with three picks, a fourth click checks the box, shows the
                        // toast, unchecks it and returns, leaving the list unchanged and skipping
                        // the redraw.
                        if (users.size() >= 3) {
                            Toast.makeText(context, context.getString(R.string.add_up_to_three_assistants), Toast.LENGTH_SHORT).show();
                            cb_select.setChecked(false);
                            return;
                        }
                        users.add(getItem(position));
                    }

                } else {
                    removeSelectUser(getItem(position).getUid());
                }
                // The redraw resets every row's box and drawable from users, and getCount reports
                // the new selection.
                notifyDataSetChanged();
            }
        });
        // Set after the listener, since setting a listener makes the row clickable again.
        holder.rl_select_chat_user.setClickable(!locked);
        return convertView;
    }

    private class ViewHolder {
        public ImageView tv_user_photo;  //头像
        public TextView tv_user_name;       //昵称
        public TextView tv_user_content;    //签名
        public RelativeLayout rl_select_chat_user;
        public CheckBox cb_select;
    }

    /**
     * Unchecks the box of the last bound row, drops every entry with this uid and redraws, which
     * resets each row from users.
     */
    public void removeSelect(String uid) {
        holder.cb_select.setChecked(false);
        holder.cb_select.setBackgroundResource(R.drawable.boy);
        removeSelectUser(uid);
        notifyDataSetChanged();
    }

    /**
     * Caps the selection at three like a row click does; in type 144 a new pick replaces the
     * previous one.
     */
    public void addSelect(UserDBBean user) {
        if (selectType == 144) {
            users.clear();
            users.add(user);
            notifyDataSetChanged();
        } else if (users.size() >= 3) {
            Toast.makeText(context, "最多添加三名助手", Toast.LENGTH_SHORT).show();
        } else {
            users.add(user);
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan over users; a null uid never matches.
     */
    private boolean isSelect(String uid) {
        if (0 != users.size()) {
            int size = users.size();
            for (int j = 0; j < size; j++) {
                if (uid != null && uid.equals(users.get(j).getUid())) {
                    return true;
                }

            }
            return false;
        }

        return false;
    }

    /**
     * Stepping i back after a removal also checks the element that slid into slot i; for A, A, B
     * and uid A, both A entries go and only B stays.
     */
    private void removeSelectUser(String uid) {
        for (int i = 0; i < users.size(); i++) {
            if (uid != null && uid.equals(users.get(i).getUid())) {
                users.remove(i);
                i--;
            }
        }

    }

}
