/*
 * Shows search results as rows with a circular avatar and a name, coloring in red the first place
 * where the query string held in result appears in the name. The caller sets result with
 * setResult; only rows drawn afterwards use it. Rows reuse views through a ViewHolder stored in
 * each view's tag.
 */
package com.m.seek.android.adapters.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.m.seek.android.R;
import com.m.seek.android.model.chat.SearchBean;
import com.quadavio.library.glide.CircleCrop;
import com.quadavio.library.glide.GlideApp;

import java.util.List;

public class SearchSelectAdapter extends BaseAdapter {
    private List<SearchBean> mDatas;
    private Context mContext;
    /**
     * The current query; a null or empty value means names are shown without highlighting.
     */
    private String result;
    /**
     * One span object is attached to each new SpannableString built in getView.
     */
    private ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public SearchSelectAdapter(Context context, List<SearchBean> dtas) {
        this.mContext = context;
        this.mDatas = dtas;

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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_chat_selectuser, null);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.unnames);
            holder.mHeadImg = (ImageView) convertView.findViewById(R.id.image_photo);
            holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        SearchBean bean = (SearchBean) getItem(position);
        // A null entry skips binding, so that row keeps the avatar and name of the view's previous
        // row.
        if (bean != null) {
            GlideApp.with(mContext)
                    .load(bean.getPicUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.tongxunlu_qunliao)
                    .transform(new CircleCrop(mContext))
                    .into(holder.mHeadImg);
            String username = bean.getName();
            int index = 0;
            try {
                // When result is null, indexOf throws NullPointerException, which is swallowed,
                // and index stays 0; the isEmpty check below then prevents highlighting.
                index = username.indexOf(result, 0);
            } catch (NullPointerException e) {

            }

            // Logs the query, the name and the match index on every row bind.
            Log.e("logcat", "result=" + result + ";username=" + username + ";index=" + index);
            // Example: name "Alice Smith" with query "Smith" gives index 6, so the span covers 6
            // to 11 and colors "Smith"; a query that is not found gives -1 and the plain name is
            // shown.
            if (!TextUtils.isEmpty(result) && index >= 0) {
                SpannableString spannableString = new SpannableString(username);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is inserted at
                // either edge.
                spannableString.setSpan(span, index, index + result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mNameTv.setText(spannableString);
            } else {
                holder.mNameTv.setText(bean.getName());
            }
        }


        return convertView;
    }

    class ViewHolder {
        TextView mNameTv;
        ImageView mHeadImg;
        CheckBox cb_select;

    }


}
