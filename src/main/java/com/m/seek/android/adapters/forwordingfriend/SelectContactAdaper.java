/*
 * Lists chats as rows with a title and an avatar for choosing a recipient, reporting taps and long
 * taps to an OnItemClickLitener. Each ChatItemBean is read through the target of its one-to-one
 * room, which supplies the title, the logo URL and the group type. The listener must be set before
 * rows are bound, since onBindViewHolder attaches click handlers only when one is present. Those
 * handlers report the holder's layout position at tap time.
 */
package com.m.seek.android.adapters.forwordingfriend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

public class SelectContactAdaper extends RecyclerView.Adapter<SelectContactAdaper.MyViewHolder> {
    /**
     * Null until setOnItemClickLitener is called.
     */
    private OnItemClickLitener mOnItemClickLitener;
    private  Context mContext;
    private List<ChatItemBean> gcList;
    //群聊（1）与单聊的区分
    private int isGroup=-1;

    /**
     * The list must be non-null, because getItemCount and getItem use it directly.
     */
    public SelectContactAdaper(Context context, List<ChatItemBean> gcList) {
        super();
        mContext  = context;
        this.gcList = gcList;
    }

    /**
     * This constructor sets no context, so onCreateViewHolder inflates rows with the parent's context.
     */
    public SelectContactAdaper(List<ChatItemBean> gcList) {

        this.gcList = gcList;
    }


    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with false applies the row's layout params from the
        // RecyclerView without attaching the row, which RecyclerView does itself.
        return new MyViewHolder(LayoutInflater.from(mContext != null ? mContext : parent.getContext()).inflate(R.layout.contact_new_item, parent, false));
    }

    /**
     * No bounds check, so an index outside the list throws IndexOutOfBoundsException.
     */
    public ChatItemBean getItem(int position){
        return gcList.get(position);
    }





    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        ChatItemBean item = getItem(position);
        // Items with no one-to-one room or no target have their text, avatar and click handlers
        // cleared and return early.
        if (item.roomInfoBeanToOne==null||item.roomInfoBeanToOne.getTarget()==null){
            holder.tvPinyin.setText("");
            holder.imHeader.setImageDrawable(null);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        // Concatenating with an empty string shows a null title as the text null rather than
        // throwing.
        holder.tvPinyin.setText("" + item.roomInfoBeanToOne.getTarget().getTitle() );
        // The field is overwritten on every bind, so it holds only the last bound row's group
        // type. A value of 1 gives a rounded square avatar with radius 10, and any other value
        // gives a circle.
        isGroup=item.roomInfoBeanToOne.getTarget().getGroup_type();
        if (isGroup==1) {
            ImageLoader.loadStringRounded(item.roomInfoBeanToOne.getTarget().getLogo_url(), holder.imHeader, 10);
        }else{
            ImageLoader.loadCircleString(item.roomInfoBeanToOne.getTarget().getLogo_url(), holder.imHeader);
        }

        //　为每个item设置监听器;
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at tap time rather than captured at bind time, so the position follows
                    // rows moved by later inserts.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if the adapter was built with a null list.
        return gcList.size();
    }

    /**
     * 添加数据
     *
     * @param position
     * @param item
     */
    public void addData(int position, ChatItemBean item) {

        // Inserts item at position, which must be within 0..size.
        // notifyItemInserted refreshes only that row.
        gcList.add(position,item);
        notifyItemInserted(position);
    }

  private ChatItemBean mlistBean;


    /**
     * 监听点击事件
     */
    public interface OnItemClickLitener {

        /**
         * Receives the row's root view and its layout position.
         */
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
       // 拼音索引
        public TextView tvPinyin;
        // 单聊人的头像
        public ImageView imHeader;

        /**
         * Both views are looked up once per holder.
         */
        public MyViewHolder(View view) {
            super(view);
            imHeader = (ImageView) view.findViewById(R.id.img_contact_header);
            tvPinyin = (TextView) view.findViewById(R.id.tv_contact_name);
        }
    }

}
