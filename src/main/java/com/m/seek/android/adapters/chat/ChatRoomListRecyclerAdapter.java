/*
 * Rows are built entirely in code in RoomHolder, so one holder type serves every position and
 * onBindViewHolder only fills it in. updateData swaps the whole list and redraws. The listener is
 * optional and may be set at any time, because the click handlers read it when the tap happens.
 */
package com.m.seek.android.adapters.chat;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.utils.TimeHelper;
import com.m.seek.android.views.BadgeView;

import java.util.List;

/**
 * The chat list: one row per room with its logo, title, last message, time and unread count.
 * Taps and long taps report the row's position to the listener.
 */
public class ChatRoomListRecyclerAdapter extends RecyclerView.Adapter<ChatRoomListRecyclerAdapter.RoomHolder> {

    public interface OnRecyclerViewListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    private final Activity mActivity;
    /**
     * The list is kept by reference and replaced as a whole in updateData.
     */
    private List<ChatItemBean> mItems;
    private OnRecyclerViewListener mListener;

    public ChatRoomListRecyclerAdapter(List<ChatItemBean> items, Activity activity) {
        mItems = items;
        mActivity = activity;
    }

    public void updateData(List<ChatItemBean> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public RoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RoomHolder lays out this empty row itself.
        return new RoomHolder(new LinearLayout(mActivity));
    }

    @Override
    public void onBindViewHolder(final RoomHolder holder, int position) {
        ChatItemBean item = mItems.get(position);
        // The linked room can be null, and then the title falls back to the room id.
        RoomInfoBean room = item.getRoomInfoBeanToOne().getTarget();
        holder.title.setText(room == null ? item.getRoomId() : room.getTitle());
        holder.content.setText(item.getContent());
        // A creation time of 0 or less leaves the time blank.
        holder.time.setText(item.getCreateTime() > 0 ? TimeHelper.friendlyTime(mActivity, item.getCreateTime()) : "");
        holder.badge.setBadgeCount(item.getUnReadNum());
        if (room != null && room.getLogo_url() != null) {
            Glide.with(mActivity).load(room.getLogo_url()).into(holder.logo);
        } else {
            // Clearing the logo stops a recycled row from keeping the previous room's logo.
            holder.logo.setImageDrawable(null);
        }
        // Listeners are set again on every bind. getAdapterPosition is read at tap time, so the
        // current position is reported even after inserts or moves; it can be
        // RecyclerView.NO_POSITION (-1) while a removal is pending.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener this returns false, so the long press is not consumed.
                return mListener != null && mListener.onItemLongClick(holder.getAdapterPosition());
            }
        });
    }

    static class RoomHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView title;
        final TextView content;
        final TextView time;
        final BadgeView badge;

        RoomHolder(LinearLayout row) {
            super(row);
            float density = row.getResources().getDisplayMetrics().density;
            // Converts dp to pixels. For example, at density 3 the padding is 36 px and the logo
            // is 144 px square.
            int padding = (int) (12 * density);
            int size = (int) (48 * density);
            // Gives the row full width, using RecyclerView's layout params because the
            // RecyclerView is its parent.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            logo = new ImageView(row.getContext());
            logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(logo, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(row.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, padding, 0);
            title = new TextView(row.getContext());
            title.setSingleLine(true);
            content = new TextView(row.getContext());
            content.setSingleLine(true);
            content.setTextColor(0xff999999);
            texts.addView(title);
            texts.addView(content);
            // A width of 0 with weight 1 lets the text column take all the space left between the
            // logo and the side column.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            LinearLayout side = new LinearLayout(row.getContext());
            side.setOrientation(LinearLayout.VERTICAL);
            // Aligns the time and the unread badge to the row's end.
            side.setGravity(Gravity.END);
            time = new TextView(row.getContext());
            time.setTextColor(0xff999999);
            badge = new BadgeView(row.getContext());
            side.addView(time);
            side.addView(badge);
            row.addView(side);
        }
    }
}
