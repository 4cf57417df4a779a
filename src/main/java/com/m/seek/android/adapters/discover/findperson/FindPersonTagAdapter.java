/*
 * Lists tag categories, each row showing the category name above a grid of its child tags. Every
 * bind builds a new FindPersonTagItemAdapter over that category's child list and sets it on the
 * row's MyGridView, and that adapter handles taps on tags.
 */
package com.m.seek.android.adapters.discover.findperson;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.baseadapter.StripeBaseAdapter;
import com.m.seek.android.model.discover.findperson.FindPersonTagBean;
import com.m.seek.android.utils.MyUtils;
import com.m.seek.android.views.MyGridView;

import java.util.List;

public class FindPersonTagAdapter extends StripeBaseAdapter {
    /**
     * Kept as an Activity because the nested item adapter needs one to start activities.
     */
    private Activity mContext=null;
    private List<FindPersonTagBean> findPersonTagBeanList = null;


    public FindPersonTagAdapter(Activity context, List<FindPersonTagBean> models) {
        super(context, models);
        mContext = context;
        findPersonTagBeanList = models;
    }

    @Override
    public View getItemView(int i, View c, MyUtils.ViewHolder holder) {
        TextView tv_kind = (TextView)holder.getView(R.id.tv_kind);
        MyGridView gridview = (MyGridView) holder.getView(R.id.mygridview);
        // A fresh adapter on each bind means the grid always shows the current child list of entry
        // i, at the cost of one allocation per bind.
        FindPersonTagItemAdapter findPersonTagItemAdapter=new FindPersonTagItemAdapter(mContext,findPersonTagBeanList.get(i).getChild());
        gridview.setAdapter(findPersonTagItemAdapter);
        tv_kind.setText(findPersonTagBeanList.get(i).getName());
        return c;
    }

    @Override
    public int getItemResource(int position) {
        return R.layout.item_findperson_tag_adapter;
    }

}
