/*
 * Shows phone contacts in a RecyclerView, each row with a rounded avatar, the contact's name,
 * their phone number and an invite button. onCreateViewHolder inflates the search-result row
 * layout, and ContactsHolder looks up its views once. onBindViewHolder then fills those views from
 * the list entry at that position. Tapping invite starts an SMS compose intent addressed to that
 * contact's number with a prefilled message, so the context given to the constructor must be an
 * Activity.
 */
package com.m.seek.android.adapters.discover.findperson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.model.discover.findperson.ContactsPerson;
import com.m.seek.android.utils.Anim;
import com.quadavio.library.util.ResourceUtils;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactsHolder> {
    /**
     * Held by reference as passed in; a null list shows no rows (see getItemCount).
     */
    private List<ContactsPerson> lists;
    /**
     * Used both to inflate rows and to start the SMS activity, and cast to Activity after a tap on
     * invite.
     */
    private Context mContext;
    public ContactsAdapter(Context context, List<ContactsPerson> lists) {
      mContext=context;
      this.lists=lists;
    }
    @Override
    public ContactsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactsHolder(View.inflate(mContext, R.layout.view_addfriend_seacher,null));
    }

    @Override
    public void onBindViewHolder(ContactsHolder holder, int position) {
        final ContactsPerson person= lists.get(position);
        if (person!=null) {
            // A corner radius of 10 gives the rounded avatar.
            ImageLoader.loadRoundedStringDirect(person.getHeadUrl(),holder.img_chat_userheader,10);
            holder.tv_content.setText(person.getPhoneNumber());
            holder.tv_name.setText(person.getName());
            holder.tv_invited.setVisibility(View.VISIBLE);
            holder.tv_invited.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The smsto: scheme with the number addresses the message, and the sms_body
                    // extra prefills its text from the string resource named invite_msg.
                    Uri uri = Uri.parse("smsto:"+person.getPhoneNumber());
                    String msg=ResourceUtils.getString("invite_msg");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra("sms_body", msg);
                    mContext.startActivity(intent);
                    // The cast throws ClassCastException if the adapter was built with a context
                    // that is not an Activity.
                    Anim.in((Activity) mContext);
                }
            });

        }

    }
    /**
     * Keeps only the last character of phone behind six asterisks, so 13800138000 gives ******0.
     * An empty string throws because substring starts at -1, and null throws NullPointerException.
     */
    public  String getMaskStr(String phone){

        return "******"+phone.substring(phone.length()-1,phone.length());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return lists==null?0:lists.size();
    }

    class ContactsHolder extends RecyclerView.ViewHolder {

      // 头像
        ImageView img_chat_userheader;
      // 新文章个数（未读文章个数）
        TextView tv_newArticle;
      // 聊天人姓名
        TextView tv_name;
      // 聊天内容
        TextView tv_content;
      // 日期
        TextView tv_ctime;

        TextView tv_invited;



        /**
         * Each view is looked up once per holder, so binding never repeats findViewById.
         */
        public ContactsHolder(View view) {
            super(view);
            img_chat_userheader = (ImageView) view.findViewById(R.id.img_chat_userheader);
            tv_newArticle = (TextView) view.findViewById(R.id.tv_newArticle);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_ctime = (TextView) view.findViewById(R.id.tv_ctime);
            tv_invited= (TextView) view.findViewById(R.id.tv_invited);

        }
    }

}
