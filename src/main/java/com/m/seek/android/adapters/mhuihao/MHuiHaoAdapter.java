package com.m.seek.android.adapters.mhuihao;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.baseadapter.StripeBaseAdapter;
import com.m.seek.android.model.database.mhuihao.MhaoBean;
import com.m.seek.android.utils.MyUtils;
import com.m.seek.android.utils.TimeHelper;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

/**
 * 我的汇号 主界面
 */
public class MHuiHaoAdapter extends StripeBaseAdapter {
    private Context mContext = null;
    private List<MhaoBean> mhaoBeanList = null;

    /**
     * Keeps the same list that was passed to the base adapter, so positions here match the rows it
     * builds.
     */
    public MHuiHaoAdapter(Context context, List<MhaoBean> mMhaoBeanList) {
        super(context, mMhaoBeanList);
        this.mContext = context;
        this.mhaoBeanList = mMhaoBeanList;
    }

    @Override
    public int getItemResource(int iPosition) {
        return R.layout.item_mhuihao_adapter;
    }

    @Override
    public View getItemView(int iPosition, View iView, MyUtils.ViewHolder iHolder) {
        ImageView img_Avar = (ImageView) iHolder.getView(R.id.img_chat_userheader);
        TextView tv_new = (TextView) iHolder.getView(R.id.tv_newArticle);
        TextView tv_title = (TextView) iHolder.getView(R.id.tv_name);
        TextView tv_content = (TextView) iHolder.getView(R.id.tv_content);
        TextView tv_ctime = (TextView) iHolder.getView(R.id.tv_ctime);
        ImageLoader.loadRoundedImage(mhaoBeanList.get(iPosition).getAvatar(), img_Avar, 10);

        tv_title.setText(mhaoBeanList.get(iPosition).getNiName());
        tv_content.setText(mhaoBeanList.get(iPosition).getDescription());

        // Set visibility in both branches because row views are reused for other items.
        if (mhaoBeanList.get(iPosition).isUnread()) {
            tv_new.setVisibility(View.VISIBLE);
        } else {
            tv_new.setVisibility(View.GONE);
        }

        /***时间转换**/
        try {
            // upTime is a numeric string. A zero time leaves the field as it was. A null or
            // non-numeric value is caught and logged, and the rest of the row stays bound.
            long ctime = Long.parseLong(mhaoBeanList.get(iPosition).getUpTime());
            if (ctime != 0) {
                tv_ctime.setText(TimeHelper.friendlyTime(mContext, ctime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the view the base adapter passed in, now filled through the holder.
        return iView;
    }
}
