/*
 * Binds feed posts (MCircleBean) into RecyclerView rows and runs one comment bar that all rows
 * share. onBindViewHolder first hides every optional block in the recycled row. It then inflates
 * the block that fits the post type and wires up the like, menu, comment and repost controls. Row
 * actions call back into this adapter through WeiboActionListener, which stores the target post in
 * selectWeibo and replyComment and hands the network work to MCircleAdapterPresenter. The
 * presenter reports back through the on…Status and onDeleteWeiboComment methods, which update the
 * bean in mData and refresh the list, through the header wrapper when one was given.
 */
package com.m.seek.android.adapters.m_circle.m_circle_home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.m.seek.android.R;
import com.m.seek.android.activity.m_circle.m_circledetail.MCircleDetailActivity;
import com.m.seek.android.activity.m_circle.m_circledetail.MCirclePopMenu;
import com.m.seek.android.activity.m_circle.m_circlehome.CircleHomeViews;
import com.m.seek.android.activity.m_circle.m_circlehome.WeiboActionListener;
import com.m.seek.android.activity.mhuihao.mhuihaodetail.MHuiHaoWebViewAct;
import com.m.seek.android.activity.my.wallet.MediaWebActivity;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.adapters.HeaderRecyclerViewAdapter;
import com.m.seek.android.adapters.baseadapter.BaseRecyclerViewAdapter;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.mcircle.AttachInfoBean;
import com.m.seek.android.model.mcircle.MCircleBean;
import com.m.seek.android.model.user.NewUserInfoBean;
import com.m.seek.android.model.user.UserHomeInfoBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ButtonUtils;
import com.m.seek.android.utils.SensitivewordFilter;
import com.m.seek.android.utils.SociaxUIUtils;
import com.m.seek.android.utils.TimeHelper;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.ExpandableTextView;
import com.m.seek.android.views.dialog.PopUpWindowAlertDialog;
import com.m.seek.android.views.dialog.PopupWindowListDialog;
import com.m.seek.android.views.faceview.ListFaceView;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.task.TaskExecutor;
import com.quadavio.library.util.LogUtils;
import com.quadavio.library.util.ResourceUtils;
import com.quadavio.library.util.StringUtils;
import com.quadavio.library.glide.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MCircleAdapter extends BaseRecyclerViewAdapter<MCircleBean> implements View.OnClickListener, AdapterView.OnItemLongClickListener, WeiboActionListener, MCircleAdapterContract.View {
    private final String TAG = "MCircleAdapter";
    /**
     * Static, so it is shared by every instance of this adapter. It holds each row's li_menu while
     * iv_menu shows it, and entries are removed when the menu is toggled off or the row is
     * rebound.
     */
    public static List<LinearLayout> openMenus = new ArrayList<>();
    private Activity mContext;
    /**
     * Holds the most recent popup list made by a long press or by the comment options; each
     * popup's item handler dismisses through this field.
     */
    public PopupWindowListDialog.Builder builder = null;
    protected UnitSociax mUint;
    /**
     * After init this is the send-comment bar found inside the container passed to the
     * constructor, and not the container itself; setCommentVisible and resetComentUI show and hide
     * it.
     */
    protected RelativeLayout rl_comment;
    protected Button btn_send;
    protected ImageView img_face;
    protected EditText et_comment;
    protected ListFaceView list_face;

    private WeiboActionListener weiboListViewClickListener;
    private MCirclePopMenu popup;
    /**
     * -1 means no row is selected. refreshData sets it from getItemForPosition, and resetComentUI
     * sets it back to -1.
     */
    private int selectpostion; //列表选中项
    private HeaderRecyclerViewAdapter mAdapter;
    private MCircleAdapterContract.Presenter mPresenter;
    /**
     * The post that the comment bar or a follow request acts on. onCommentWeibo and onFollowWeibo
     * set it, refreshData and onDeleteWeiboComment read it, and resetComentUI clears it after its
     * delay.
     */
    private MCircleBean selectWeibo;
    /**
     * Taken from the session; when it is null, posts are shown unmasked and comments are sent
     * without a sensitive-word check.
     */
    private SensitivewordFilter filter;
    /**
     * Null means the comment bar comments on selectWeibo itself; otherwise it is the comment being
     * answered, or the one that onDeleteWeiboComment removes.
     */
    private MCircleBean.CommentInfoBean replyComment;

    /**
     * Keeps the send button in step with the input: typing "a" enables it with white text, and
     * clearing the field to length 0 disables it and greys the text.
     */
    private TextWatcher commentTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() > 0) {
                btn_send.setEnabled(true);
                btn_send.setTextColor(Color.parseColor("#ffffff"));
                btn_send.setClickable(true);
            } else {
                btn_send.setEnabled(false);
                btn_send.setTextColor(Color.parseColor("#f2f2f2"));
                btn_send.setClickable(false);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * mAdapter may be null; it is only used to choose which adapter receives change notifications.
     */
    public MCircleAdapter(Activity mContext, RelativeLayout rl_comment, String cacheCollect, HeaderRecyclerViewAdapter mAdapter) {
        // Starts with no selected row, matching the -1 that refreshData checks for.
        selectpostion = -1;
        this.mContext = mContext;
        mUint = new UnitSociax(mContext);
        // Callbacks passed to the follow button and the comment list in CircleHomeViews go through
        // this field, so they land in this adapter's own WeiboActionListener methods.
        this.weiboListViewClickListener = this;
        this.mAdapter = mAdapter;
        init(rl_comment, cacheCollect);
    }

    public MCircleAdapter(Activity mcircleHomeActivity, RelativeLayout rl_comment, String cacheCollect) {
        this(mcircleHomeActivity, rl_comment, cacheCollect, null);
    }

    /**
     * 通知适配器刷新，默认带HeaderRecyclerViewAdapter时，通过HeaderRecyclerViewAdapter刷新
     */
    private void notifyMCircleAdapterChanged() {
        // With a header wrapper, the wrapper is notified rather than this adapter, so the refresh
        // goes through the wrapper that was passed in.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Must run before any comment action, because it finds the comment bar views, attaches the
     * listeners and builds the presenter that every send, follow and delete goes through.
     */
    private void init(RelativeLayout rl_comment, String cacheKey) {
        this.rl_comment = rl_comment;
        // The field is replaced by the inner ll_send_comment bar, while the findViewById calls
        // below still search the outer container held by the parameter.
        this.rl_comment = (RelativeLayout) rl_comment.findViewById(R.id.ll_send_comment);
        this.et_comment = (EditText) rl_comment.findViewById(R.id.et_comment);
        this.et_comment.setHint(mContext.getString(R.string.comment_hint_edit));
        this.btn_send = (Button) rl_comment.findViewById(R.id.btn_send_comment);
        this.img_face = (ImageView) rl_comment.findViewById(R.id.img_face);
        this.list_face = (ListFaceView) rl_comment.findViewById(R.id.face_view);
        // Connects the face panel to the comment input, so choosing a face edits et_comment.
        this.list_face.initSmileView(et_comment);
        // img_face and et_comment both route to onClick. btn_send is only attached later, by
        // onCommentWeibo or replyUser, so a send tap has no effect until one of them has run.
        this.img_face.setOnClickListener(this);
        this.et_comment.setOnClickListener(this);
        this.et_comment.addTextChangedListener(commentTextWatcher);

        // The presenter gets this adapter as its view, and its results come back through
        // onFollowWeiboStatus, onCommentWeiboStatus and onDeleteWeiboComment.
        mPresenter = new MCircleAdapterPresenter(this);
        filter = SessionManager.getInstance().getSensitiveFilter();

        mPresenter.setCacheKey(cacheKey);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout; the post type only decides which ViewStubs are shown
        // when the row is bound.
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_weibo_nobackground, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only ItemHolder rows are bound here; any other holder is left unchanged.
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // A null bean leaves the recycled row exactly as its previous binding left it.
            final MCircleBean currentbean = mData.get(position);
            if (null != currentbean) {
                View.OnClickListener listener = new View.OnClickListener() {

                    public void onClick(View v) {
                        // The position is captured when the row is bound. The tap is ignored while
                        // a PopUpWindowAlertDialog is showing.
                        if (position != -1 && !PopUpWindowAlertDialog.builderIsShow) {
                            Intent intent = new Intent(mContext, MCircleDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", position);
                            bundle.putSerializable("weibo", currentbean);
                            intent.putExtras(bundle);
                            // Request code 100 and the "position" extra let the calling activity
                            // match the detail screen's result to this row.
                            mContext.startActivityForResult(intent, 100);
                            Anim.in(mContext);
                        }
                    }
                };

                itemHolder.ex_weibo_content.setTvClick(listener);
                final String weibo_uid = currentbean.getUid();
                // The is_public value "0" shows the im_ispublic marker; any other value, null
                // included, hides it.
                if (StringUtils.isEqual("0", currentbean.getIs_public())) {
                    itemHolder.im_ispublic.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.im_ispublic.setVisibility(View.GONE);
                }
                ImageLoader.loadStringRounded(currentbean.getUser_info().getAvatar(), itemHolder.iv_weibo_user_head, 10);

                itemHolder.iv_weibo_user_head.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, UserInfoActivity.class);
                        intent.putExtra("uid", Integer.parseInt(weibo_uid));
                        // is_follow is true for any following value other than "0".
                        intent.putExtra("is_follow", !StringUtils.isEqual(currentbean.getUser_info().getFollow_status().getFollowing(), "0"));
                        mContext.startActivity(intent);
                        Anim.in(mContext);
                    }
                });

                // A non-empty remark is shown in place of the user's own name.
                if (!StringUtils.isEmpty(currentbean.getUser_info().getRemark())) {
                    itemHolder.tv_weibo_user_name.setText(currentbean.getUser_info().getRemark());
                } else {
                    itemHolder.tv_weibo_user_name.setText(currentbean.getUser_info().getUname());
                }

                // If friendlyTime throws, the raw upTime string is shown instead.
                try {
                    itemHolder.tv_weibo_ctime.setText(TimeHelper.friendlyTime(mContext, currentbean.getUpTime()));
                } catch (Exception e) {
                    itemHolder.tv_weibo_ctime.setText(currentbean.getUpTime());
                }

                // A null source shows an empty label, so text left from a recycled row does not
                // stay visible.
                itemHolder.tv_weibo_from.setText(currentbean.getFrom() == null ? "" : currentbean.getFrom());
                itemHolder.tv_weibo_from.setTextColor(mContext.getResources().getColor(R.color.gray));

                // The follow button shows only for a non-empty uid that differs from the session
                // uid while following is "0". After a successful follow, setWeiboFollowById sets
                // following to "1" and the button goes away on the next bind.
                if (!StringUtils.isEmpty(currentbean.getUid()) && Long.parseLong(currentbean.getUid()) != SessionManager.getInstance().getUid() && StringUtils.isEqual(currentbean.getUser_info().getFollow_status().getFollowing(), "0")) {

                    CircleHomeViews.showFollowButton(mContext, itemHolder.stub_add_follow, new View.OnClickListener() {
                        public void onClick(View v) {
                            // isFastDoubleClick drops a rapid second tap, so one follow request
                            // goes out per burst of taps.
                            if (!ButtonUtils.isFastDoubleClick()) {
                                if (weiboListViewClickListener != null) {
                                    weiboListViewClickListener.onFollowWeibo(currentbean);
                                }
                            }
                        }
                    });
                } else
                    itemHolder.stub_add_follow.setVisibility(View.GONE);
                List<AttachInfoBean> attach_info = currentbean.getAttach_info();
                // Rows are recycled, so each optional block is hidden before the type branch below
                // turns on the one it needs. A GONE on a ViewStub hides the layout it inflated
                // earlier, if any, and does not inflate it.
                if (null != itemHolder.ll_from_weibo_content) {
                    itemHolder.ll_from_weibo_content.setVisibility(View.GONE);
                }

                if (null != itemHolder.stub_image) {
                    itemHolder.stub_image.setVisibility(View.GONE);
                }

                if (null != itemHolder.stub_image_group) {
                    itemHolder.stub_image_group.setVisibility(View.GONE);
                }

                if (null != itemHolder.stub_media) {

                    itemHolder.stub_media.setVisibility(View.GONE);
                }

                if (null != itemHolder.wechat_weibo) {
                    itemHolder.wechat_weibo.setVisibility(View.GONE);
                }

                if (null != itemHolder.stub_transport_weibo) {
                    itemHolder.stub_transport_weibo.setVisibility(View.GONE);
                }

                itemHolder.li_menu.setVisibility(View.GONE);
                // Drops this row's menu from openMenus, since it has just been hidden.
                openMenus.remove(itemHolder.li_menu);

                // For "repostmhao" and "repostwechat" an empty or null attachment list shows no
                // attachment block. The menu, counts, comments and click listeners further down
                // are still set for this row.
                if (StringUtils.isEqual(currentbean.getType(), "repostmhao")) {
                    if (null != attach_info && attach_info.size() > 0) {
                        initMhaoItem(itemHolder, currentbean, attach_info.get(0));
                    }
                } else if (StringUtils.isEqual(currentbean.getType(), "repostwechat")) {
                    if (null != attach_info && attach_info.size() > 0) {
                        initWechatItem(itemHolder, currentbean, attach_info.get(0));
                    }
                } else {
                    // Every type other than the two repost-from-outside kinds shows the text
                    // block, and may add images, video or an embedded repost below it.
                    itemHolder.ll_from_weibo_content.setVisibility(View.VISIBLE);
                    String content = currentbean.getContent();
                    // The literal string "null" is treated like a missing text.
                    if (content == null || content.equals("null") || content.equals("")) {
                        itemHolder.ex_weibo_content.setVisibility(View.GONE);
                    } else {
                        // Masks flagged words with "*" for display only; the bean's content is
                        // left unchanged.
                        if (filter != null)
                            content = filter.replaceSensitiveWord(content, 1, "*");
                        UnitSociax.showContentLinkViewAndLinkMovement(content, itemHolder.ex_weibo_content);
                        itemHolder.ex_weibo_content.setVisibility(View.VISIBLE);
                    }

                    // The long press is set on the inner text view of the expandable content, and
                    // it offers a single Copy item.
                    itemHolder.tv_weibo_content.setOnLongClickListener(new View.OnLongClickListener() {

                        public boolean onLongClick(View v) {
                            builder = new PopupWindowListDialog.Builder(mContext);
                            builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    if (null != currentbean) {
                                        // Only item 0 copies, and it copies the bean's unmasked
                                        // content.
                                        if (position == 0) {
                                            UnitSociax.copy(currentbean.getContent(),
                                                    mContext);
                                        }
                                        builder.dimss();
                                    }
                                }
                            });
                            List<String> list = new ArrayList<String>();
                            list.add(mContext.getString(R.string.copy));
                            builder.create(list);
                            return true;
                        }
                    });

                    // "postimage" and "postvideo" add media below the text, "repost" adds the
                    // reposted post, and any other type shows only the text.
                    if (StringUtils.isEqual(currentbean.getType(), "postimage")) {
                        initImageItem(itemHolder, currentbean, attach_info);
                    } else if (StringUtils.isEqual(currentbean.getType(), "postvideo")) {
                        if (null == attach_info || attach_info.size() <= 0) {
                            return;
                        }
                        initVideoItem(itemHolder, currentbean, attach_info.get(0), position);
                    } else if (StringUtils.isEqual(currentbean.getType(), "repost")) {
                        initRepostItem(itemHolder, currentbean);
                    }
                }
                itemHolder.ll_weibo_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the row's menu. Unlike the iv_menu toggle, this path leaves openMenus
                        // unchanged.
                        itemHolder.li_menu.setVisibility(View.GONE);
                    }
                });
                // Toggles the row's menu and keeps openMenus in step with what is visible.
                itemHolder.iv_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemHolder.li_menu.getVisibility() != View.VISIBLE) {
                            itemHolder.li_menu.setVisibility(View.VISIBLE);
                            openMenus.add(itemHolder.li_menu);
                        } else {
                            itemHolder.li_menu.setVisibility(View.GONE);
                            openMenus.remove(itemHolder.li_menu);
                        }
                    }
                });

                // An address that is empty or the literal "null" hides the location block.
                if (StringUtils.isEmpty(currentbean.getAddress()) || StringUtils.isEqual(currentbean.getAddress(), "null")) {
                    itemHolder.stub_address.setVisibility(View.GONE);
                } else
                    CircleHomeViews.showLocation(mContext, itemHolder.stub_address, currentbean);

                // Attaches the like, comment and more handlers for this row's bean and position.
                initWeiboOperating(position, itemHolder, currentbean);
                // The like icon shows as liked only when is_digg is exactly "1".
                if (StringUtils.isEqual("1", currentbean.getIs_digg()))
                    itemHolder.iv_dig.setLiked(true);
                else
                    itemHolder.iv_dig.setLiked(false);

                String digg_count = currentbean.getDigg_count();
                // A count of "0" shows the label word instead of a number; any other string, null
                // included, is shown as it is.
                if (StringUtils.isEqual("0", digg_count)) {
                    itemHolder.tv_dig_num.setText(mContext.getString(R.string.digg)); //不显示数字，只显示赞
                } else {
                    itemHolder.tv_dig_num.setText(digg_count);
                }

                String repost_count = currentbean.getRepost_count();
                if (StringUtils.isEqual("0", repost_count)) {
                    itemHolder.tv_zhuanfa_num.setText(mContext.getString(R.string.transpond));
                } else {
                    itemHolder.tv_zhuanfa_num.setText(repost_count);
                }

                // When comment_info is null the count is treated as "0", whatever getComment_count
                // holds, so the label shows instead of a number.
                String comment_count = currentbean.getComment_info() == null ? "0" : currentbean.getComment_count();
                if (StringUtils.isEqual("0", comment_count)) {
                    itemHolder.tv_comment_num.setText(mContext.getString(R.string.comment));
                } else {
                    itemHolder.tv_comment_num.setText(comment_count);
                }

                // Tracks whether either list below is shown, which decides the bottom spacer views
                // afterwards.
                boolean showsCommentsOrDiggs = false;

                if (currentbean.getComment_info() != null && currentbean.getComment_info().size() > 0) {
                    CircleHomeViews.showComments(mContext, itemHolder.stub_comment, currentbean, position, weiboListViewClickListener);
                    showsCommentsOrDiggs = true;
                } else
                    itemHolder.stub_comment.setVisibility(View.GONE);

                // The divider shows only when both counts are non-zero; with digg "2" and comment
                // "0" it stays hidden.
                if (!StringUtils.isEqual("0", digg_count) && !StringUtils.isEqual("0", comment_count)) {
                    itemHolder.view_weibo_divide.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.view_weibo_divide.setVisibility(View.GONE);
                }

                if (!StringUtils.isEqual("0", digg_count)) {
                    // The like list is shown from a non-zero digg count, even when getDigg_users
                    // has fewer entries.
                    CircleHomeViews.showPraiseList(mContext, itemHolder.stub_digg, currentbean.getDigg_users(), currentbean.getDigg_count());
                    showsCommentsOrDiggs = true;
                } else
                    itemHolder.stub_digg.setVisibility(View.GONE);

                // With a list shown, bottom_view1 is used; otherwise bottom_view2 is used.
                // iv_weibo_comment_bg stays hidden in both cases.
                if (showsCommentsOrDiggs) {
                    itemHolder.ll_hide_comment.setVisibility(View.VISIBLE);
                    itemHolder.iv_weibo_comment_bg.setVisibility(View.GONE);
                    itemHolder.bottom_view1.setVisibility(View.VISIBLE);
                    itemHolder.bottom_view2.setVisibility(View.GONE);
                } else {
                    itemHolder.ll_hide_comment.setVisibility(View.GONE);
                    itemHolder.iv_weibo_comment_bg.setVisibility(View.GONE);
                    itemHolder.bottom_view1.setVisibility(View.GONE);
                    itemHolder.bottom_view2.setVisibility(View.VISIBLE);
                }
                itemHolder.ll_comment_info.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {
                        Intent intent = new Intent(mContext, MCircleDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // Opens the detail screen by feed id with type 1, unlike the content tap,
                        // which passes the whole bean and its position.
                        bundle.putSerializable("weibo_id", currentbean.getFeed_id());
                        bundle.putInt("type", 1);
                        if (null == currentbean) {
                            LogUtils.log(TAG, "appendTranspond error weibo is null");
                            return;
                        }
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        Anim.in(mContext);
                    }
                });

                itemHolder.ll_zhuanfa_info.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (null == currentbean) {
                            ToastsUtils.show(mContext.getString(R.string.terminating_operation));
                            return;

                        }
                        // A new MCirclePopMenu is made for each tap, and popup keeps only the
                        // latest one.
                        popup = new MCirclePopMenu(mContext, currentbean);
                        popup.performTranspond();
                    }
                });

            }
        }
    }

    /**
     * The like handlers update the shared bean itself, so the new count and like list also appear
     * on later binds of this row.
     */
    private void initWeiboOperating(int position, final ItemHolder holder, final MCircleBean clickitem) {

        holder.iv_dig.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // The button is disabled until the request finishes, in onSuccess or onError, to
                // block a second request.
                holder.iv_dig.setEnabled(false);
                String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=digg");
                HashMap<String, String> params = new HashMap<>();
                params.put("feed_id", clickitem.getFeed_id());
                HttpRequestUtil.request(mContext, url, params, new JsonHttpCallBack<String>() {
                    @Override
                    public void onSuccess(String jsonResult, String job) {
                        holder.iv_dig.setEnabled(true);
                        // is_digg flips between "0" and "1" from the current bean value rather
                        // than being set from the response.
                        String isDigg = StringUtils.isEqual(clickitem.getIs_digg(), "0") ? "1" : "0";
                        // The count comes from the bean's own string, so "3" becomes 4; the string
                        // must parse as an int.
                        int digg_count = (1 + Integer.parseInt(clickitem.getDigg_count()));

                        UserHomeInfoBean userHomeInfoBean = new UserHomeInfoBean();
                        UserHomeInfoBean user = NewUserInfoBean.getSelfUserInfo();
                        userHomeInfoBean.setUid(user.getUid());
                        userHomeInfoBean.setAvatar(user.getAvatar());
                        userHomeInfoBean.setUname(user.getUname());
                        // Puts the session user at the front of the like list, so the like list
                        // shown through showPraiseList lists them first after the refresh.
                        clickitem.getDigg_users().add(0, userHomeInfoBean);
                        clickitem.setIs_digg(isDigg);
                        clickitem.setDigg_count(digg_count + "");
                        if (digg_count == 0) {
                            holder.tv_dig_num.setText(ResourceUtils.getString(R.string.digg));//不显示数字，只显示赞
                        } else {
                            holder.tv_dig_num.setText(digg_count + "");
                        }
                        //更新适配器
                        notifyMCircleAdapterChanged();
                    }

                    @Override
                    public void onError(HttpError e) {
                        holder.iv_dig.setEnabled(true);
                    }
                });
            }

            @Override
            public void unLiked(final LikeButton likeButton) {
                holder.iv_dig.setEnabled(false);
                String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=undigg");
                HashMap<String, String> params = new HashMap<>();
                params.put("feed_id", clickitem.getFeed_id());
                HttpRequestUtil.request(mContext, url, params, new JsonHttpCallBack<String>() {
                    @Override
                    public void onSuccess(String jsonResult, String job) {
                        holder.iv_dig.setEnabled(true);
                        String isDigg = StringUtils.isEqual(clickitem.getIs_digg(), "0") ? "1" : "0";
                        // Mirrors the like path: "3" becomes 2, and every entry with the session
                        // uid is removed from the like list.
                        int digg_count = (Integer.parseInt(clickitem.getDigg_count()) - 1);
                        List<UserHomeInfoBean> user_s = clickitem.getDigg_users();
                        if (null != user_s && user_s.size() > 0) {
                            // Matches are gathered first and removed after the loop, so the loop
                            // index stays valid while the list is scanned.
                            List<UserHomeInfoBean> removeusers = new LinkedList<UserHomeInfoBean>();
                            for (int i = 0; i < user_s.size(); i++) {
                                UserHomeInfoBean user = user_s.get(i);
                                if (StringUtils.isEqual(user.getUid(), "" + SessionManager.getInstance().getUid())) {
                                    removeusers.add(user);
                                }
                            }
                            user_s.removeAll(removeusers);
                        }
                        clickitem.setIs_digg(isDigg);
                        clickitem.setDigg_count(digg_count + "");
                        if (digg_count == 0) {
                            holder.tv_dig_num.setText(ResourceUtils.getString(R.string.digg));//不显示数字，只显示赞
                        } else {
                            holder.tv_dig_num.setText(digg_count + "");
                        }
                        //更新适配器
                        notifyMCircleAdapterChanged();
                    }

                    @Override
                    public void onError(HttpError e) {
                        holder.iv_dig.setEnabled(true);
                    }
                });

            }
        });


        holder.li_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastsUtils.show("点击了评论框");
            }
        });
        // Tags the more control with the row position under R.id.tag_position, for any code that
        // reads that tag.
        holder.li_more.setTag(R.id.tag_position, position);
        holder.li_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastsUtils.show("点击了更多");
                holder.li_menu.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The grid width is the window width minus 80 dp. The images come from the bean's attachment
     * list, not from the attach_info parameter.
     */
    private void initImageItem(ItemHolder holder, MCircleBean bean, final List<AttachInfoBean> attach_info) {
        int mImageWidth = UnitSociax.getWindowWidth(mContext) - UnitSociax.dip2px(mContext, 80f);
        CircleHomeViews.showImageGrid(mContext, holder.stub_image_group, bean.getAttach_info(), mImageWidth);
    }


    private void initVideoItem(ItemHolder holder, MCircleBean bean, AttachInfoBean attachInfoBean, int position) {
        // Takes the first attachment from the bean itself; onBindViewHolder has already checked
        // that the list is non-empty.
        final AttachInfoBean videoAttach = bean.getAttach_info().get(0);
        if (videoAttach != null) {
            int mImageWidth = UnitSociax.getWindowWidth(mContext) - UnitSociax.dip2px(mContext, 80f);
            LinearLayout.LayoutParams layoutparms = (LinearLayout.LayoutParams) holder.stub_media.getLayoutParams();
            layoutparms.width = mImageWidth;
            // The media block is sized to 16:9 with rounding: for a width of 840 px, 840 / 16 * 9
            // = 472.5, and adding 0.5 gives 473 after the cast.
            layoutparms.height = (int) (mImageWidth / 16f * 9 + 0.5f);
            holder.stub_media.setLayoutParams(layoutparms);

            CircleHomeViews.showVideo(mContext, holder.stub_media, videoAttach);
        }
    }

    /**
     * Shows an article shared from an M-hao link as a card inside the wechat_weibo stub, with a
     * text line above it.
     */
    private void initMhaoItem(ItemHolder holder, final MCircleBean currentbean, final AttachInfoBean attachInfoBean) {
        holder.ll_from_weibo_content.setVisibility(View.VISIBLE);
        holder.ex_weibo_content.setVisibility(View.VISIBLE);
        if (attachInfoBean != null || currentbean.getContent() != null) {
            // Empty content is replaced by a fixed label: one for links whose url contains
            // "h5/knowledge/" and another for all other links.
            if (!"".equals(currentbean.getContent())) {
                holder.ex_weibo_content.setText(currentbean.getContent());
            } else {
                if (currentbean.getAttach_info().get(0).getMhao_url().contains("h5/knowledge/")) {
                    holder.ex_weibo_content.setText("转发媒体库文章");
                } else {
                    holder.ex_weibo_content.setText("转发M汇号文章");
                }
            }

            RelativeLayout wechat_art = null;
            // A ViewStub can only be inflated once, and a second call throws; the inflated card is
            // kept as a tag on the stub so a recycled row can fetch it and show it again.
            try {
                wechat_art = (RelativeLayout) holder.wechat_weibo.inflate();
                //设置窗口的标签便于下次重用
                holder.wechat_weibo.setTag(R.id.rl_wechat_art, wechat_art);
            } catch (Exception ex) {//重复加载
                wechat_art = (RelativeLayout) holder.wechat_weibo.getTag(R.id.rl_wechat_art);
                wechat_art.setVisibility(View.VISIBLE);
            }

            // The cover image doubles as the card's tap target.
            final ImageView wechat_code = (ImageView) wechat_art.findViewById(R.id.iv_wechat_pic);

            TextView tv_wechat_title = (TextView) wechat_art.findViewById(R.id.tv_wechat_title);
            tv_wechat_title.setText(currentbean.getContent());
            tv_wechat_title.setText(attachInfoBean.getMhao_title());
            ImageLoader.loadString(attachInfoBean.getMhao_cover(), wechat_code);
            wechat_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentbean != null) {
                        // Knowledge links open MediaWebActivity with the extra key "URL" and type
                        // 3; all other links open MHuiHaoWebViewAct with the key "url".
                        if (attachInfoBean.getMhao_url().contains("h5/knowledge/")) {
                            Intent intent = new Intent(mContext, MediaWebActivity.class);
                            intent.putExtra("URL", attachInfoBean.getMhao_url());
                            intent.putExtra("title", attachInfoBean.getMhao_title());
                            intent.putExtra("cover", attachInfoBean.getMhao_cover());
                            intent.putExtra("type", 3);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, MHuiHaoWebViewAct.class);
                            intent.putExtra("url", attachInfoBean.getMhao_url());
                            intent.putExtra("title", attachInfoBean.getMhao_title());
                            intent.putExtra("cover", attachInfoBean.getMhao_cover());
                            mContext.startActivity(intent);
                        }

                    }
                }
            });
            wechat_code.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Same card reuse as initMhaoItem, but filled from the WeChat title and cover.
     */
    private void initWechatItem(ItemHolder holder, final MCircleBean currentbean, final AttachInfoBean attach) {
        if (attach.getWechat_cover() != null || currentbean.getContent() != null) {

            RelativeLayout wechat_art = null;
            try {
                wechat_art = (RelativeLayout) holder.wechat_weibo.inflate();
                //设置窗口的标签便于下次重用
                holder.wechat_weibo.setTag(R.id.rl_wechat_art, wechat_art);
            } catch (Exception ex) {//重复加载
                wechat_art = (RelativeLayout) holder.wechat_weibo.getTag(R.id.rl_wechat_art);
                wechat_art.setVisibility(View.VISIBLE);
            }

            final ImageView wechat_code = (ImageView) wechat_art.findViewById(R.id.iv_wechat_pic);

            TextView tv_wechat_title = (TextView) wechat_art.findViewById(R.id.tv_wechat_title);
            tv_wechat_title.setText(attach.getWechat_title());
            ImageLoader.loadString(attach.getWechat_cover(), wechat_code);
            // Tapping the card opens the post's detail screen with the whole bean, not the
            // external article.
            wechat_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MCircleDetailActivity.class);
                    intent.putExtra("weibo", currentbean);
                    mContext.startActivity(intent);
                }
            });
            wechat_code.setVisibility(View.VISIBLE);

        }
    }


    /**
     * The embedded repost view is built entirely by CircleHomeViews from the bean.
     */
    private void initRepostItem(ItemHolder holder, MCircleBean bean) {
        CircleHomeViews.showRepost(mContext, holder.stub_transport_weibo, bean);
    }

    @Override
    public int getItemCount() {
        // A null data list counts as an empty list.
        return (mData == null) ? 0 : mData.size();
    }

    /**
     * Handles the send button, the face toggle and taps on the comment input.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_comment:
                //防止频繁发布回复
if (!ButtonUtils.isFastDoubleClick()){

                list_face.setVisibility(View.GONE);
                // The text is trimmed, so input made only of spaces gets the empty-input message
                // instead of being sent.
                String content = et_comment.getText().toString().trim();
                if (content.length() == 0) {
                    ToastsUtils.show(R.string.no_empty);
                } else {
                    if (filter != null) {
                        // Any flagged word blocks the send and shows a message. Unlike the display
                        // path, the text is not masked and sent.
                        Set<String> sensitivewords = filter.getSensitiveWord(content, 1);
                        if (sensitivewords != null && sensitivewords.size() > 0) {
                            ToastsUtils.show(R.string.message_sensitive_word);
                        } else {
                            // The button stays disabled while the request runs, and refreshComment
                            // enables it again once the presenter reports back.
                            btn_send.setEnabled(false);
                            btn_send.setTextColor(Color.parseColor("#f2f2f2"));
                            btn_send.setClickable(false);
                            // Sends to selectWeibo; a non-null replyComment makes it a reply to
                            // that comment.
                            mPresenter.commentWeibo(selectWeibo, content, replyComment);
                        }
                    } else {
                        btn_send.setEnabled(false);
                        btn_send.setTextColor(Color.parseColor("#f2f2f2"));
                        btn_send.setClickable(false);
                        mPresenter.commentWeibo(selectWeibo, content, replyComment);
                    }

                }

            }
                break;
            // Swaps between the face panel and the soft keyboard and switches the icon to match,
            // so only one of the two is open at a time.
            case R.id.img_face:
                if (list_face.getVisibility() == View.VISIBLE) {
                    SociaxUIUtils.showSoftKeyborad(mContext, et_comment);
                    img_face.setImageResource(R.drawable.detail_emo);
                    list_face.setVisibility(View.GONE);
                } else {
                    SociaxUIUtils.hideSoftKeyboard(mContext, et_comment);
                    img_face.setImageResource(R.drawable.key_bar_tsa);
                    list_face.setVisibility(View.VISIBLE);
                }
                break;
            // Tapping the input closes the face panel and sets the face icon back.
            case R.id.et_comment:
                img_face.setImageResource(R.drawable.detail_emo);
                list_face.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }


    /**
     * Builds a one-item Copy popup for a plain AdapterView row, reading the post from that row
     * view's R.id.tag_weibo tag.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, long id) {
        builder = new PopupWindowListDialog.Builder(mContext);
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View mview,
                                    int position, long id) {
                MCircleBean mMCircleBean = (MCircleBean) view.getTag(R.id.tag_weibo);
                if (null != mMCircleBean) {
                    if (position == 0) {
                        UnitSociax.copy(mMCircleBean.getContent(), mContext);
                    }
                    builder.dimss();
                }
            }
        });
        List<String> list = new ArrayList<String>();
        list.add("复制");
        builder.create(list);
        // Returns false, so the long click is reported as not consumed.
        return false;
    }

    /**
     * A null post, or a post whose comment_info is null, is ignored.
     */
    @Override
    public void onCommentWeibo(MCircleBean weibo, MCircleBean.CommentInfoBean repMCircleBean) {
        if (weibo == null || weibo.getComment_info() == null) {
            return;
        }
        this.selectWeibo = weibo;
        // Commenting is allowed on the user's own posts, and on other users' posts only when
        // can_comment is "1"; the owner uid must parse as a long.
        if (Long.parseLong(this.selectWeibo.getUser_info().getUid()) != SessionManager.getInstance().getUid() && !StringUtils.isEqual(this.selectWeibo.getCan_comment(), "1")) {
            ToastsUtils.show("您没有权限评论TA的分享");
        } else {
            this.replyComment = repMCircleBean;
            // Tapping an existing comment opens the options menu; with no target comment, the
            // comment bar opens right away.
            if (repMCircleBean != null) {
                getItemOptions(repMCircleBean);
            } else {
                btn_send.setOnClickListener(MCircleAdapter.this);
                setCommentVisible();
            }
        }
    }

    /**
     * Builds the options for a tapped comment: Delete first when the session user wrote it,
     * otherwise Comment, followed by Copy and Cancel.
     */
    private void getItemOptions(MCircleBean.CommentInfoBean repMCircleBean) {
        boolean isCanManage = false;
        if (Long.parseLong(repMCircleBean.getUser_info().getUid()) == SessionManager.getInstance().getUid()) {
            isCanManage = true;
        } else {
            isCanManage = false;
        }
        this.replyComment = repMCircleBean;
        List<String> list = new ArrayList<String>();
        if (isCanManage) {
            list.add("删除");
        } else {
            list.add("评论");
        }
        list.add("复制");
        list.add("取消");
        createOptionsMenu(list, repMCircleBean);

    }

    private void createOptionsMenu(List<String> list, final MCircleBean.CommentInfoBean repMCircleBean) {

        builder = new PopupWindowListDialog.Builder(mContext);
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Item 0 checks ownership again to choose between delete and reply, item 1 copies,
                // and Cancel only dismisses.
                if (position == 0) {
                    if (Long.parseLong(repMCircleBean.getUser_info().getUid()) == SessionManager.getInstance().getUid()) {
                        mPresenter.deleteWeiboComment(repMCircleBean);
                    } else {
                        replyUser(repMCircleBean);
                    }

                } else if (position == 1) {
                    // 复制
                    UnitSociax.copy(repMCircleBean.getContent(), mContext);
                }
                builder.dimss();
            }
        });
        builder.create(list);
    }


    /**
     * The reply hint comes from the replyComment field, which getItemOptions set before the menu
     * was shown.
     */
    private void replyUser(MCircleBean.CommentInfoBean repMCircleBean) {
        btn_send.setOnClickListener(MCircleAdapter.this);
        setCommentVisible();
    }

    /**
     * A reply hint names the target by remark, or by user name when the remark is empty;
     * commenting on the post itself uses the plain hint.
     */
    public void setCommentVisible() {

        rl_comment.setVisibility(View.VISIBLE);
        if (replyComment != null) {
            if (!TextUtils.isEmpty(replyComment.getUser_info().getRemark()))
                et_comment.setHint(String.format(mContext.getString(R.string.comment_format_reply), replyComment.getUser_info().getRemark()));
            else
                et_comment.setHint(String.format(mContext.getString(R.string.comment_format_reply), replyComment.getUser_info().getUname()));
        } else
            et_comment.setHint(mContext.getString(R.string.comment_hint_edit));

        et_comment.requestFocus();
        // Any leftover text is cleared on each open; the watcher then disables the send button
        // until the user types.
        et_comment.setText("");
        // The keyboard is opened 100 ms later, on the bar's message queue, after the focus change.
        rl_comment.postDelayed(new Runnable() {
            public void run() {// 延时弹出软键盘
                SociaxUIUtils.showSoftKeyborad(mContext, et_comment);
            }
        }, 100);

    }

    @Override
    public void onFollowWeibo(final MCircleBean weibo) {
        // onFollowWeiboStatus reads the post's author from selectWeibo, so it must be set before
        // the request.
        this.selectWeibo = weibo;
        mPresenter.followWeibo(weibo);

    }

    @Override
    public void onFollowWeiboStatus(HttpError e) {
        // A null error means success. Every row by the same author is then marked as followed and
        // the list is refreshed.
        if (null == e) {
            setWeiboFollowById(selectWeibo.getUser_info().getUid());
            // 更新界面或是刷新列表
            notifyMCircleAdapterChanged();
        } else {
            ToastsUtils.show(e.getDisplayMessage());
        }
    }

    /**
     * Scans the whole list, so all posts by that uid change and not only the tapped one. Each
     * bean's follow status is changed in place and written back through setItem.
     */
    private void setWeiboFollowById(String uid) {
        List<MCircleBean> dataList = getData();
        int listSize = dataList.size();
        MCircleBean data = null;
        for (int i = 0; i < listSize; i++) {
            data = dataList.get(i);
            if (StringUtils.isEqual(data.getUser_info().getUid(), uid)) {
                UserHomeInfoBean publisher = data.getUser_info();
                NewUserInfoBean.FollowStatusBean followStatusBean = publisher.getFollow_status();
                followStatusBean.setFollowing("1");
                publisher.setFollow_status(followStatusBean);
                data.setUser_info(publisher);
                setItem(i, data);
            }
        }
    }

    @Override
    public void onCommentWeiboStatus(final HttpError e) {
        // The result is handled on the UI thread, whichever thread the presenter reports from.
        TaskExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshComment(e);
            }
        });

    }

    private void refreshComment(HttpError e) {
        if (e == null) {
            ToastsUtils.show(R.string.comment_c_success);
            et_comment.setText("");
            resetComentUI();
            // Runs before the 500 ms reset in resetComentUI clears selectWeibo, so refreshData can
            // still find the commented post.
            refreshData();
        } else {
            ToastsUtils.show(e.getDisplayMessage());
        }

        // The button is enabled on success and on failure alike; only the success path clears the
        // text.
        btn_send.setEnabled(true);
        btn_send.setClickable(true);
    }

    protected void resetComentUI() {
        SociaxUIUtils.hideSoftKeyboard(mContext, et_comment);
        // The bar is hidden, and the selection and reply target cleared, 500 ms after the keyboard
        // is told to hide.
        rl_comment.postDelayed(new Runnable() {
            public void run() {// 延时隐藏评论框
                rl_comment.setVisibility(View.GONE);
                et_comment.clearFocus();
                selectpostion = -1;
                if (null != selectWeibo) {
                    selectWeibo = null;
                }
                if (null != replyComment) {
                    replyComment = null;
                }
                img_face.setImageResource(R.drawable.detail_emo);
                list_face.setVisibility(View.GONE);
            }
        }, 500);
    }

    public void refreshData() {
        // Finds the commented post in the list by getItemForPosition; -1 means it is not there,
        // and nothing is changed.
        selectpostion = getItemForPosition(selectWeibo);
        if (selectpostion != -1) {
            setItem(selectpostion, selectWeibo);
            notifyMCircleAdapterChanged();
        }
    }

    /**
     * Relies on selectWeibo and replyComment still holding the post and the comment chosen in the
     * options menu.
     */
    @Override
    public void onDeleteWeiboComment(final HttpError error) {
        TaskExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    // The count is parsed and lowered by one, so "5" becomes "4"; the stored
                    // string must parse as an int.
                    selectWeibo.setComment_count("" + (Integer.parseInt(selectWeibo.getComment_count()) - 1));

                    // The deleted comment is removed from the post's comment list, and the next
                    // bind shows that list.
                    selectWeibo.getComment_info().remove(replyComment);
                    notifyMCircleAdapterChanged();
                } else {
                    ToastsUtils.show(error.getDisplayMessage());
                }
            }
        });

    }

    /**
     * Looks up each row view once when the holder is made; onBindViewHolder then only changes
     * visibility, text and listeners.
     */
    class ItemHolder extends HeaderRecyclerViewAdapter.HeaderViewHolder {
        TextView tv_weibo_user_name = null;
        ImageView iv_weibo_user_head = null;
        TextView tv_weibo_ctime = null;
        TextView tv_weibo_from = null;
        TextView tv_weibo_content = null;
        ExpandableTextView ex_weibo_content;
        ImageView iv_weibo_image = null;
        GridView gv_weibo = null;
        ViewStub stub_image = null;
        ViewStub wechat_weibo = null;
        ViewStub stub_image_group = null;
        ViewStub stub_digg = null;
        ViewStub stub_comment = null;
        ViewStub stub_media = null;
        ViewStub stub_transport_weibo = null;
        ViewStub stub_add_follow = null;
        LikeButton iv_dig = null;
        TextView tv_dig_num = null;
        TextView tv_comment_num = null;
        TextView tv_zhuanfa_num = null;

        View view_weibo_divide = null;
        ImageView iv_weibo_comment_bg = null;
        View bottom_view1 = null;
        View bottom_view2 = null;
        LinearLayout ll_weibo_main = null;
        ImageView im_ispublic = null;
        TextView tv_post_title = null;

        LinearLayout ll_hide_comment = null;
        LinearLayout ll_hide_comment_list = null;
        TextView tv_hide_comment_list = null;
        LinearLayout ll_comment_info = null;
        LinearLayout ll_zhuanfa_info = null;
        LinearLayout ll_digg_info = null;
        RelativeLayout rl_manage = null;
        LinearLayout ll_from_weibo_content = null;
        LinearLayout ll_from_weiba_content = null;
        TextView tv_post_content = null;
        TextView tv_post_from = null;
        LinearLayout ll_post_no_delete = null;
        TextView tv_post_is_delete = null;
        TextView ll_praise_list = null;
        ViewStub stub_address = null;
        LinearLayout li_menu = null;
        LinearLayout li_zan = null;
        LinearLayout li_comment = null;
        LinearLayout li_more = null;
        ImageView iv_menu = null;
        ImageView im_zan = null;

        public ItemHolder(View convertView) {
            super(convertView);
            this.tv_weibo_user_name = (TextView) convertView.findViewById(R.id.tv_weibo_user_name);
            this.iv_weibo_user_head = (ImageView) convertView.findViewById(R.id.iv_weibo_user_head);
            this.tv_weibo_ctime = (TextView) convertView.findViewById(R.id.tv_weibo_ctime);
            this.tv_weibo_from = (TextView) convertView.findViewById(R.id.tv_weibo_from);
            this.im_ispublic = (ImageView) convertView.findViewById(R.id.im_ispublic);
            this.stub_add_follow = (ViewStub) convertView.findViewById(R.id.stub_add_follow);
            this.ex_weibo_content = (ExpandableTextView) convertView.findViewById(R.id.tv_weibo_content);
            // Points at the inner text view of the expandable content; the long-press copy menu is
            // attached to this view.
            this.tv_weibo_content = (TextView) ex_weibo_content.findViewById(R.id.expandable_text);
            this.iv_weibo_image = (ImageView) convertView.findViewById(R.id.iv_weibo_image);
            this.gv_weibo = (GridView) convertView.findViewById(R.id.gv_weibo);

            this.stub_image = (ViewStub) convertView.findViewById(R.id.stub_image);
            this.stub_image_group = (ViewStub) convertView.findViewById(R.id.stub_image_group);
            this.wechat_weibo = (ViewStub) convertView.findViewById(R.id.wechat_weibo);
            this.iv_dig = (LikeButton) convertView.findViewById(R.id.iv_dig);
            this.tv_dig_num = (TextView) convertView.findViewById(R.id.tv_dig_num);
            this.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
            this.tv_zhuanfa_num = (TextView) convertView.findViewById(R.id.tv_zhuanfa_num);
            this.stub_media = (ViewStub) convertView.findViewById(R.id.stub_media);
            this.rl_manage = (RelativeLayout) convertView.findViewById(R.id.rl_manage);

            this.ll_comment_info = (LinearLayout) convertView.findViewById(R.id.ll_comment_info);
            this.ll_zhuanfa_info = (LinearLayout) convertView.findViewById(R.id.ll_zhuanfa_info);
            this.stub_digg = (ViewStub) convertView.findViewById(R.id.stub_digg);
            this.stub_comment = (ViewStub) convertView.findViewById(R.id.stub_comment);
            this.ll_digg_info = (LinearLayout) convertView.findViewById(R.id.ll_digg_info);
            this.ll_hide_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            this.ll_hide_comment_list = (LinearLayout) convertView.findViewById(R.id.ll_comment_list);
            this.ll_praise_list = (TextView) convertView.findViewById(R.id.ll_praise_list);
            this.tv_hide_comment_list = (TextView) convertView.findViewById(R.id.tv_comment_list);

            this.stub_transport_weibo = (ViewStub) convertView.findViewById(R.id.stub_transport);
            this.tv_post_is_delete = (TextView) convertView.findViewById(R.id.tv_post_is_delete);
            this.ll_post_no_delete = (LinearLayout) convertView.findViewById(R.id.ll_post_no_delete);
            this.ll_from_weibo_content = (LinearLayout) convertView.findViewById(R.id.ll_from_weibo_content);
            this.ll_from_weiba_content = (LinearLayout) convertView.findViewById(R.id.ll_from_weiba_content);

            this.tv_post_title = (TextView) convertView.findViewById(R.id.tv_post_title);
            this.tv_post_content = (TextView) convertView.findViewById(R.id.tv_post_content);
            this.tv_post_from = (TextView) convertView.findViewById(R.id.tv_post_from);
            this.view_weibo_divide = convertView.findViewById(R.id.view_weibo_divide);
            this.iv_weibo_comment_bg = (ImageView) convertView.findViewById(R.id.iv_weibo_comment_bg);
            this.bottom_view1 = convertView.findViewById(R.id.bottom_view1);
            this.bottom_view2 = convertView.findViewById(R.id.bottom_view2);
            this.ll_weibo_main = (LinearLayout) convertView.findViewById(R.id.ll_weibo_main);
            this.stub_address = (ViewStub) convertView.findViewById(R.id.stub_address);

            this.li_menu = (LinearLayout) convertView.findViewById(R.id.li_menu);
            this.li_zan = (LinearLayout) convertView.findViewById(R.id.li_zan);
            this.li_comment = (LinearLayout) convertView.findViewById(R.id.li_comment);
            this.li_more = (LinearLayout) convertView.findViewById(R.id.li_more);
            this.iv_menu = (ImageView) convertView.findViewById(R.id.iv_menu);
            this.im_zan = (ImageView) convertView.findViewById(R.id.im_zan);


        }
    }


}
