/*
 * Lists the records of a red packet's claims. Each row shows a rounded avatar, the name, the
 * amount with an MVP suffix and the time, and a best badge shows when is_most is "1". Views are
 * reused through a ViewHolder kept in each row's tag, and setData replaces the list and redraws.
 */
package com.m.seek.android.adapters.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.model.chat.RedPacketDetailModel;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

public class RedPacketAdapter extends BaseAdapter {
    /**
     * The list passed in is used directly; getCount dereferences it, so a null list throws
     * NullPointerException when the list view asks for a count.
     */
    private List<RedPacketDetailModel> mDatas;
    private Context mContext;

    public RedPacketAdapter(Context context, List<RedPacketDetailModel> dtas) {
        this.mContext = context;
        this.mDatas = dtas;

    }

    /**
     * Swaps in a new list and triggers a redraw of every row from it.
     */
    public void setData(List<RedPacketDetailModel> dtas) {
        this.mDatas = dtas;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout's root layout parameters are not applied
            // from the list view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_red_packet, null);
            holder.uname = (TextView) convertView.findViewById(R.id.uname);
            holder.im_head = (ImageView) convertView.findViewById(R.id.im_head);
            holder.mvp = (TextView) convertView.findViewById(R.id.mvp);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.li_best = (LinearLayout) convertView.findViewById(R.id.li_best);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        RedPacketDetailModel bean = (RedPacketDetailModel) getItem(position);

        ImageLoader.loadStringRounded(bean.getAvatar(), holder.im_head, 10);
        holder.uname.setText(bean.getUname());
        // The amount is followed by "MVP" with no space; for example, money "5" shows "5MVP".
        holder.mvp.setText(bean.getMoney() + "MVP");
        holder.time.setText(bean.getDatetime());
        // Only the string "1" shows the badge, and both branches set visibility because a reused
        // row may have shown it before.
        if ("1".equals(bean.getIs_most())) {
            holder.li_best.setVisibility(View.VISIBLE);
        } else {
            holder.li_best.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView uname, mvp, time;
        ImageView im_head;
        LinearLayout li_best;
    }

}
