/*
 * Binds a message list using one of three row layouts per position: a text row with the current
 * user's avatar, a single item with title, date and cover, or a multi-item row whose nested
 * ListView gets a header and its own item adapter. getItemResource picks the layout and records
 * the choice in a shared field that getItemView reads, so both must be called in that order for
 * the same position. After the switch, every row's send-time label is set.
 */
package com.m.seek.android.adapters.mhuihao.mhuihaodetaillist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.baseadapter.StripeBaseAdapter;
import com.m.seek.android.model.mhuihao.mhuihaodetaillist.ChildBean;
import com.m.seek.android.model.mhuihao.mhuihaodetaillist.ResultBean;
import com.m.seek.android.model.user.NewUserInfoBean;
import com.m.seek.android.utils.MyUtils;
import com.m.seek.android.utils.TimeUtils;
import com.quadavio.library.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表adapter
 */
public class MHuiHaoDetailListAdapter extends StripeBaseAdapter {

    private Activity mContext = null;

    private List<ResultBean> mhaoBeanList = null;

    /**
     * Written by getItemResource and read by the next getItemView: 1 for text, 2 for multi-item, 3
     * for single-item rows; while still -1 no switch case matches.
     */
    private int type = -1;//视图类型区分

    private int maxWidth;

    public MHuiHaoDetailListAdapter(Activity context, List<ResultBean> mMhaoBeanList) {
        super(context, mMhaoBeanList);
        this.mContext = context;
        this.mhaoBeanList = mMhaoBeanList;
        maxWidth = MyUtils.getWindowWidth(mContext);
        // Upper bound for the text content width: window width less 125 dp, e.g. a 1080 px window
        // at 3x density gives 1080 - 375 = 705 px.
        maxWidth = maxWidth - MyUtils.dip2px(mContext, 125);
    }

    @Override
    public int getItemResource(int iPosition) {

        // A text message always gets the text layout, even with nested children; only non-text
        // messages are split by whether mass and its child list exist.
        if ("text".equals(mhaoBeanList.get(iPosition).getMsg_type())) {
            type = 1;
            return R.layout.item_mhuihao_detaillist_text_left;

        } else if (mhaoBeanList.get(iPosition) == null || mhaoBeanList.get(iPosition).getMass() == null
                || mhaoBeanList.get(iPosition).getMass().get_child() == null) {
            // A non-text message lacking mass or a child list is shown as a single item.
            type = 3;//单条消息
            return R.layout.item_a_new_item;

        } else {
            type = 2;//列表多条消息
            return R.layout.item_b_new_item;
        }
    }

    @Override
    public View getItemView(int iPosition, View iView, MyUtils.ViewHolder iHolder) {
        View view_head = null;
        TextView tv_title_info;
        ImageView imgv_topicImg_info;
        switch (type) {

            case 1:
                //文本类型
                //发送的文位信息
                ImageView chat_item_head = iHolder.getView(R.id.chat_item_head);
                TextView tv_chat_content = iHolder.getView(R.id.tv_chat_content);
                NewUserInfoBean userInfo = NewUserInfoBean.getSelfUserInfo();
                if (userInfo != null) {
                    ImageLoader.loadImage(userInfo.getAvatar(), chat_item_head);
                }
                tv_chat_content.setMaxWidth(maxWidth);
                // Appending "" turns a null title into the text "null" instead of passing null to
                // setText.
                tv_chat_content.setText(mhaoBeanList.get(iPosition).getMass().getTitle() + "");
                break;

            case 2:
                //带有二级页面的消息列表
                LinearLayout news_lin = (LinearLayout) iHolder.getView(R.id.news_lin_a);
                //多条数据的ListView
                ListView news_item_list = iHolder.getView(R.id.news_item_list);
                // If the nested list or the child data is missing, the row is left as it was and
                // only the send time below is set.
                if (news_item_list == null || mhaoBeanList.get(iPosition) == null || mhaoBeanList.get(iPosition).getMass() == null
                        || mhaoBeanList.get(iPosition).getMass().get_child() == null) {
                    break;
                }
                view_head = LayoutInflater.from(mContext).inflate(R.layout.b_new_head_item, news_item_list, false);
                if (view_head != null) {
                    tv_title_info = (TextView) view_head.findViewById(R.id.tv_title);
                    imgv_topicImg_info = (ImageView) view_head.findViewById(R.id.imgv_topicImg);
                    tv_title_info.setText(mhaoBeanList.get(iPosition).getMass().getTitle());
                    ImageLoader.loadImage(mhaoBeanList.get(iPosition).getMass().getCover() + "", imgv_topicImg_info);

                    // The previous header is stored in the list's tag under the list's own id, so
                    // a recycled row removes its old header first; without this, headers would
                    // pile up on each rebind.
                    View old_head = (View) news_item_list.getTag(R.id.news_item_list);
                    if (old_head != null) {
                        news_item_list.removeHeaderView(old_head);
                    }
                    // The adapter is cleared before adding the header, since older ListView
                    // versions accept headers only before an adapter is set.
                    news_item_list.setAdapter(null);
                    news_item_list.addHeaderView(view_head);
                    news_item_list.setTag(R.id.news_item_list, view_head);
                    // Children are copied into a new list so the nested adapter works on its own
                    // list rather than the model's.
                    List<ChildBean> mInfoBeenItem = new ArrayList<>();
                    mInfoBeenItem.addAll(mhaoBeanList.get(iPosition).getMass().get_child());
                    news_item_list.setAdapter(new MHuiHaoDetailListItemAdapter(mContext, mInfoBeenItem));

                }
                break;

            case 3:
                //单条数据，有封面的消息
                LinearLayout news_lin_b = (LinearLayout) iHolder.getView(R.id.news_lin_b);
                TextView news_item_title = iHolder.getView(R.id.tv_title);
                TextView news_item_topic = iHolder.getView(R.id.tv_topic);
                TextView news_item_date = iHolder.getView(R.id.tv_date);
                ImageView news_item_image = iHolder.getView(R.id.imgv_topicImg);
                // These checks also cover a missing mass, which getItemResource routes to this
                // case.
                if (mhaoBeanList == null || mhaoBeanList.get(iPosition) == null || mhaoBeanList.get(iPosition).getMass() == null) {
                    break;
                }

                if (news_item_title == null || news_item_topic == null || news_item_date == null || news_item_image == null) {
                    break;
                }
                news_item_title.setText(mhaoBeanList.get(iPosition).getMass().getTitle() + "");
                news_item_topic.setText(mhaoBeanList.get(iPosition).getMass().getTitle() + "");
                // The date is set only for a non-empty send time; otherwise the view keeps its
                // earlier text.
                if (mhaoBeanList.get(iPosition).getMass().getSendTime() != null && !"".equals(mhaoBeanList.get(iPosition).getMass().getSendTime())) {
                    news_item_date.setText(TimeUtils.time_md(mhaoBeanList.get(iPosition).getMass().getSendTime()));
                }
                ImageLoader.loadImage(mhaoBeanList.get(iPosition).getMass().getCover() + "", news_item_image);
                break;
        }
        // Runs for every view type; a message without a mass shows no send time.
        TextView tv_mHuiHao_sendtime = iHolder.getView(R.id.tv_sendtime);
        if (mhaoBeanList.get(iPosition).getMass() == null) {
            tv_mHuiHao_sendtime.setText("");
        } else {
            tv_mHuiHao_sendtime.setText(TimeUtils.friendlyTime(mhaoBeanList.get(iPosition).getMass().getSendTime(), mContext));
        }
        // Returns the row view passed in, now bound.
        return iView;
    }
}
