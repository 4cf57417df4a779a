/*
 * Binds address-book contacts into rows and tells apart those linked to an app account, which have
 * a non-empty uid. Linked contacts show the invite view, a rounded avatar and their intro. Others
 * get the default icon, an empty intro and a hidden invite view. Both branches set every view they
 * touch, so a recycled row carries nothing over from its last contact.
 */
package com.m.seek.android.adapters.discover.findperson;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.baseadapter.StripeBaseAdapter;
import com.m.seek.android.model.discover.findperson.FindPersonContactBean;
import com.m.seek.android.utils.MyUtils;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

public class FindPersonContactAdapter extends StripeBaseAdapter {
    private Context mContext=null;
    private List<FindPersonContactBean> findPersonContactBeanList = null;


    /**
     * The raw List is assigned unchecked, so its elements must be FindPersonContactBean or
     * get(i).getUid() fails with ClassCastException.
     */
    public FindPersonContactAdapter(Context context, List models) {
        super(context,models);
        mContext = context;
        findPersonContactBeanList =models;
    }

    @Override
    public View getItemView(int i, View c, MyUtils.ViewHolder holder) {
        final ImageView img_chat_userheader = (ImageView) holder.getView(R.id.img_chat_userheader);
        final TextView tv_newArticle = (TextView) holder.getView(R.id.tv_newArticle);
        final TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        final TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        final TextView tv_ctime = (TextView) holder.getView(R.id.tv_ctime);
        final TextView tv_invited= (TextView) holder.getView(R.id.tv_invited);
        String uid=findPersonContactBeanList.get(i).getUid();

        // A null or empty uid means no linked account; a uid of "" takes the else branch.
        if (uid!=null&&!("").equals(uid)){

            tv_invited.setVisibility(View.VISIBLE);
            // Radius 10, with the default user icon passed for both trailing resource arguments.
            ImageLoader.loadStringRoundedSized(findPersonContactBeanList.get(i).getAvatar(),img_chat_userheader,10,R.drawable.icon_default_user,R.drawable.icon_default_user);
            tv_content.setText(findPersonContactBeanList.get(i).getIntro());

        }else{
            tv_invited.setVisibility(View.GONE);
            img_chat_userheader.setImageResource(R.drawable.icon_default_user);
            tv_content.setText("");

        }
        // The name is shown in both cases.
        tv_name.setText(findPersonContactBeanList.get(i).getUname());

        return c;
    }

    @Override
    public int getItemResource(int position) {

        return R.layout.view_addfriend_seacher;
    }

}
