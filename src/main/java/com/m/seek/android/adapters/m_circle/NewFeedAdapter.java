/*
 * Binds a list of NewFeedBean notifications to ListView rows, each showing the sender's avatar,
 * name and relative time, a middle line chosen by the notification type, and either a thumbnail or
 * the text of the post it refers to. getView inflates new_feed_item only when no recycled row is
 * passed in, and stores the child views in a ViewHolder kept as the row's tag, so later calls only
 * rebind data. setData swaps in the caller's list by reference and asks the list view to redraw
 * every row.
 */
package com.m.seek.android.adapters.m_circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.model.mcircle.NewFeedBean;
import com.m.seek.android.utils.TimeHelper;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

public class NewFeedAdapter extends BaseAdapter {

    /**
     * Backing list, which may be null; getCount then reports 0 and getItem returns null.
     */
    private List<NewFeedBean> arr;

    private Context mContext;

    public LayoutInflater mInfalter;
    /**
     * Reassigned on every getView call, so it only ever refers to the row currently being bound.
     */
    private NewFeedAdapter.ViewHolder vh = null;


    protected LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

    public NewFeedAdapter(Context mContext, List<NewFeedBean> arr) {
        super();
        this.arr = arr;
        this.mContext = mContext;

        mInfalter = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return arr != null ? arr.size() : 0;
    }

    /**
     * Replaces the list by reference and rebinds all visible rows; passing null empties the
     * adapter.
     */
    public void setData(List<NewFeedBean> arr) {
        this.arr = arr;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int arg0) {
        return arr != null ? arr.get(arg0) : null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            // Inflating with a null parent means the root layout params declared in the XML are
            // not applied to the row.
            convertView = mInfalter.inflate(R.layout.new_feed_item, null);
            vh = new NewFeedAdapter.ViewHolder();
            vh.img_header = (ImageView) convertView.findViewById(R.id.img_header);//头像
            vh.im_image = (ImageView) convertView.findViewById(R.id.im_image);//图片
            vh.im_bf = (ImageView) convertView.findViewById(R.id.im_bf);//视频播放图标
            vh.im_zan = (ImageView) convertView.findViewById(R.id.im_zan);//点赞

            vh.tx_name = (TextView) convertView.findViewById(R.id.tx_name);//名字
            vh.tx_content = (TextView) convertView.findViewById(R.id.tx_content);//标题
            vh.tx_time = (TextView) convertView.findViewById(R.id.tx_time);//时间
            vh.tx_feedContent = (TextView) convertView.findViewById(R.id.tx_feedContent);//话题文本内容
            vh.fr_image = (FrameLayout) convertView.findViewById(R.id.fr_image);//话题图片

            // Keeping the holder as the tag lets a recycled convertView skip the findViewById
            // lookups above.
            convertView.setTag(vh);
        } else {
            vh = (NewFeedAdapter.ViewHolder) convertView.getTag();
        }

        // Unlike getCount, this line has no null check on arr; it is reached only for positions
        // below getCount, so an empty or null list never gets here.
        NewFeedBean feedBean = arr.get(position);

        ImageLoader.loadStringRounded(feedBean.getAvatar(), vh.img_header, 10);
        vh.tx_name.setText(feedBean.getUname());
        vh.tx_time.setText(TimeHelper.friendlyTime(mContext, feedBean.getAddTime()));

        // The notification type picks the middle line: atme shows a fixed text, digg shows only
        // the like icon, and comment shows the comment's content. Any other type leaves tx_content
        // and im_zan as the recycled row last set them.
        if ("atme".equals(feedBean.getType())) {//type   动态类型：  atme 有人@，
            vh.tx_content.setVisibility(View.VISIBLE);
            vh.tx_content.setText("同时提到了你");
            vh.im_zan.setVisibility(View.GONE);
        } else if ("digg".equals(feedBean.getType())) {//digg 有人赞，
            vh.im_zan.setVisibility(View.VISIBLE);
            vh.tx_content.setVisibility(View.GONE);
        } else if ("comment".equals(feedBean.getType())) {//comment 有人评论
            vh.tx_content.setVisibility(View.VISIBLE);
            vh.tx_content.setText(feedBean.getContent());
            vh.im_zan.setVisibility(View.GONE);
        }

        // recycled views may still show the play icon of a video item
        vh.im_bf.setVisibility(View.GONE);
        // feed_type picks the preview: each of the five listed types shows the image frame with
        // the post's image and hides the text, and only postvideo also shows the play icon, which
        // was hidden just above for every row. Any other value, including null, hides the frame
        // and shows feed_content instead.
        if ("postimage".equals(feedBean.getFeed_type())) {//feed_type  postimage 图片； postvideo 视频
            vh.fr_image.setVisibility(View.VISIBLE);
            vh.tx_feedContent.setVisibility(View.GONE);
            ImageLoader.loadString(feedBean.getImage(), vh.im_image);
        } else if ("postvideo".equals(feedBean.getFeed_type())) {
            vh.fr_image.setVisibility(View.VISIBLE);
            vh.tx_feedContent.setVisibility(View.GONE);
            vh.im_bf.setVisibility(View.VISIBLE);
            ImageLoader.loadString(feedBean.getImage(), vh.im_image);
        } else if ("repostmhao".equals(feedBean.getFeed_type())) {
            vh.fr_image.setVisibility(View.VISIBLE);
            vh.tx_feedContent.setVisibility(View.GONE);
            ImageLoader.loadString(feedBean.getImage(), vh.im_image);
        } else if ("repostmedia".equals(feedBean.getFeed_type())) {
            vh.fr_image.setVisibility(View.VISIBLE);
            vh.tx_feedContent.setVisibility(View.GONE);
            ImageLoader.loadString(feedBean.getImage(), vh.im_image);
        } else if ("repostwechat".equals(feedBean.getFeed_type())) {
            vh.fr_image.setVisibility(View.VISIBLE);
            vh.tx_feedContent.setVisibility(View.GONE);
            ImageLoader.loadString(feedBean.getImage(), vh.im_image);
        } else {
            vh.fr_image.setVisibility(View.GONE);
            vh.tx_feedContent.setVisibility(View.VISIBLE);
            vh.tx_feedContent.setText(feedBean.getFeed_content());
        }

        setRightUI(feedBean);
        return convertView;

    }

    private void setRightUI(NewFeedBean feedBean) {

    }


    static class ViewHolder {
        ImageView img_header;//头像
        ImageView im_image;//图片
        ImageView im_bf;//视频播放图标
        ImageView im_zan;//点赞

        TextView tx_name;//名字
        TextView tx_content;//标题
        TextView tx_time;//时间
        TextView tx_feedContent;//话题文本内容
        FrameLayout fr_image;//话题图片


    }
}
