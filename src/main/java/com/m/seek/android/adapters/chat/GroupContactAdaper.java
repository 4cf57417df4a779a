package com.m.seek.android.adapters.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.model.contactsbean.GroupContactBean;
import com.m.seek.android.utils.TimeHelper;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

/**
 * Mixed list keyed by each bean's group code: "12", "22" and "32" are title rows, "42" is the head
 * row, and anything else is a group row.
 */
public class GroupContactAdaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GroupContactBean> gcList;
    private GroupContactBean mlistBean;
    private Context mContext;

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_HEAD = 2;
    private OnItemClickLitener mOnItemClickLitener;

    public GroupContactAdaper(List<GroupContactBean> gcList) {
        this.gcList = gcList;
    }

    /**
     * Use this constructor: onCreateViewHolder needs mContext, and the one-argument constructor
     * leaves it null.
     */
    public GroupContactAdaper(Context context, List<GroupContactBean> gcList) {
        this.mContext = context;
        this.gcList = gcList;
    }

    /**
     * Replaces the reference rather than copying, so later changes to the caller's list show up
     * here after a refresh.
     */
    public void setData(List<GroupContactBean> list) {
        this.gcList = list;
        notifyDataSetChanged();
    }

    private boolean containsFlag(String compare) {
        boolean flag = false;
        for (int i = 0; i < gcList.size(); i++) {
            String item = gcList.get(i).getGroup();
            if (compare.equals(item)) {// 判断item内是否包含目标字段
                flag = true;
                break;
            }
        }
        return flag;

    }


    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private boolean isTitle(int position) {
        // Titles are checked before the head row in getItemViewType, so a code can only ever match
        // one of the two.
        return "12".equals(gcList.get(position).getGroup()) ? true : ("22".equals(gcList.get(position).getGroup())) ? true :
                "32".equals(gcList.get(position).getGroup()) ? true : false;
    }

    private boolean isHead(int position) {
        return "42".equals(gcList.get(position).getGroup()) ? true :
                false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_TITLE:
                View titleLayout = mLayoutInflater.inflate(
                        R.layout.item_group_contact_title, parent, false);
                holder = new TitleViewHolder(titleLayout);
                break;
            case TYPE_GROUP:
                View groupLayout = mLayoutInflater.inflate(
                        R.layout.item_group_contact, parent, false);
                holder = new GroupViewHolder(groupLayout);
                break;
            case TYPE_HEAD:
                View headLayout = mLayoutInflater.inflate(
                        R.layout.activity_group_contact_head, parent, false);
                holder = new HeadViewHolder(headLayout);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_TITLE:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                if ("12".equals(gcList.get(position).getGroup())) {
                    // On a title row member_num is the count of groups in that section, shown as
                    // "Label (n)".
                    titleViewHolder.mTitle.setText(mContext.getString(R.string.my_manager_group) + " (" + gcList.get(position).getMember_num() + ")");
                } else if ("22".equals(gcList.get(position).getGroup())) {
                    titleViewHolder.mTitle.setText(mContext.getString(R.string.my_join_group) + " (" + gcList.get(position).getMember_num() + ")");
                }
                break;
            case TYPE_GROUP:
                GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                groupViewHolder.tvPinyin.setText(gcList.get(position).getTitle() + "(" + gcList.get(position).getMember_num() + ")");
                if (gcList.get(position).getLogo_url() != null && !"".equals(gcList.get(position).getLogo_url())) {
                    ImageLoader.loadStringRounded(gcList.get(position).getLogo_url(), groupViewHolder.imHeader, 10, R.drawable.ic_chats_group, R.drawable.ic_chats_group);
                } else {
                    groupViewHolder.imHeader.setImageResource(R.drawable.ic_chats_group);
                }
                // Only "0" gets the first-level badge; any other value, including null, gets the
                // second.
                if ("0".equals(gcList.get(position).getGroup_level())) {
                    groupViewHolder.img_level.setImageResource(R.drawable.n_group_level1);
                } else {
                    groupViewHolder.img_level.setImageResource(R.drawable.n_group_level2);
                }
                // If the time can't be formatted, the recycled view keeps its previous activity
                // text.
                try {
                    groupViewHolder.tv_actTime.setText(mContext.getString(R.string.recently_active) + ":" + TimeHelper.friendlyTime(mContext, gcList.get(position).getLast_active()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //注册回调接口
                if (mOnItemClickLitener != null) {
                    //设置点击事件
                    groupViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at tap time so it reflects inserts and removals
                            // made since binding.
                            int pos = groupViewHolder.getLayoutPosition();
                            mOnItemClickLitener.onItemClick(groupViewHolder.itemView, pos);
                        }
                    });

                    //绑定长按点击监听
                    groupViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            int pos = groupViewHolder.getLayoutPosition();
                            mOnItemClickLitener.onItemLongClick(groupViewHolder.itemView, pos);
                            // The long press is not consumed, so the normal click listener can
                            // also fire on release.
                            return false;
                        }
                    });


                }
                break;

            case TYPE_HEAD:
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                //注册回调接口
                if (mOnItemClickLitener != null) {
                    //设置点击事件
                    headViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = headViewHolder.getLayoutPosition();
                            mOnItemClickLitener.onItemClick(headViewHolder.itemView, pos);
                        }
                    });
                }
                // On the head row member_num serves as an unread count; zero or less hides the
                // badge.
                int remind = gcList.get(position).getMember_num();
                if (remind > 0) {
                    headViewHolder.tv_remind_comment.setText(remind + "");
                    headViewHolder.tv_remind_comment.setVisibility(View.VISIBLE);
                } else {
                    headViewHolder.tv_remind_comment.setVisibility(View.GONE);
                }

                break;

        }
    }

    public GroupContactBean getItem(int position) {
        return gcList.get(position);
    }

    @Override
    public int getItemCount() {
        return gcList.size();
    }

    public void addData(int position, GroupContactBean item) {
        gcList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * notifyItemRemoved keeps the later positions in step with the list; position must be in
     * range.
     */
    public void removeData(int position) {
        gcList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (isTitle(position)) {
            return TYPE_TITLE;
        } else if (isHead(position)) {
            return TYPE_HEAD;
        } else
            return TYPE_GROUP;
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public ImageView imHeader,img_level;
        public TextView tvPinyin, tv_actTime;

        public GroupViewHolder(View itemView) {
            super(itemView);
            imHeader = (ImageView) itemView.findViewById(R.id.img_contact_header);
            img_level = (ImageView) itemView.findViewById(R.id.img_level);
            tvPinyin = (TextView) itemView.findViewById(R.id.tv_contact_name);
            tv_actTime = (TextView) itemView.findViewById(R.id.tv_actTime);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.text);
        }
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_remind_comment;

        public HeadViewHolder(View itemView) {
            super(itemView);
            tv_remind_comment = (TextView) itemView.findViewById(R.id.tv_remind_comment);
        }


    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

    }

}
