/*
 * Shows a list of UserDBBean contacts in a RecyclerView with sticky headers grouped by the first
 * character of each contact's sort letter. Each row shows the remark, or the user name when there
 * is no remark, plus a rounded avatar, and shows a checkbox only for group entries. Row clicks and
 * long clicks pass the row position to an optional listener. getPositionForSection finds the first
 * row whose letter starts with a given character, for jumping to a section.
 */
package com.m.seek.android.adapters.contactsadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.model.database.UserDBBean;
import com.quadavio.library.glide.ImageLoader;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class ContactRecyclerAdapter extends RecyclerView.Adapter<ContactRecyclerAdapter.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private List<UserDBBean> mDataList;
    private Context mContext;
    /**
     * Stays null until setOnRecyclerViewListener is called; until then, clicks on rows do nothing.
     */
    private OnRecyclerViewListener onRecyclerViewListener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets view type 0 and every other row gets 1, but onCreateViewHolder ignores
        // viewType, so all rows inflate the same layout.
        return position == 0 ? 0 : 1;
    }


    public ContactRecyclerAdapter(List<UserDBBean> mDataList) {
        // Keeps the caller's list reference, so changes the caller makes to that list appear here
        // after a notify call.
        this.mDataList = mDataList;
    }

    public ContactRecyclerAdapter(List<UserDBBean> mDataList, Context mContext) {
        this.mDataList = mDataList;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_new_item, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserDBBean bean = mDataList.get(position);
        // Click callbacks report this stored value, which is the position at the time of the last
        // bind, not at the time of the click.
        holder.vhPosition = holder.getAdapterPosition();
        // A null or empty remark falls back to the user name.
        holder.tvPinyin.setText(TextUtils.isEmpty(bean.getRemark()) ? bean.getUname() : bean.getRemark());
        if (bean.isGroup()) {
            holder.cb_select.setVisibility(View.VISIBLE);
            // Every branch sets visibility and the checked state explicitly, because a recycled
            // holder keeps whatever state its previous row left behind.
            if (!bean.isIsbelongtogroup()) {
                holder.cb_select.setButtonDrawable(R.drawable.main_contact_selector_select_chat_user_checkbox);
                if (bean.isIschoose()) {
                    holder.cb_select.setChecked(true);
                } else {
                    holder.cb_select.setChecked(false);
                }
            } else {
                // Rows already in the group get a fixed drawable, and their checked state is not
                // changed here.
                holder.cb_select.setButtonDrawable(R.drawable.icon_friend_check_false);
            }
        } else {
            holder.cb_select.setVisibility(View.GONE);
        }
        ImageLoader.loadStringRounded(bean.getAvatar(), holder.imHeader, 10);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public int vhPosition;
        public ImageView imHeader;
        public TextView tvPinyin;
        public CheckBox cb_select;

        public ViewHolder(LinearLayout itemView) {
            super(itemView);
            imHeader = (ImageView) itemView.findViewById(R.id.img_contact_header);
            tvPinyin = (TextView) itemView.findViewById(R.id.tv_contact_name);
            cb_select = (CheckBox) itemView.findViewById(R.id.cb_select);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(vhPosition);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemLongClick(vhPosition);
            }
            // Returns false so the long press is not consumed; the listener's boolean result is
            // ignored.
            return false;
        }
    }


    @Override
    public long getHeaderId(int position) {
        // The header id is the character code of the first letter, so "A" gives 65 and a null
        // letter gives 0; neighbouring rows with the same id share one header.
        return getItemSortLetter(position) != null ? getItemSortLetter(position).charAt(0) : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_item_header, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used to wrap the
        // header view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // Assumes the root of the header layout is a TextView.
        TextView textView = (TextView) viewholder.itemView;
        textView.setText(getItemSortLetter(position));

    }


    public String getItemSortLetter(int position) {
        return mDataList.get(position).getLetter();
    }


    public interface OnRecyclerViewListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }


    //GetPostions
    public int getPositionForSection(char section) {
        // Scans from the start and returns the first match; with letters A, A, B, section 'B'
        // gives 2, and a character with no rows gives -1.
        for (int i = 0; i < getItemCount(); i++) {

            if (mDataList.get(i).getLetter().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
