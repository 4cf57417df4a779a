/*
 * Renders a feed's comments as rows showing the commenter's avatar, display name, filtered and
 * linkified content and a friendly timestamp. Rows whose comment id parses to zero or less show an
 * empty-state layout instead. The list methods change the held list and redraw, except clear,
 * which does not redraw. Tapping the content text forwards an item click to the hosting ListView.
 * Tapping the avatar opens UserInfoActivity for that commenter.
 */
package com.m.seek.android.adapters.m_circle;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.mcircle.MCircleBean.CommentInfoBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.TimeHelper;
import com.m.seek.android.utils.UnitSociax;
import com.quadavio.library.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    public static final int COMMENT_COUNT = 10;
    private String type = "post";
    private List<CommentInfoBean> list;
    private BaseActivity mContext;
    protected String feed_id;

    /**
     * A null list becomes an empty ArrayList; otherwise the caller's list is kept by reference, so
     * the add, set and remove methods below change it too.
     */
    public CommentListAdapter(BaseActivity context, List<CommentInfoBean> data, String feed_id) {
        if (data == null) {
            list = new ArrayList<CommentInfoBean>();
        } else {
            list = data;
        }

        this.mContext = context;
        this.feed_id = feed_id;
    }

    public CommentListAdapter(BaseFragment f, List<CommentInfoBean> data, String feed_id) {
        if (data == null) {
            list = new ArrayList<CommentInfoBean>();
        } else {
            list = data;
        }

        // The fragment's activity is cast to BaseActivity, so a fragment hosted by any other
        // activity type makes this throw ClassCastException.
        this.mContext = (BaseActivity) f.getActivity();
        this.feed_id = feed_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFeedId(String feed_id) {
        this.feed_id = feed_id;
    }

    /**
     * Clears the held list in place and then appends. If data is that same list object, the clear
     * empties it first and nothing is left to append.
     */
    public void setData(List<CommentInfoBean> data) {
        clear();
        if (data != null)
            list.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * A null or empty batch is ignored with no redraw; otherwise it is appended after the existing
     * rows.
     */
    public void addData(List<CommentInfoBean> data) {
        if (data != null && data.size() > 0) {
            list.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    /**
     * The index follows the List contract: 0 through size is accepted and anything else throws
     * IndexOutOfBoundsException.
     */
    public void addItem(int index, CommentInfoBean data){
        if (list != null){
            list.add(index, data);
            this.notifyDataSetChanged();
        }
    }

    public void setItem(int index, CommentInfoBean data){
        if (list != null){
            list.set(index, data);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Removes the first element equal to data by equals() and redraws even when nothing matched.
     */
    public void removeItem(CommentInfoBean data){
        if (list != null){
            list.remove(data);
            this.notifyDataSetChanged();
        }
    }

    public void removeItem(int index){
        if (list != null){
            list.remove(index);
            this.notifyDataSetChanged();
        }
    }

    public List<CommentInfoBean> getData() {
        return list;
    }

    /**
     * Only empties the list; callers that need the rows to update must trigger a redraw
     * themselves.
     */
    public void clear() {
        if (list != null)
            list.clear();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return (list == null || list.size() == 0) ? 0 : list.size();
    }

    @Override
    public CommentInfoBean getItem(int position) {
        // Positions at or beyond the size give null instead of an exception.
        return (list != null && list.size() > position) ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        getItemViewType(position);
        ItemHolder holder = null;
        // The holder is stored under a keyed tag so the row can also carry its comment under
        // tag_object.
        if (convertView != null && convertView.getTag(R.id.tag_viewholder) != null) {
            holder = (ItemHolder) convertView.getTag(R.id.tag_viewholder);
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_comment_list, null);
            holder = new ItemHolder();
            holder.ll_content = (RelativeLayout) convertView.findViewById(R.id.ll_content);
            holder.ll_empty = (LinearLayout) convertView.findViewById(R.id.ll_empty);
            holder.img_comment_userface = (ImageView) convertView.findViewById(R.id.img_comment_userface);
            holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holder.tv_comment_user_name = (TextView) convertView.findViewById(R.id.tv_comment_uname);
            holder.tv_comment_ctime = (TextView) convertView.findViewById(R.id.tv_comment_ctime);
            holder.ll_user_group = (LinearLayout) convertView.findViewById(R.id.ll_user_group);
            holder.img_comment_replay = (ImageView) convertView.findViewById(R.id.img_comment_replay);
            convertView.setTag(R.id.tag_viewholder, holder);
        }
        final CommentInfoBean comment = getItem(position);
        // The id string is parsed as an int. "12" shows the content, while "0" or "-1" shows the
        // empty layout and returns early, before any listeners or data are bound. A non-numeric id
        // throws NumberFormatException.
        if (Integer.parseInt(comment.getComment_id()) > 0) {
            holder.ll_empty.setVisibility(View.GONE);
            holder.ll_content.setVisibility(View.VISIBLE);
        } else {
            holder.ll_content.setVisibility(View.GONE);
            holder.ll_empty.setVisibility(View.VISIBLE);
            return convertView;
        }
        convertView.setTag(R.id.tag_object, comment);
        // Forwards a tap on the content text to the parent's item-click handling, using the
        // position as both position and id. This requires the parent to be a ListView.
        holder.tv_comment_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, position);
            }
        });

        if (holder == null || comment == null)
            return convertView;

        ImageLoader.loadRoundedStringDirect(comment.getUser_info().getAvatar(), holder.img_comment_userface,10);
        holder.img_comment_userface.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                // The uid string is parsed to an int before it is put in the "uid" extra. The
                // new-task flag is added to the intent before startActivity.
                intent.putExtra("uid", Integer.parseInt(comment.getUser_info().getUid()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                Anim.in(mContext);
            }
        });
        // The user-group strip is hidden on every bind, including rows recycled from earlier
        // binds.
        holder.ll_user_group.setVisibility(View.GONE);

        // Appending "" turns a null content into the text "null" rather than passing null on.
        String content = comment.getContent() + "";
        // Words matched by the session's sensitive-word filter are replaced using "*" before the
        // text is displayed.
        content = SessionManager.getInstance().getSensitiveFilter().replaceSensitiveWord(content, 1, "*");
        new UnitSociax(mContext).showContentLinkViewAndLinkMovementchat(null,
                null, content, holder.tv_comment_content, 14);
        String remark = comment.getUser_info().getRemark();
        // TextUtils.isEmpty treats both null and "" as missing, and in that case the user name is
        // shown instead of the remark.
        holder.tv_comment_user_name.setText(TextUtils.isEmpty(remark)?comment.getUser_info().getUname():remark);
        // If friendlyTime throws for an unexpected ctime, the raw ctime string is shown instead.
        try {
            holder.tv_comment_ctime.setText(TimeHelper.friendlyTime(mContext, comment.getCtime()));
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_comment_ctime.setText(comment.getCtime());
        }

        return convertView;
    }

    public class ItemHolder {
        public LinearLayout ll_empty;//没评论的时候显示
        public RelativeLayout ll_content;
        public ImageView img_comment_userface;// 用户头像
        public ImageView img_comment_replay;// 回复按钮
        public TextView tv_comment_content;// 内容
        public TextView tv_comment_user_name;// 用户名
        public TextView tv_comment_ctime;// 时间
        public LinearLayout ll_user_group;
    }
}
