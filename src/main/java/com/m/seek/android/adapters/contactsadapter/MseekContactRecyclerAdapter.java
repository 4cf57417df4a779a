/*
 * Shows phone contacts (ContactsPerson) in a RecyclerView with sticky letter headers. The sort
 * letter "!" marks a special group: those rows show a remote avatar and an add button that opens
 * UserInfoActivity for the contact's uid, and their header shows a localized title. All other rows
 * show a fixed icon and an invited button that opens an SMS compose screen, pre-filled with the
 * invite message stored in preferences. Row taps go to an optional listener, and
 * getPositionForSection supports jumping to a section.
 */
package com.m.seek.android.adapters.contactsadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.model.discover.findperson.ContactsPerson;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.quadavio.library.utils.PrefUtils;
import com.quadavio.library.glide.ImageLoader;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class MseekContactRecyclerAdapter extends RecyclerView.Adapter<MseekContactRecyclerAdapter.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private List<ContactsPerson> mDataList;
    private Context mContext;
    /**
     * Stays null until it is set; row clicks are ignored until then.
     */
    private OnRecyclerViewListener onRecyclerViewListener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row inflates the same layout, whatever this value is.
        return position == 0 ? 0 : 1;
    }


    public MseekContactRecyclerAdapter(List<ContactsPerson> mDataList) {
        // Leaves mContext null, but binding rows and headers calls mContext, so this constructor
        // is only usable if nothing is bound.
        this.mDataList = mDataList;
    }

    public MseekContactRecyclerAdapter(List<ContactsPerson> mDataList, Context mContext) {
        this.mDataList = mDataList;
        // mContext must be an Activity, because the button handlers cast it to Activity.
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_mseek_new_item, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the anonymous click listener below can capture it.
        final ContactsPerson mrb = mDataList.get(position);
        holder.vhPosition = holder.getAdapterPosition();
        holder.tv_chat_type.setText(mrb.getName());
        // Only the exact letter "!" picks the add branch; any other letter is treated as a contact
        // to invite.
        if (mrb.getLetter().equals("!")) {
            ImageLoader.loadStringRounded(mrb.getHeadUrl(),holder.img_chat_userheader, 10);
            holder.tv_invited.setText(mContext.getString(R.string.button_add));
        } else {
            holder.tv_invited.setText(mContext.getString(R.string.invited));
            holder.img_chat_userheader.setImageResource(R.drawable.icon_mseek_contact);
        }
        // A new listener is attached on every bind, replacing the old one, so a recycled button
        // always acts on the row it currently shows.
        holder.tv_invited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mrb.getLetter().equals("!")) {
                    Bundle bundle = new Bundle();
                    // Integer.parseInt throws NumberFormatException if the uid is not a plain
                    // integer.
                    bundle.putInt("uid", Integer.parseInt(mrb.getUid()));
                    ActivityStack.startActivity((Activity) mContext, UserInfoActivity.class, bundle);
                } else {
                    // For a phone number 5551234, this builds the URI "smsto:5551234";
                    // ACTION_SENDTO with the sms_body extra opens a message to that number with
                    // the invite text already filled in.
                    Uri smsToUri = Uri.parse("smsto:" + mrb.getPhoneNumber());
                    String invite_msg = PrefUtils.getString("invite_msg");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body", invite_msg);
                    mContext.startActivity(intent);
                    //动画
                    Anim.in((Activity) mContext);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public int vhPosition;
        public ImageView img_chat_userheader;
        public TextView tv_chat_type, tv_invited;

        /**
         * The same listener is registered for both tap and long press on the whole row.
         */
        public ViewHolder(LinearLayout itemView) {
            super(itemView);
            img_chat_userheader = (ImageView) itemView.findViewById(R.id.img_chat_userheader);
            tv_chat_type = (TextView) itemView.findViewById(R.id.tv_chat_type);
            tv_invited = (TextView) itemView.findViewById(R.id.tv_invited);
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
        // "!" has the character code 33, which differs from any letter's code, so all "!" rows
        // share one header of their own.
        return getItemSortLetter(position) != null ? getItemSortLetter(position).charAt(0) : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_item_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        TextView textView = (TextView) viewholder.itemView;
        String letter = getItemSortLetter(position);
        // The "!" header shows the mseek_contact string instead of the raw symbol.
        if ("!".equals(letter)) {
            textView.setText(mContext.getString(R.string.mseek_contact));
        } else {
            textView.setText(letter);
        }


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
        // Returns the first row whose letter starts with section, or -1 if there is none; an empty
        // letter would make charAt throw.
        for (int i = 0; i < getItemCount(); i++) {

            if (mDataList.get(i).getLetter().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
