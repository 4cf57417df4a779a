/*
 * Binds a list of history entries to rows that all share one layout. For each position it fills
 * the holder's title, time and image views from the matching entry.
 */
package com.m.seek.android.adapters.mhuihao.mhuihaihistory;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.baseadapter.StripeBaseAdapter;
import com.m.seek.android.model.mhuihao.huihaohistorymodel.MHuiHaoHistoryModelNew;
import com.m.seek.android.utils.MyUtils;
import com.m.seek.android.utils.TimeUtils;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

/*
点击历史汇号界面
*/
public class MHuiHaoHistoryAdapter extends StripeBaseAdapter {
    /**
     * The same list passed to the base class constructor; positions index into it directly.
     */
    private List<MHuiHaoHistoryModelNew> mHuiHaoHistoryModels = null;
    private Context mContext = null;

    public MHuiHaoHistoryAdapter(Context context, List<MHuiHaoHistoryModelNew> mHuiHaoHistoryModels) {
        super(context, mHuiHaoHistoryModels);
        this.mHuiHaoHistoryModels = mHuiHaoHistoryModels;
        this.mContext = context;
    }

    @Override
    public int getItemResource(int iPosition) {
        // Every row uses this one layout, whatever the position.
        return R.layout.item_mhuihao_history;
    }

    @Override
    public View getItemView(int iPosition, View convertView, MyUtils.ViewHolder iHolder) {
        ImageView img_title = (ImageView) iHolder.getView(R.id.image);
        TextView tv_title = (TextView) iHolder.getView(R.id.tv_title);
        TextView tv_time = (TextView) iHolder.getView(R.id.tv_time);
        // A null entry skips binding, so the views keep whatever text and image they already held.
        if (mHuiHaoHistoryModels.get(iPosition) != null) {
            tv_title.setText(mHuiHaoHistoryModels.get(iPosition).getTitle());
            tv_time.setText(TimeUtils.friendlyTime(mHuiHaoHistoryModels.get(iPosition).getSendTime(), mContext));
            ImageLoader.loadImage(mHuiHaoHistoryModels.get(iPosition).getCover(), img_title);
        }
        return convertView;
    }
}
