/*
 * Shows one category's child tags as grid cells. Tapping a cell opens FindPersonTagFind with that
 * tag's id under the extra key "id".
 */
package com.m.seek.android.adapters.discover.findperson;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.discover.findperson.FindPersonTagFind;
import com.m.seek.android.adapters.baseadapter.StripeBaseAdapter;
import com.m.seek.android.model.discover.findperson.FindPersonTagBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.MyUtils;

import java.util.List;

public class FindPersonTagItemAdapter extends StripeBaseAdapter {

    private Activity mContext=null;
    private List<FindPersonTagBean.ChildBean> childBeanList;

    /**
     * The raw list is assigned unchecked, so its elements must be FindPersonTagBean.ChildBean or
     * reading them throws ClassCastException.
     */
    public FindPersonTagItemAdapter(Activity context,List list){
        super(context,list);
        mContext=context;
        childBeanList=list;
    }

    /**
     * i is final so the listener can read it, and the tag id is looked up at tap time, so the list
     * must still hold that index then.
     */
    @Override
    public View getItemView(final int i, View c, MyUtils.ViewHolder holder) {
        TextView tv_tag_cloud=(TextView)holder.getView(R.id.tv_tag_cloud);
        tv_tag_cloud.setText(childBeanList.get(i).getName());
        tv_tag_cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,FindPersonTagFind.class);
                intent.putExtra("id",childBeanList.get(i).getTag_id());
                mContext.startActivity(intent);
                // Runs after startActivity on the Activity held here.
                Anim.in(mContext);
            }
        });
        return c;
    }

    @Override
    public int getItemResource(int position) {

        return R.layout.item_findperson_gridview_item;
    }
}
