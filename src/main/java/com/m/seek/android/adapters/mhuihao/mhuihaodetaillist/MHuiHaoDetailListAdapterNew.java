/*
 * Feeds a ListView with one detail list's messages, choosing a row layout from each message's
 * msg_type: a text bubble with the sender's avatar, a news article, or a sent-text bubble with the
 * current user's avatar. getItemViewType maps the type string to a view type. getView uses that
 * type, plus the per-row newsType from newsTypeOf, to decide whether a recycled row can be reused,
 * then binds it. A news row with child articles hands a headline-plus-children list to
 * MHuiHaoDetailListItemAdapter in a nested ListView; one without children binds a single card with
 * click and long-press handlers.
 */
package com.m.seek.android.adapters.mhuihao.mhuihaodetaillist;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.chat.forwardingfriend.ForwardingFriendAct;
import com.m.seek.android.activity.mhuihao.mhuihaodetail.MHuiHaoWebViewAct;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.mhuihao.mhuihaodetaillist.ChildBean;
import com.m.seek.android.model.mhuihao.mhuihaodetaillist.ResultBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.LvHeightUtil;
import com.m.seek.android.utils.MyUtils;
import com.m.seek.android.utils.TimeUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.dialog.PopupWindowListDialog;
import com.quadavio.library.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the caller's list by reference, so changes the caller makes to that list show up on the
 * next bind.
 */
public class MHuiHaoDetailListAdapterNew extends BaseAdapter {

    private Activity mContext;

    private List<ResultBean> mhaoBeanList = null;

    private long lastTime = System.currentTimeMillis();
    /**
     * Pixel cap for text bubble width: the window width minus MyUtils.dip2px(125), computed once
     * in the constructor and applied to every text bubble.
     */
    private int maxWidth;

    public MHuiHaoDetailListAdapterNew(Activity mContext, List<ResultBean> list) {
        super();
        this.mContext = mContext;
        this.mhaoBeanList = list;
        maxWidth = MyUtils.getWindowWidth(mContext) - MyUtils.dip2px(mContext, 125);

    }

    @Override
    public int getCount() {
        // Unlike getItemViewType, this does not guard against a null list, so the adapter must be
        // given a non-null list.
        return mhaoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mhaoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than messages.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above the largest value getItemViewType returns (5), as ListView requires
        // every view type to be below this count.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list, a null entry or an unrecognised msg_type all fall back to type 1, so an
        // entry with msg_type "link" is drawn as a news article.
        if (mhaoBeanList != null && mhaoBeanList.get(position) != null) {
            if ("text".equals(mhaoBeanList.get(position).getMsg_type())) {
                return 0;
            } else if ("news".equals(mhaoBeanList.get(position).getMsg_type())) {
                return 1;
            } else if ("img".equals(mhaoBeanList.get(position).getMsg_type())) {
                return 2;
            } else if ("voice".equals(mhaoBeanList.get(position).getMsg_type())) {
                return 3;
            } else if ("video".equals(mhaoBeanList.get(position).getMsg_type())) {
                return 4;
            } else if ("sendText".equals(mhaoBeanList.get(position).getMsg_type())) {
                return 5;
            } else {
                return 1;
            }
        } else {
            return 1;
        }
    }

    @Override
    public View getView(final int index_position, View convertView, ViewGroup parent) {
        final int positionType = getItemViewType(index_position);

        ViewHolder holder = null;
        View view = null;
        // Created fresh on every call; only the text cases 0 and 5 use it, to fill the bubble
        // content.
        UnitSociax unit = new UnitSociax(mContext);

        // A holder is built for a fresh view, or when a recycled news view has the other article
        // layout. Other recycled views reuse the holder stored in their tag, along with the layout
        // they were first inflated with.
        if (convertView == null || (positionType == 1 && ((ViewHolder) convertView.getTag()).newsType != newsTypeOf(index_position))) {
            holder = new ViewHolder();
            if (positionType == 0) {// 左侧文字文章
                view = LayoutInflater.from(mContext).inflate(R.layout.item_mhuihao_detaillist_text_left, null);
                holder.chat_item_head = (ImageView) view.findViewById(R.id.chat_item_head);
                holder.tv_chat_content = (TextView) view.findViewById(R.id.tv_chat_content);
                holder.tv_chat_content.setMaxWidth(maxWidth);

            } else if (positionType == 1) {// 左侧新闻
                // The news layout depends on whether mass has at least one child: with children
                // (newsType 0) the row holds a nested ListView of headline plus children, without
                // (newsType 1) a single card. This test must match newsTypeOf, because the recycle
                // check above compares the stored newsType with it.
                if (mhaoBeanList.get(index_position) != null && mhaoBeanList.get(index_position).getMass() != null) {
                    //判断列表数量多于1
                    if (mhaoBeanList.get(index_position).getMass().get_child() != null && mhaoBeanList.get(index_position).getMass().get_child().size() > 0) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.item_b_new_item, null);
                        holder.news_lin_a = (LinearLayout) view.findViewById(R.id.news_lin_a);
                        holder.news_item_list = (ListView) view.findViewById(R.id.news_item_list);
                        holder.newsType = 0;

                    } else {
                        view = LayoutInflater.from(mContext).inflate(R.layout.item_a_new_item, null);
                        holder.news_lin_b = (LinearLayout) view.findViewById(R.id.news_lin_b);
                        holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                        holder.tv_topic = (TextView) view.findViewById(R.id.tv_topic);
                        holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
                        holder.imgv_topicImg = (ImageView) view.findViewById(R.id.imgv_topicImg);
                        // CENTER_CROP fills the cover box and crops whatever overflows it.
                        holder.imgv_topicImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        holder.newsType = 1;
                    }
                }
            }  else if (positionType == 5) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_mhuihao_detaillist_text_right, null);
                holder.chat_item_head = (ImageView) view.findViewById(R.id.chat_item_head);
                holder.tv_chat_content = (TextView) view.findViewById(R.id.tv_chat_content);
                holder.tv_chat_content.setMaxWidth(maxWidth);
            }
            // Looked up for every layout, so each row layout must contain a tv_sendtime view,
            // since the end of getView sets it unconditionally.
            holder.tv_sendtime = (TextView) view.findViewById(R.id.tv_sendtime);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }


        // Binding runs for both fresh and recycled rows, so each case must overwrite everything it
        // shows.
        switch (positionType) {
            case 0:
                //显示左侧内容
                //聊天列表 头像
                ImageLoader.loadString(mhaoBeanList.get(index_position).get_mhao().getAvatar(), holder.chat_item_head);
                holder.tv_chat_content.setMaxWidth(maxWidth);
                unit.showContentLinkViewAndLinkMovementNew(mhaoBeanList.get(index_position).getMass().getTitle(), holder.tv_chat_content);
                // Reset on each bind so the bubble background is fully opaque, whatever alpha the
                // recycled view last had.
                holder.tv_chat_content.getBackground().setAlpha(255);
                break;
            case 1:
                //news初始化数据
                if (holder.newsType == 0) {//多于1个的时候显示新闻
                    // Rebuilt on every bind: the headline is made from mass itself, then every
                    // child is appended. A mass with 3 children yields 4 rows: the headline
                    // (isHeadLine 1) first, then the children (isHeadLine 0).
                    holder.newsItemList = new ArrayList<>();
                    holder.newsItemList.clear();

                    ChildBean bean = new ChildBean();
                    bean.setIsHeadLine(1);
                    bean.setAccount_id(mhaoBeanList.get(index_position).getMass().getAccount_id());
                    bean.setAddTime(mhaoBeanList.get(index_position).getMass().getAddTime());
                    bean.setCover(mhaoBeanList.get(index_position).getMass().getCover());
                    bean.setMc_id(mhaoBeanList.get(index_position).getMass().getMc_id());
                    bean.setMc_id_pwd(mhaoBeanList.get(index_position).getMass().getMc_id_pwd());
                    bean.setSendTime(mhaoBeanList.get(index_position).getMass().getSendTime());
                    bean.setTitle(mhaoBeanList.get(index_position).getMass().getTitle());
                    bean.setWeb_url(mhaoBeanList.get(index_position).getMass().getWeb_url());

                    holder.newsItemList.add(bean);

                    if (mhaoBeanList.get(index_position).getMass().get_child() != null && mhaoBeanList.get(index_position).getMass().get_child().size() > 0) {
                        int size = mhaoBeanList.get(index_position).getMass().get_child().size();
                        for (int i = 0; i < size; i++) {
                            ChildBean childBean = mhaoBeanList.get(index_position).getMass().get_child().get(i);
                            // Changes the model's own ChildBean objects, so the item adapter picks
                            // the non-headline layout for them.
                            childBean.setIsHeadLine(0);
                            holder.newsItemList.add(childBean);
                        }
                    }
                    // A new item adapter per bind; the height helper runs after setAdapter so it
                    // measures the new items.
                    MHuiHaoDetailListItemAdapter mHuiHaoDetailListItemAdapter = new MHuiHaoDetailListItemAdapter(mContext, holder.newsItemList);
                    holder.news_item_list.setAdapter(mHuiHaoDetailListItemAdapter);
                    LvHeightUtil.setListViewHeightBasedOnChildren(holder.news_item_list);

                } else {
                    // The title fills both tv_title and tv_topic; the date comes from sendTime via
                    // TimeUtils.time_md.
                    holder.tv_title.setText(mhaoBeanList.get(index_position).getMass().getTitle());
                    holder.tv_topic.setText(mhaoBeanList.get(index_position).getMass().getTitle());
                    holder.tv_date.setText(TimeUtils.time_md(mhaoBeanList.get(index_position).getMass().getSendTime()));
                    ImageLoader.loadString(mhaoBeanList.get(index_position).getMass().getCover(), holder.imgv_topicImg);

                    // Listeners are replaced on each bind, and the final index_position they
                    // capture makes a click read the entry at that position at click time.
                    holder.news_lin_b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The same extras as the item adapter's click (url, title, mc_id_pwd,
                            // mc_id, cover and type "marticle"), so both routes open
                            // MHuiHaoWebViewAct alike.
                            Intent intent = new Intent(mContext, MHuiHaoWebViewAct.class);
                            intent.putExtra("url", mhaoBeanList.get(index_position).getMass().getWeb_url());
                            intent.putExtra("title", mhaoBeanList.get(index_position).getMass().getTitle());
                            intent.putExtra("mc_id_pwd", mhaoBeanList.get(index_position).getMass().getMc_id_pwd());
                            intent.putExtra("mc_id", mhaoBeanList.get(index_position).getMass().getMc_id());
                            intent.putExtra("cover", mhaoBeanList.get(index_position).getMass().getCover());
                            intent.putExtra("type", "marticle");
                            mContext.startActivity(intent);
                            Anim.in(mContext);
                        }
                    });

                    holder.news_lin_b.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // A long press shows a one-entry menu labelled with the transpond
                            // string; choosing it starts ForwardingFriendAct with a bundle built
                            // from the article's fields.
                            PopupWindowListDialog.Builder pwlBuilder = new PopupWindowListDialog.Builder(mContext);
                            List<String> list = new ArrayList<String>();
                            list.add(mContext.getString(R.string.transpond));

                            pwlBuilder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    //转发
                                    Intent intent = new Intent(mContext, ForwardingFriendAct.class);
                                    intent.putExtras(MyUtils.getBundle(
                                            mhaoBeanList.get(index_position).getMass().getMc_id(), mhaoBeanList.get(index_position).getMass().getMc_id_pwd(), mhaoBeanList.get(index_position).getMass().getTitle(),
                                            mhaoBeanList.get(index_position).getMass().getWeb_url(), mhaoBeanList.get(index_position).getMass().getCover(), "marticle"));
                                    mContext.startActivity(intent);
                                    Anim.in(mContext);
                                }
                            });
                            pwlBuilder.create(list);
                            // Returning true consumes the long press, so no click fires after it.
                            return true;
                        }
                    });
                }
                break;
            case 5:
                //聊天列表 头像
                ImageLoader.loadString(UserDBBean.queryMySelf().getAvatar(), holder.chat_item_head);
                holder.tv_chat_content.setMaxWidth(maxWidth);
                unit.showContentLinkViewAndLinkMovementNew(mhaoBeanList.get(index_position).getMass().getTitle(), holder.tv_chat_content);
                holder.tv_chat_content.getBackground().setAlpha(255);
                break;
        }
        // Forced visible on each bind, and filled from mass's sendTime, so every row type needs a
        // non-null mass here.
        holder.tv_sendtime.setVisibility(View.VISIBLE);
        holder.tv_sendtime.setText(TimeUtils.friendlyTime(mhaoBeanList.get(index_position).getMass().getSendTime(), mContext));
        return view;
    }

    /**
     * Returns 0 when mass has at least one child, else 1, including for a null entry, a null mass
     * or a null child list. getView compares it with a recycled holder's newsType to decide
     * whether to inflate again.
     */
    private int newsTypeOf(int position) {
        ResultBean bean = mhaoBeanList.get(position);
        return bean != null && bean.getMass() != null && bean.getMass().get_child() != null
                && bean.getMass().get_child().size() > 0 ? 0 : 1;
    }

    private void compareMsgTime(List<ResultBean> chatRowBeans, ViewHolder holder, int position) {
        try {

            long currentTime = Long.parseLong(chatRowBeans.get(position)
                    .getMass().getSendTime());
            long lastTime;
            if (position > 0) {
                lastTime = Long.parseLong(chatRowBeans.get(position - 1)
                        .getMass().getSendTime());
            } else {
                lastTime = this.lastTime;
            }

            if (Math.abs(lastTime - currentTime) > 3 * 60 * 1000) {
                holder.tv_sendtime.setVisibility(View.VISIBLE);
                holder.tv_sendtime.setText(TimeUtils.friendlyTime(currentTime, mContext));
            } else {
                if (position == 0) {
                    holder.tv_sendtime.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_sendtime.setVisibility(View.GONE);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Caches the views of one inflated row. Only the fields of that row's layout are set and the
     * rest stay null, so each binding case reads just its own fields.
     */
    static class ViewHolder {
        //文本
        ImageView chat_item_head;
        TextView tv_chat_content;

        //new
        LinearLayout news_lin_a;
        LinearLayout news_lin_b;
        TextView tv_title;
        TextView tv_date;
        TextView tv_topic;
        ImageView imgv_topicImg;

        ListView news_item_list;

        TextView tv_sendtime;

        /**
         * The headline-plus-children list handed to the nested adapter, rebuilt in each news bind.
         */
        List<ChildBean> newsItemList;
        int newsType;//0显示多于一个的，1显示头条一个
    }
}
