/*
 * Shows a single circle post with its comments in one ListView, where an inflated header view
 * carries the post body, attachments, likes, counts and an ad banner, and the list rows are
 * comments. init binds any post passed in the Intent at once, then CircleDetailModel loads the
 * fresh post and the first comment page in parallel. Results come back through the DetailCallback
 * methods, which rebind the header and adapter. pageCount pairs the two parallel loads, so comment
 * info is bound and the refresh spinner stopped only after both have answered. Likes, comments,
 * deletes and follows go through the presenter, and the matching callbacks update the cached weibo
 * counts and re-enable the controls disabled while each request runs.
 */
package com.m.seek.android.activity.m_circle.m_circledetail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.m.seek.android.R;
import com.m.seek.android.activity.m_circle.m_circlehome.CircleHomeViews;
import com.m.seek.android.activity.user.SearchUserActivity;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.adapters.m_circle.CommentListAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.mcircle.AttachInfoBean;
import com.m.seek.android.model.mcircle.MCircleBean;
import com.m.seek.android.model.user.NewUserInfoBean;
import com.m.seek.android.model.user.UserHomeInfoBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.SensitivewordFilter;
import com.m.seek.android.utils.SociaxUIUtils;
import com.m.seek.android.utils.TimeHelper;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.EmptyLayout;
import com.m.seek.android.views.ExpandableTextView;
import com.m.seek.android.views.contactsview.roundimageview.RoundedImageView;
import com.m.seek.android.views.dialog.PopUpWindowAlertDialog;
import com.m.seek.android.views.dialog.PopupWindowListDialog;
import com.m.seek.android.views.faceview.ListFaceView;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.DisplayUtils;
import com.quadavio.library.util.StringUtils;
import com.quadavio.library.glide.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 微博详情
 */
public class MCircleDetailActivity extends BaseActivity implements View.OnClickListener, CircleDetailContracts.DetailCallback, BGARefreshLayout.BGARefreshLayoutDelegate{
    private EmptyLayout emptyLayout;
    private ViewStub imageStub;
    private ViewStub wechatStub;
    private ViewStub webStub;
    private ViewStub imageGroupStub;
    private ViewStub mediaStub;
    private ViewStub addressStub;
    private ViewStub addFollowStub;
    private ViewStub transportStub;
    private BGARefreshLayout refreshLayout;
    private View headerView;
    private ListView listView;
    private WebView webView;
    /**
     * Pairs the two parallel loads started together by init and by pull-to-refresh. Whichever of
     * onFeedLoaded and onCommentsLoaded answers first only raises it from 0 to 1; the second sees
     * a value above 0, ends refreshing and calls bindCommentInfo, which needs weibo to be set.
     * Pull-to-refresh puts it back to 0. After the first pair it stays above 0, so each later
     * load-more result also rebinds comment info.
     */
    private int pageCount = 0;
    /**
     * Last canLoadMore reported by onCommentsLoaded; while false, load-more requests are not sent.
     */
    private boolean hasMore = true;

    /**
     * 微博用户头像
     */
    private ImageView userHeadIcon;
    /**
     * 微博用户名
     */
    private TextView userNameText;
    /**
     * 微博内容
     */
    private ExpandableTextView contentText;
    /**
     * The inner text view of contentText; bindWeibo puts the long-press copy menu on it.
     */
    private TextView expandableText;

    public LinearLayout unameAdnLayout;

    /**
     * from
     */
    private TextView fromText;
    /**
     * 微博创建时间
     */
    private TextView ctimeText;
    /**
     * 赞的人
     */
    private LinearLayout diggUsersLayout;
    private LinearLayout diggListLayout;
    private TextView diggCountText;
    private TextView allCommentText;
    private TextView transpondNumText;
    private LinearLayout addressLayout;
    /**
     * 赞
     */
    private LikeButton likeButton;
    /**
     * 赞数
     */
    private TextView zanNumText;
    /**
     * 转发
     */
    private LinearLayout transportLayout;
    /**
     * 评论数
     */
    private TextView commentNumText;


    /**
     * 收藏按钮
     */
    private ImageView collectIcon;
    /**
     * 评论内容组件
     */
    public LinearLayout commentLayout;
    protected EditText commentEdit;
    protected Button sendButton;
    protected ImageView faceIcon;
    private LinearLayout diggInfoLayout;
    private LinearLayout commentInfoLayout;
    protected ListFaceView faceView;

    //右上角公开图标
    private ImageView publicIcon;

    //来自微吧布局
    public LinearLayout fromWeibaLayout;
    //未删除布局
    public LinearLayout postNoDeleteLayout;
    public TextView postContentText;
    public TextView postFromText;

    //来米薄
    public LinearLayout fromWeiboLayout;

    //该微博已被删除
    public TextView postDeleteText;

    /**
     * 更多
     */
    protected RelativeLayout moreLayout;
    /**
     * 单元 Unit
     */
    protected UnitSociax unitSociax;

    // 敏感字过滤
    private SensitivewordFilter sensitiveFilter;

    // 布局View
    private FrameLayout bannerContainer;

    // 对listview 进行操作 创建对象
    private CommentListAdapter commentAdapter;

    /**
     * Id of the shown post. It comes from the "weibo_id" extra, is overwritten by the feed_id of a
     * serialized "weibo" extra, and is overwritten again by each loaded feed. It keys the
     * presenter cache and every load.
     */
    private String feedId;

    // 当前微博
    private MCircleBean weibo;

    /** 是否有过赞、评论的修改 */
    private boolean commentChanged = false;

    // 是否需要显示评论
    private boolean needShowComment = true;

    // 记录回复id
    private String replyCommentId = "";

    /**
     * Created lazily on the first more or repost click, with the weibo current at that moment.
     */
    private MCirclePopMenu menuDialog;
    /**
     * Taken from the "position" extra and only passed to showVideo.
     */
    private int position;
    private BannerView bannerView;
    private AdView googleAdView;
    /**
     * Position id of the current GDT banner; loadBannerAd compares it to decide whether the
     * existing banner can be reused.
     */
    private String adPosId;

    /**
     * Runs every network action of the page and reports back through the DetailCallback methods of
     * this activity.
     */
    private CircleDetailModel presenter;
    /**
     * From the "type" extra. A value of 1 makes bindWeibo scroll to the comments. Pull-to-refresh
     * sets it to 0 so that a refresh does not jump there again.
     */
    private int type = 0;

    @Override
    public int getContentViewId() {
        return R.layout.activity_weibo_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Takes the shared filter held by the session; the send handler and bindWeibo use it only
        // when it is not null.
        initSensitiveFilter(this);
        // Get FeedId
        if (getIntent().hasExtra("weibo_id"))
            this.feedId = getIntent().getStringExtra("weibo_id");
        // A serialized post overrides the feed id from "weibo_id", so the page can draw at once
        // instead of waiting for the network.
        if (getIntent().hasExtra("weibo")) {
            this.weibo = (MCircleBean) getIntent().getSerializableExtra("weibo");
            if (weibo != null) this.feedId = weibo.getFeed_id();
        }
        // Without a feed id nothing can be loaded, so the page closes after the toast, before any
        // presenter is created.
        if (StringUtils.isEmpty(feedId)) {
            Toast.makeText(this, getString(R.string.read_error), Toast.LENGTH_SHORT)
                    .show();
            this.finish();
            return;
        }

        if (getIntent().hasExtra("type")) {
            type = getIntent().getIntExtra("type", 0);
        }
        position = getIntent().getIntExtra("position", 0);
        // This branch uses headerView, webStub and commentAdapter, so those fields must already be
        // assigned by findViewByids when init runs.
        if (weibo != null) {
            if ("repostmhao".equals(weibo.getType()) || "repostwechat".equals(weibo.getType())) {
                // The web view stub is inflated here before bindWeibo, because bindWeibo only
                // inflates it when webView is still null; a ViewStub can be inflated only once.
                webStub.inflate();
                webView = (WebView) headerView.findViewById(R.id.stub_webview);
            }
            bindWeibo(weibo);
            // Bind weibo detail data
            if (weibo.getDigg_users() != null
                    && weibo.getDigg_users().size() > 0) { // 赞列表
                bindDiggUsers(weibo.getDigg_users());
            }
            // Uses the passed post's counts. A "comment" extra opens a reply from here right away.
            bindCommentInfo(); // Bind comments
            // Shows the comments carried by the passed post until loadComments replaces them.
            commentAdapter.setData(weibo.getComment_info());
        } else {
            // No cached post, so a loading state stays visible until onFeedLoaded binds the result
            // or reports an error.
            emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        }
        //load weibo data
        presenter = new CircleDetailModel(mActivity, this);
        // The cache key is built from feedId, so each post has its own cached entry.
        presenter.setCacheKey("MCircleDetail" + feedId);
        presenter.loadFeed(feedId, weibo);
        //load comments
        presenter.loadComments(feedId, true);
    }

    /**
     * 发送微博更改广播 改变微博列表界面
     */
    private void notifyWeiboChanged() {
        // finish sends this broadcast when commentChanged is set, so list screens can react to
        // changed counts.
        sendBroadcastAction("notify_weibo");
    }

    private void sendBroadcastAction(String action) {
        Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    @Override
    protected void findViewByids() {
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // The empty layout starts with the empty-comments text; bindWeibo hides it once a post is
        // bound.
        emptyLayout.setNoDataContent(getResources().getString(R.string.empty_user_comment));

        // Inflated without a parent; bindWeibo adds it as the ListView header once, so header
        // widgets are found on headerView and bottom-bar widgets on the activity.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_activity_weibo_detail, null);
        webStub = (ViewStub) headerView.findViewById(R.id.wv_main);
        bannerContainer = (FrameLayout) headerView.findViewById(R.id.bannerContainer);
        // This lookup in the activity layout is overwritten a few lines below by the lookup in
        // headerView.
        unameAdnLayout = (LinearLayout) findViewById(R.id.ll_uname_adn);

        refreshLayout = (BGARefreshLayout) findViewById(R.id.brl_refresh);
        // 为BGARefreshLayout 设置代理
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mActivity, true));
        // Makes this activity receive both the pull-to-refresh and the load-more callbacks.
        refreshLayout.setDelegate(this);
        // 列表微博
        listView = (ListView) findViewById(R.id.pull_refresh_list);
        // From
        fromText = (TextView) headerView.findViewById(R.id.tv_weibo_from);
        // 微博用户的创建时间
        ctimeText = (TextView) headerView.findViewById(R.id.tv_weibo_ctime);
        // 微博用户名
        userNameText = (TextView) headerView.findViewById(R.id.tv_weibo_user_name);
        publicIcon = (ImageView) headerView.findViewById(R.id.im_ispublic);
        unameAdnLayout = (LinearLayout) headerView.findViewById(R.id.ll_uname_adn);
        // 微博用户头像
        userHeadIcon = (ImageView) headerView.findViewById(R.id.iv_weibo_user_head);
        // 单元 Unit
        unitSociax = new UnitSociax(MCircleDetailActivity.this);
        // 微博内容
        contentText = (ExpandableTextView) headerView.findViewById(R.id.tv_weibo_content);
        // Looked up inside contentText rather than the header, since it is the text child of the
        // expandable view.
        expandableText = (TextView) contentText.findViewById(R.id.expandable_text);
        // 地址
        addressLayout = (LinearLayout) headerView.findViewById(R.id.ll_address);
        // 赞的人
        diggUsersLayout = (LinearLayout) headerView.findViewById(R.id.ll_digg_users);
        // A click on the like-users row opens the full like list through onClick.
        diggUsersLayout.setOnClickListener(this);
        diggInfoLayout = (LinearLayout) headerView.findViewById(R.id.ll_digg_info);
        diggListLayout = (LinearLayout) headerView.findViewById(R.id.ll_digglist);
        diggCountText = (TextView) headerView.findViewById(R.id.tv_weibo_diggcount);



        ///微博转发数和评论数
        commentInfoLayout = (LinearLayout) headerView.findViewById(R.id.ll_comment_info);
        //评论、转发布局
        allCommentText = (TextView) headerView.findViewById(R.id.tv_all_comment);
        transpondNumText = (TextView) headerView.findViewById(R.id.tv_transpond_num);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        // 更多
        moreLayout = (RelativeLayout) findViewById(R.id.rl_more);
        // 评论输入框
        commentEdit = (EditText) findViewById(R.id.et_comment);
        // Starts with no focus, so the keyboard stays hidden until the user taps the field.
        commentEdit.clearFocus();
        sendButton = (Button) findViewById(R.id.btn_send_comment);
        faceIcon = (ImageView) findViewById(R.id.img_face);

        likeButton = (LikeButton) headerView.findViewById(R.id.iv_dig);
        collectIcon = (ImageView) headerView.findViewById(R.id.iv_collect);



        zanNumText = (TextView) headerView.findViewById(R.id.tv_detail_zanNum);
        commentNumText = (TextView) headerView.findViewById(R.id.tv_detail_commentNum);
        transportLayout = (LinearLayout) headerView.findViewById(R.id.iv_transport);

        faceView = (ListFaceView) findViewById(R.id.face_view);
        // Connects the emoji panel to the comment field it types into.
        faceView.initSmileView(commentEdit);
        // 评论
        commentAdapter = new CommentListAdapter(this, new ArrayList<MCircleBean.CommentInfoBean>(), feedId);
        // Tells the adapter that these comments belong to a post of type "weibo".
        commentAdapter.setType("weibo");
        // The adapter is set here with no header; bindWeibo sets it again after adding the header.
        listView.setAdapter(commentAdapter);

        //该微博已被删除
        postDeleteText = (TextView)headerView.findViewById(R.id.tv_post_is_delete);
        postNoDeleteLayout = (LinearLayout)headerView.findViewById(R.id.ll_post_no_delete);
        fromWeiboLayout = (LinearLayout)headerView.findViewById(R.id.ll_from_weibo_content);
        fromWeibaLayout = (LinearLayout)headerView.findViewById(R.id.ll_from_weiba_content);
        postContentText = (TextView)headerView.findViewById(R.id.tv_post_content);
        postFromText = (TextView)headerView.findViewById(R.id.tv_post_from);
        //显示图片
        imageStub = (ViewStub) headerView.findViewById(R.id.stub_image);
        wechatStub = (ViewStub) headerView.findViewById(R.id.wechat_weibo);
        imageGroupStub = (ViewStub) headerView.findViewById(R.id.stub_image_group);
        mediaStub = (ViewStub) headerView.findViewById(R.id.stub_media);
        addressStub = (ViewStub) headerView.findViewById(R.id.stub_address);
        addFollowStub = (ViewStub)headerView.findViewById(R.id.stub_add_follow);
        transportStub = (ViewStub)headerView.findViewById(R.id.stub_transport);

        ttvTitle.setTitle(R.string.detail);
        // The right toolbar icon opens the post menu through the iv_right case of onClick.
        ttvTitle.setIvRightRes(R.drawable.sub_xiala, 20); // 更多按钮
        // The stored "isChina" flag, defaulting to true, chooses between the GDT banner and the
        // Google banner.
        if (AppCacheBean.getBoolean("isChina",true)) {
            // The first call builds and adds the banner and the second returns the same instance,
            // since adPosId now matches.
            loadBannerAd().loadAD();
            loadBannerAd().setShowClose(true);
        }else {
            loadGoogleAd();
        }

    }

    /**
     * Returns the cached banner when its position id already matches. Otherwise it removes and
     * destroys any old banner before building a new one, so only one banner sits in
     * bannerContainer.
     */
    private BannerView loadBannerAd(){
        if (bannerView!= null && adPosId.equals("YOUR_GDT_BANNER_POS_ID")){
            return bannerView;
        }else {
            if (bannerView != null){
                bannerContainer.removeView(bannerView);
                bannerView.destroy();
            }
            adPosId = "YOUR_GDT_BANNER_POS_ID";
            bannerView = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
            // Sets the banner's automatic refresh interval to 30.
            bannerView.setRefresh(30);
            bannerView.setADListener(new AbstractBannerADListener() {

                @Override
                public void onNoAD(AdError error) {
                    Log.i(
                            "AD_DEMO",
                            String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(),
                                    error.getErrorMsg()));
                }

                @Override
                public void onADReceiv() {
                    Log.i("AD_DEMO", "ONBannerReceive");
                }

                @Override
                public void onADClicked() {
                    super.onADClicked();
                    // A banner click reports to the server through requestBonusPoint.
                    requestBonusPoint();
                }
            });

            // Unlike the Google banner, the GDT banner joins the container at once, before any ad
            // has been received.
            bannerContainer.addView(bannerView);
            return bannerView;
        }
    }

    private void loadGoogleAd(){
        final AdView adView = new AdView(this);
        // Kept in a field so onDestroy can destroy it.
        googleAdView = adView;
        // SMART_BANNER lets the SDK size the ad to the screen width.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConfig.adUnitId);
        adView.loadAd(new AdRequest.Builder().build());
        // The AdView joins the container only from onAdLoaded(); onAdOpened() requests bonus points in the same way
        // a banner click does.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerContainer.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {
                requestBonusPoint();
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    private void requestBonusPoint(){
        // The bonus action is chosen only by the app and act query parameters; the parameter map
        // stays empty.
        String url = AppConfig.apiUrl + "&app=bonuspoint&act=adBonusPoint";
        final HashMap<String,String> map = new HashMap<>();
        HttpRequestUtil.request(mActivity, url,map, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String result, String notice) {
                // The reply is not used to update any view.
                handleResponse(result,notice);
            }
            public void handleResponse(String result,String notice) {
                result.toString();
            }

            @Override
            public void onError(HttpError error) {

            }

        });
    }



    @Override
    protected void initListener() {
        ttvTitle.setIvToolbarBackClickListener(this);
        ttvTitle.setIvRightClickListener(this);
        // Any touch on the list ends an unfinished comment. resetCommentInput also clears the
        // typed text and the reply target, and returning false leaves scrolling and clicks to the
        // list.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 取消评论输入状态
                resetCommentInput();
                return false;
            }
        });
        commentEdit.addTextChangedListener(commentWatcher);
        // Touching the field while the emoji panel is open swaps the panel for the keyboard.
        // Returning false lets the EditText still handle the touch and place the cursor.
        commentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (faceView.getVisibility() == View.VISIBLE) {
                    faceView.setVisibility(View.GONE);
                    faceIcon.setImageResource(R.drawable.detail_emo);
                    UnitSociax.showSoftKeyborad(v.getContext(), commentEdit);
                }
                return false;
            }
        });
        faceIcon.setOnClickListener(this);
        // Sends the trimmed text as a new comment, or as a reply when replyCommentId is set.
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty and is refused with a toast.
                if (commentEdit.getText().toString().trim().equals("")) {
                    Toast.makeText(MCircleDetailActivity.this, getString(R.string.no_comment_yet),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                //点击后不能再次点击
                v.setEnabled(false);
                // The button stays disabled until onCommentPosted re-enables it on success or
                // failure, which blocks duplicate posts while a request runs.
                sendButton.setClickable(false);
                //当用户输入敏感词时，将敏感词替换成*
                String editStr = commentEdit.getText().toString().trim();
                // Each sensitive word is replaced by "*" with the minimum match type before the
                // text leaves the device.
                if (sensitiveFilter != null){
                    editStr = sensitiveFilter.replaceSensitiveWord(editStr,SensitivewordFilter.MIN_MATCH_TYPE,"*");
                }
                presenter.postComment(weibo, editStr, replyCommentId);
            }
        });

        transportLayout.setOnClickListener(this);

        // Opens the action menu for a tapped comment.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                // ListView position 0 is headerView, so the comment index is itemPosition minus 1;
                // a tap on the header is ignored.
                if(commentAdapter.getData().size()>0&&itemPosition>0){
                    MCircleBean.CommentInfoBean comment = commentAdapter.getItem(itemPosition - 1);
                    if(comment!=null){
                        showCommentMenu(comment);
                    }
                }
            }
        });

        // Both callbacks send the same toggle; onUserInfoLoaded later reads is_digg to tell a like
        // from an unlike.
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton button) {
                // Disabled until onUserInfoLoaded re-enables it, so only one toggle request runs
                // at a time.
                likeButton.setEnabled(false);
                presenter.toggleDigg(weibo);
            }

            @Override
            public void unLiked(LikeButton button) {
                likeButton.setEnabled(false);
                presenter.toggleDigg(weibo);
            }
        });

    }

    private void initSensitiveFilter(Context context){
        sensitiveFilter = SessionManager.getInstance().getSensitiveFilter();
    }

    /**
     * Switches the send button between the active and idle look as the field becomes non-empty or
     * empty.
     */
    private TextWatcher commentWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The check uses the raw length, so spaces alone make the button look active; the
            // click handler still refuses them after trimming.
            if (s.length() > 0) {
                sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_regist));
                sendButton.setTextColor(Color.parseColor("#ffffff"));
                sendButton.setClickable(true);
            } else {
                sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.roundbackground_blue_chat_item));
                sendButton.setTextColor(Color.parseColor("#f2f2f2"));
                sendButton.setClickable(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 绑定具体的微博内容
     *
     * @param weibo 微博模型
     */
    public void bindWeibo(final MCircleBean weibo) {
        // Stores the post before the null check, so a null feed also clears weibo.
        this.weibo = weibo;
        if (weibo == null) {
            emptyLayout.setErrorType(EmptyLayout.NODATA);
            return;
        }
        // The post exists, so the loading or error layout is hidden.
        emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        // A non-empty remark set by the current user wins over the account name.
        if (weibo.getUser_info().getRemark() != null && !weibo.getUser_info().getRemark().equals("")) {
            userNameText.setText(weibo.getUser_info().getRemark());
        } else {
            userNameText.setText(weibo.getUser_info().getUname());
        }

        // The icon is shown only when is_public equals "0".
        if (StringUtils.equals("0", weibo.getIs_public())) {
            publicIcon.setVisibility(View.VISIBLE);
        } else {
            publicIcon.setVisibility(View.GONE);
        }

        List<AttachInfoBean> model_attach = weibo.getAttach_info();

        // On the first bind every attachment view starts hidden, and only the branch for the
        // post's type shows its own. Later binds skip this and show the web view again when it
        // exists.
        if(!contentBound) {
            fromWeiboLayout.setVisibility(View.GONE);
            imageStub.setVisibility(View.GONE);
            imageGroupStub.setVisibility(View.GONE);
            mediaStub.setVisibility(View.GONE);
            wechatStub.setVisibility(View.GONE);
            imageStub.setVisibility(View.GONE);
            imageGroupStub.setVisibility(View.GONE);
            transportStub.setVisibility(View.GONE);
        } else if (webView != null) {
            webStub.setVisibility(View.VISIBLE);
        }

        // Only the two repost types that carry article pages need the web view. Checking webView
        // first keeps the stub from being inflated twice.
        if(webView == null && (weibo.getType().equals("repostmhao")||weibo.getType().equals("repostwechat")))
        {
            webStub.inflate();
            webView = (WebView)headerView.findViewById(R.id.stub_webview);
            webView.getSettings().setDefaultTextEncodingName("UTF -8");
            WebSettings webSettings = webView.getSettings();
            // JavaScript and file access are off, so the web view only renders the HTML handed to
            // it by showWechatRepost.
            webSettings.setJavaScriptEnabled(false);
            webSettings.setAllowFileAccess(false);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);

            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSavePassword(false);
            webSettings.setSaveFormData(false);
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

            webSettings.setLoadWithOverviewMode(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setBlockNetworkImage(false);
        }

        // An M汇号 repost draws its own text and article card in showMhaoRepost. Without attachments
        // the method returns here, so the avatar, time, follow button and counts below are not
        // bound on this pass.
        if (weibo.getType().equals("repostmhao")) {
            if(model_attach==null||model_attach.size()==0) return;
            showMhaoRepost(weibo, model_attach.get(0));
        } else{
            // Every other type shows the plain content block first and then its attachment view.
            fromWeiboLayout.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(weibo.getContent()))
            {
                // The shown text is filtered; the long-press copy below still copies the
                // unfiltered weibo content.
                String contentStr = weibo.getContent();//若内容中包含敏感词，则将敏感词替换为*
                if (sensitiveFilter != null){
                    contentStr = sensitiveFilter.replaceSensitiveWord(contentStr,SensitivewordFilter.MIN_MATCH_TYPE,"*");
                }
                contentText.setText(contentStr,"1");
                contentText.setVisibility(View.VISIBLE);
                // A long press on the text opens a one-item menu whose only entry copies the post
                // content.
                expandableText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        List<String> items = new ArrayList<>();
                        items.add(getString(R.string.copy));
                        showCopyMenu(items);
                        return false;
                    }
                });
            }
            else{ contentText.setVisibility(View.GONE);}
            if (weibo.getType().equals("repostwechat")) {
                // A WeChat repost also returns early when the attachment list is missing or empty.
                if(model_attach==null||model_attach.size()==0) return;
                showWechatRepost(weibo, model_attach.get(0));
            } else if (weibo.getType().equals("postimage")) {
                showImageGroup(weibo, model_attach);
            } else if (weibo.getType().equals("postvideo"))
            {
                // Video posts use only the first attachment and return early when there is none.
                if(model_attach==null||model_attach.size()==0) return;
                showVideo(weibo, model_attach.get(0), position);
            } else if (weibo.getType().equals("repost")) {
                // A repost draws the reposted post inside transportStub.
                showTransport(weibo);
            }
        }
        // Marks the first bind as done so later rebinds skip the hide-all step above.
        contentBound = true;

        // 获取用户头像
        ImageLoader.loadStringRounded(weibo.getUser_info().getAvatar(), userHeadIcon, 10);

        // Opens the author's profile and passes whether the current user already follows them,
        // meaning any following value other than "0".
        userHeadIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, UserInfoActivity.class) ;
                // Integer.parseInt throws on a uid that is not numeric.
                intent.putExtra("uid",Integer.parseInt(weibo.getUid()));
                intent.putExtra("is_follow",!StringUtils.equals(weibo.getUser_info().getFollow_status().getFollowing(),"0"));
                mActivity.startActivity(intent);
                Anim.in(mActivity);
            }
        });

        // 不是自己的微博，没有关注用户时显示关注
        if(!StringUtils.equals(weibo.getUid(),SessionManager.getInstance().getUid() + "") && StringUtils.equals(weibo.getUser_info().getFollow_status().getFollowing(),"0") ) {
            // The follow button appears only on posts by other users whom the current user does
            // not follow. The click is blocked until onFollowResult hides or re-enables the
            // button.
            CircleHomeViews.showFollowButton(this, addFollowStub, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setClickable(false);
                    presenter.followUser(weibo, v);
                }
            });
        } else {
            addFollowStub.setVisibility(View.GONE);
        }

        // friendlyTime turns the stored time into a relative label; if it throws, the raw string
        // is shown instead.
        try {
            ctimeText.setText(TimeHelper.friendlyTime(this, (weibo.getUpTime())));
        } catch (Exception e) {
            ctimeText.setText(weibo.getUpTime());
        }
        fromText.setText(weibo.getFrom() == null ? "" : weibo.getFrom());
        fromText.setTextColor(getResources().getColor(R.color.gray));

        // 处理地址
        if (weibo.getAddress() == null || StringUtils.equals(weibo.getAddress(),"null")) {
            // The server may send the text "null" for a post without an address, so that string
            // also hides the row.
            addressLayout.setVisibility(View.GONE);
        }
        else {
            CircleHomeViews.showLocation(this, addressStub, weibo);
        }

        // A green icon is shown when is_favorite equals "1", a gray one otherwise.
        collectIcon.setImageResource(StringUtils.equals(weibo.getIs_favorite(),"1") ?
                R.drawable.detail_collect_big_green : R.drawable.detail_collect_big_gray);

        // The header is added only once, even though bindWeibo runs again on each refresh and
        // after a delete.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
            // Setting the adapter again after addHeaderView lets the ListView wrap it together
            // with the header.
            listView.setAdapter(commentAdapter);
        }

        // The formatted all-comments label is written only for a positive count; parseInt throws
        // if the count is not a number.
        if (!StringUtils.isEmpty(weibo.getComment_count()) && Integer.parseInt(weibo.getComment_count()) > 0) {
            String countCommentHtml = String.format(getResources().getString(R.string.tv_weibo_all_comment), weibo.getComment_count());
            allCommentText.setText(countCommentHtml);
        }

        if (type == 1) {
            // Position 2 is past the header, so the comments come into view.
            listView.setSelection(2); // 定位到评论
        }
    }

    //显示多图微博
    private void showImageGroup(MCircleBean feed, List<AttachInfoBean> model_attach) {
        // The grid width is the window width minus 80dp, the same width showVideo uses.
        int width = UnitSociax.getWindowWidth(this) - UnitSociax.dip2px(this, 80F);
        CircleHomeViews.showImageGrid(this, imageGroupStub, model_attach, width);
        imageStub.setVisibility(View.GONE);
    }

    /**
     * 显示视频微博时执行
     *
     * @param feed     feed
     * @param position position
     */
    private void showVideo(MCircleBean feed, AttachInfoBean attachInfoBean,int position) {
        int width = UnitSociax.getWindowWidth(this) - UnitSociax.dip2px(this, 80F);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mediaStub.getLayoutParams();
        layoutParams.width = width;
        // Height is 9/16 of the width, rounded to the nearest pixel: a width of 1000px gives 1000
        // / 16 * 9 + 0.5 = 563.
        layoutParams.height = (int) (width / 16F * 9 + 0.5F);
        mediaStub.setLayoutParams(layoutParams);
        // The stub's layout params are set before CircleHomeViews inflates it, so the player gets
        // the 16:9 box.
        CircleHomeViews.showVideo(this, mediaStub, attachInfoBean);
    }

    //显示M汇号转发
    private void showMhaoRepost(MCircleBean weibo, AttachInfoBean attachInfoBean) {
        fromWeiboLayout.setVisibility(View.VISIBLE);

        // A repost without its own text shows a fixed label, chosen by whether the article URL
        // contains "h5/knowledge/".
        if (weibo.getContent() != null && !"".equals(weibo.getContent())){
            unitSociax.showContentLinkViewAndLinkMovement(weibo.getContent(), contentText);
            contentText.setVisibility(View.VISIBLE);
        }else{
            contentText.setVisibility(View.VISIBLE);
            if (weibo.getAttach_info().get(0).getMhao_url().contains("h5/knowledge/")){
                unitSociax.showContentLinkViewAndLinkMovement("转发媒体库文章", contentText);
            }else{
                unitSociax.showContentLinkViewAndLinkMovement("转发M汇号文章", contentText);
            }
        }

        // The article card is built from the first attachment's cover and title.
        CircleHomeViews.showMhaoArticle(this, wechatStub,
                weibo.getAttach_info().get(0).getMhao_cover(),
                weibo.getAttach_info().get(0).getMhao_title(), weibo);
    }

    private void showWechatRepost(MCircleBean weibo, AttachInfoBean attachInfoBean) {
        // The HTML is loaded as UTF-8 text into the web view, which bindWeibo has inflated for
        // this post type.
        webView.loadData(weibo.getAttach_info().get(0).getWechat_content(), "text/html; charset=UTF-8", null);
        CircleHomeViews.showWechatArticle(this, wechatStub, attachInfoBean.getWechat_cover(),
                weibo.getContent());
    }

    private void showTransport(MCircleBean weibo) {
        CircleHomeViews.showRepost(this, transportStub, weibo);
    }


    //长按复制内容
    PopupWindowListDialog.Builder listDialog = null;

    /**
     * 显示复制对话框
     *
     * @param items 对话框选项
     */
    private void showCopyMenu(List<String> items) {
        listDialog = new PopupWindowListDialog.Builder(this);
        listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Item 0 is the only entry, "copy"; every choice dismisses the dialog.
                if (i == 0) {
                    unitSociax.copy(weibo.getContent(), MCircleDetailActivity.this);
                }
                listDialog.dimss();
            }
        });
        listDialog.create(items);
    }


    // 内容是否已绑定过
    private boolean contentBound = false;

    /**
     * 赞的人
     */
    public void bindDiggUsers(final List<UserHomeInfoBean> users) {

        // Any is_digg value other than "0" shows the button as liked.
        if (!StringUtils.equals("0", weibo.getIs_digg())) {
            likeButton.setLiked(true);
        } else {
            likeButton.setLiked(false);
        }
        // Writes the list back into weibo, so the lists built in onUserInfoLoaded stay in the
        // model.
        weibo.setDigg_users(users);
        if (users.size() > 0) {
            diggUsersLayout.setVisibility(View.VISIBLE);

            // Posted to the view queue so diggListLayout has been measured before its width is
            // read.
            diggListLayout.post(new Runnable() {
                @Override
                public void run() {
                    showDiggAvatars(users);
                }
            });
        } else {
            diggUsersLayout.setVisibility(View.GONE);
        }

        // 赞数
        if (StringUtils.equals("0", weibo.getDigg_count())) {
            // A zero count shows the like label instead of the number.
            zanNumText.setText(getString(R.string.digg));
        } else {
            zanNumText.setText(weibo.getDigg_count());
        }
        // The like count is written as the raw count followed by the people-like text.
        diggCountText.setText(weibo.getDigg_count() + getString(R.string.people_like));
    }

    // 显示头像列表
    private void showDiggAvatars(final List<UserHomeInfoBean> users) {
        // Adds 7dp to the row width because the last avatar's 7dp right margin may hang past the
        // row.
        int diggListWidth = diggListLayout.getWidth() + DisplayUtils.dip2px(7);
        int itemSize = DisplayUtils.dip2px(41);
        // Number of avatars that fit. With a row of 300dp, (300 + 7) / 41 = 7 avatars; any further
        // users are left out.
        int maxCount = diggListWidth / itemSize;
        // Earlier avatars are cleared so that rebinding does not add duplicates.
        diggListLayout.removeAllViews();
        for (int i = 0; i < users.size() && i < maxCount; i++) {

            RoundedImageView imageView = new RoundedImageView(getApplicationContext());
            imageView.setOval(false);
            imageView.setCornerRadius(DisplayUtils.dip2px(10));
            final UserHomeInfoBean user = users.get(i);
            ImageLoader.loadString(user.getAvatar(), imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The profile of another user whose space_privacy is "1" cannot be opened, so
                    // a toast is shown instead; the own profile always opens.
                    if (!StringUtils.equals(user.getUid(), NewUserInfoBean.getSelfUserInfo().getUid())
                            && "1".equals(user.getSpace_privacy()))
                        ToastsUtils.show(R.string.tip_no_oauth_to_other_home);
                    else {
                        Intent intent = new Intent(MCircleDetailActivity.this, UserInfoActivity.class);
                        intent.putExtra("uid", Integer.parseInt(user.getUid()));
                        startActivity(intent);
                    }
                }
            });

            // Each avatar is 40dp square with a 7dp right gap.
            int size = UnitSociax.dip2px(this, 40F);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(0, 0, SociaxUIUtils.dip2px(getApplicationContext(), 7F), 0);
            imageView.setLayoutParams(lp);
            diggListLayout.addView(imageView);
        }
    }

    /**
     * 绑定评论数据
     */
    public void bindCommentInfo() {
        // 评论
        commentInfoLayout.setVisibility(View.VISIBLE);
        // Shown at once with the raw count, this label is later overwritten by bindWeibo's
        // formatted text and by the comment callbacks.
        allCommentText.setText(getString(R.string.comment) + " " + weibo.getComment_count());

        // Zero counts show the action labels instead of the numbers.
        if (StringUtils.equals("0", weibo.getComment_count())) {
            commentNumText.setText(getString(R.string.comment));
        } else {
            commentNumText.setText(weibo.getComment_count());
        }

        if (StringUtils.equals("0", weibo.getRepost_count())) {
            transpondNumText.setText(getString(R.string.transpond));
        } else {
            transpondNumText.setText(weibo.getRepost_count());
        }
        // 携带评论进入时直接回复该评论
        if (needShowComment && getIntent().getSerializableExtra("comment") != null) {
            // Cleared first, so the reply from the Intent opens only once even though
            // bindCommentInfo runs after each load.
            needShowComment = false;
            MCircleBean.CommentInfoBean comment = (MCircleBean.CommentInfoBean) getIntent().getSerializableExtra("comment");
            replyToComment(comment);
        }
    }

    // 重置评论输入状态
    private void resetCommentInput() {
        // The field may still be unset when resetCommentInput runs, so it is guarded, while the
        // panel and keyboard steps run regardless.
        if (commentEdit != null) {
            commentEdit.clearFocus();
            // 重置hint
            commentEdit.setHint(getResources().getString(R.string.comment_hint_edit));
            // Clears the typed text, so leaving or touching the list drops an unsent comment.
            commentEdit.setText("");
            commentEdit.setTag(null);
        }
        faceView.setVisibility(View.GONE);
        SociaxUIUtils.hideSoftKeyboard(this, commentEdit);
        // 置空回复
        replyCommentId = "";
    }

    // 点击评论弹出操作列表
    MCircleBean.CommentInfoBean selectedComment = null;

    /**
     * The first menu entry depends on ownership: delete for the current user's own comment, reply
     * for anyone else's.
     */
    private void showCommentMenu(MCircleBean.CommentInfoBean comment) {
        boolean isCurrentCommentUser = StringUtils.equals(comment.getUser_info().getUid(),NewUserInfoBean.getSelfUserInfo().getUid());
        // Kept in a field because the dialog callback and onCommentDeleted both act on it later.
        selectedComment = comment;
        List<String> items = new ArrayList<String>();
        if (isCurrentCommentUser)
            items.add(getString(R.string.delete));
        else
            items.add(getString(R.string.comment));
        items.add(getString(R.string.copy));
        items.add(getString(R.string.cancel));
        showCommentActions(items);
    }

    /**
     * Index 0 is delete or reply, index 1 is copy, and index 2, cancel, only dismisses.
     */
    private void showCommentActions(List<String> item) {
        listDialog = new PopupWindowListDialog.Builder(this);
        listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    // Ownership is checked again here, so index 0 runs the action matching the
                    // label built by showCommentMenu.
                    if(StringUtils.equals(selectedComment.getUser_info().getUid(),NewUserInfoBean.getSelfUserInfo().getUid()))
                        presenter.deleteComment(selectedComment);
                    else
                        replyToComment(selectedComment);
                }else if(i==1){
                    unitSociax.copy(selectedComment.getContent(), MCircleDetailActivity.this);
                }
                listDialog.dimss();
            }
        });
        listDialog.create(item);
    }

    private void replyToComment(MCircleBean.CommentInfoBean comment){
        commentEdit.requestFocus();
        commentEdit.setVisibility(View.VISIBLE);
        // The reply target stays set until resetCommentInput clears it, so the next send goes to
        // this comment.
        replyCommentId = comment.getComment_id();

        //回复某个人时将hint中设置为某个人
        if (!TextUtils.isEmpty(comment.getUser_info().getRemark())) {
            // The hint names the person replied to, using their remark when there is one.
            commentEdit.setHint(String.format(getString(R.string.comment_format_reply), comment.getUser_info().getRemark()));
        } else {
            commentEdit.setHint(String.format(getString(R.string.comment_format_reply), comment.getUser_info().getUname()));
        }

        // Puts the cursor at the end of any text already typed.
        commentEdit.setSelection(commentEdit.length());
        // 弹出键盘
        commentLayout.postDelayed(new Runnable() {
            // The keyboard opens 100ms later, after the focus request above has taken effect.
            @Override
            public void run() {
                SociaxUIUtils.showSoftKeyborad(MCircleDetailActivity.this, commentEdit);
            }
        }, 100);
    }

    @Override
    public void finish() {
        // Tells list screens about changed counts only when a comment or like changed during this
        // visit.
        if (commentChanged)
            notifyWeiboChanged();
        // Hides the keyboard and clears the draft before the activity goes away.
        resetCommentInput();

        super.finish();
    }

    @Override
    public void onDestroy() {
        // Both ad views are destroyed when they exist, since only one of them is created on a
        // given run.
        if (bannerView != null) bannerView.destroy();
        if (googleAdView != null) googleAdView.destroy();
        super.onDestroy();
    }

    /**
     * Inserts an emoji token such as "[name]" at the cursor of the comment field.
     */
    protected ListFaceView.FaceAdapter faceAdapter = new ListFaceView.FaceAdapter() {

        @Override
        public void doAction(int resId, String name) {
            EditText editText = commentEdit;
            int start = editText.getSelectionStart();
            // Read from the selection start, like start, so selected text is kept and the token
            // goes before it.
            int end = editText.getSelectionStart();
            CharSequence faceName = "[" + name + "]";
            String oldMsg = editText.getText().toString();
            SpannableStringBuilder msg = new SpannableStringBuilder();
            // With "hi" and the cursor at 2, choosing "smile" gives "hi[smile]" and puts the
            // cursor at 2 + 7 = 9.
            msg.append(oldMsg, 0, start);
            msg.append(faceName);
            msg.append(oldMsg, end, oldMsg.length());
            // The combined text goes through UnitSociax.showContentFaceView before being set as
            // spannable text.
            UnitSociax.showContentFaceView(MCircleDetailActivity.this, msg);
            editText.setText(msg, TextView.BufferType.SPANNABLE);
            editText.setSelection(start + faceName.length());
            Log.v("Tag", editText.getText().toString());
        }
    };

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restarts the load pairing that pageCount tracks, so the spinner waits for both answers
        // again.
        pageCount = 0;
        type = 0;
        // A null post makes the presenter fetch the feed instead of starting from the Intent's
        // copy.
        presenter.loadFeed(feedId,null);
        presenter.loadComments(feedId,true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more asks for the next comment page only when the last page reported more.
        if (hasMore) presenter.loadComments(feedId,false);
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Switches between the emoji panel and the keyboard and swaps the toggle icon to
            // match.
            case R.id.img_face:
                if (faceView.getVisibility() == View.VISIBLE) {
                    SociaxUIUtils.showSoftKeyborad(this, commentEdit);
                    faceIcon.setImageResource(R.drawable.detail_emo);
                    faceView.setVisibility(View.GONE);
                } else {
                    SociaxUIUtils.hideSoftKeyboard(this, commentEdit);
                    faceIcon.setImageResource(R.drawable.key_bar_tsa);
                    faceView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_right:
                // The menu keeps the post it was built with; show also gets the current weibo.
                if (menuDialog == null)
                    menuDialog = new MCirclePopMenu(this, weibo, findViewById(R.id.v_bg));
                menuDialog.show(commentLayout, this.weibo);
                break;
            // Reposting needs a loaded post; without one a toast is shown and nothing else runs.
            case R.id.iv_transport:
                if (this.weibo == null) {
                    Toast.makeText(this, getString(R.string.terminating_operation), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (menuDialog == null)
                    menuDialog = new MCirclePopMenu(this, weibo, findViewById(R.id.v_bg));
                menuDialog.performTranspond();
                break;
            case R.id.ll_digg_users:
                Intent intent = new Intent(this, SearchUserActivity.class);
                intent.putExtra("type", 400);
                intent.putExtra("title", this.getString(R.string.praise_list));
                // The like list is looked up by numeric post id, so feedId must parse as an int
                // here.
                intent.putExtra("weibo_id", Integer.parseInt(feedId));
                startActivity(intent);
                break;
            // Back goes through finish, so the change broadcast and input reset run, and then
            // plays the exit animation.
            case R.id.iv_toolbar_back:
                finish();
                Anim.exit(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFeedLoaded(MCircleBean feed, HttpError e) {
        // Only the second of the paired loads, or a failed load, stops the spinner, as described at pageCount.
        if(pageCount > 0 || e != null) refreshLayout.endRefreshing();
        // A failed load shows the empty state and a dialog whose OK button closes the page;
        // pageCount is not raised, so the comment callback will not bind comment info.
        if(e != null){
            emptyLayout.setErrorType(EmptyLayout.NODATA);
            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
            builder.setMessage(e.getDisplayMessage(),18);
            builder.setTitle(null,0);
            builder.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.create();
        } else {
            // Replaces the Intent's copy with the server version and takes its feed id.
            this.weibo = feed;
            this.feedId = weibo.getFeed_id();
            if (this.weibo != null) {
                // Inflates the web view only when a repost type arrives and the stub was not
                // inflated in init.
                if (webView == null && ("repostmhao".equals(weibo.getType()) || "repostwechat".equals(weibo.getType()))) {
                    webStub.inflate();
                    webView = (WebView) headerView.findViewById(R.id.stub_webview);
                }
                // Rebinding redraws the header from the fresh data; the like avatars are rebound
                // below only when the list is non-empty.
                bindWeibo(this.weibo);
                // Bind weibo detail data
                if (this.weibo.getDigg_users() != null
                        && this.weibo.getDigg_users().size() > 0) { // 赞列表
                    bindDiggUsers(this.weibo.getDigg_users());
                }
            } else {
                emptyLayout.setErrorType(EmptyLayout.NODATA);
            }
            // Binds comment info when the comment load already answered, otherwise records that
            // the feed load has.
            if (pageCount > 0) bindCommentInfo();
            else pageCount++;
        }
    }

    @Override
    public void onCommentsLoaded(List<MCircleBean.CommentInfoBean> comments, boolean canLoadMore, boolean isRefresh, HttpError e) {
        if (refreshLayout != null) {
            // A first page or refresh ends the refresh spinner, while a further page ends only the
            // load-more footer.
            if (isRefresh) {
                // As in onFeedLoaded, a refresh stops the spinner only when the feed load has
                // already returned, or when this load failed.
                if(pageCount > 0 || e != null) refreshLayout.endRefreshing();
            } else {
                refreshLayout.endLoadingMore();
            }
            // Stored only while the refresh layout exists, and read by
            // onBGARefreshLayoutBeginLoadingMore.
            hasMore = canLoadMore;
        }
        // On error the message is shown and the empty layout switches to no data; the list and
        // pageCount stay as they were.
        if(e != null){
            ToastsUtils.show(e.getMessage());
            emptyLayout.setErrorType(EmptyLayout.NODATA);
        } else {
            // A refresh replaces the adapter's comments, while a further page is appended only
            // when the list is not null.
            if (isRefresh)
                commentAdapter.setData(comments);
            else if (comments != null)
                commentAdapter.addData(comments);
            // The same pairing as onFeedLoaded: whichever load answers second binds the comment
            // info.
            if(pageCount > 0){
                bindCommentInfo();
            } else {
                pageCount++;
            }
        }
    }

    @Override
    public void onFollowResult(HttpError e, View sourceView) {
       if(e == null){
           // After a successful follow the button disappears and other screens are told through a
           // broadcast.
           sourceView.setVisibility(View.GONE);
           //发送关注成功广播
           sendBroadcastAction("anxiniuhui.update_follow_user");
       } else {
           // On failure the button is made usable again so the user can retry.
           sourceView.setEnabled(true);
           sourceView.setClickable(true);
           ToastsUtils.show(e.getDisplayMessage());
       }
    }

    @Override
    public void onCommentPosted(MCircleBean.CommentInfoBean commentInfo, HttpError e) {
        if (e == null) {
            // The count is kept as a string, so it is parsed, raised by one and written back: "4"
            // becomes "5".
            weibo.setComment_count("" + (Integer.parseInt(weibo.getComment_count()) + 1));
            // The new comment is inserted at the top of the list.
            commentAdapter.addItem(0, commentInfo);
            allCommentText.setText(getString(R.string.comment) + " " + weibo.getComment_count());
            commentChanged = true;
            // Clears the text and the reply target, so the next send is a new top-level comment.
            resetCommentInput();
        } else {
            // On failure the typed text stays in the field and only the label and a toast are
            // updated.
            String allCommentStr = getString(R.string.comment) + " " + weibo.getComment_count();
            allCommentText.setText(allCommentStr);
            ToastsUtils.show(e.getDisplayMessage());
        }
        // Re-enabled in both branches, undoing the disable done in the send handler.
        sendButton.setEnabled(true);
        sendButton.setClickable(true);
    }

    @Override
    public void onCommentDeleted(HttpError e) {
        if(e == null){
            // Removes the comment chosen in the action menu, which is the one the delete was sent
            // for.
            commentAdapter.removeItem(selectedComment);
            // Lowers the stored count by one: "5" becomes "4".
            weibo.setComment_count("" + (Integer.parseInt(weibo.getComment_count()) - 1));
            allCommentText.setText(getString(R.string.comment) + " " + weibo.getComment_count());
            // Rebinding the whole post redraws the header with the lowered count.
            bindWeibo(this.weibo); // 刷新评论数量
            commentChanged = true;
        } else {
            ToastsUtils.show(e.getDisplayMessage());
        }
    }

    //赞，取消赞
    @Override
    public void onUserInfoLoaded(UserHomeInfoBean userInfo, HttpError e)
    {
        if(e == null){
            commentChanged = true;
            // Works on the post's own like list, or on a new list when it has none yet.
            List<UserHomeInfoBean> users = weibo.getDigg_users();
            if (users == null)
                users = new ArrayList<>();
            // is_digg still holds the state from before the toggle, so a value other than "0"
            // means the request was an unlike.
            if (!StringUtils.equals(weibo.getIs_digg(), "0")) { // 取消赞
                if (users != null && users.size() > 0) {
                    // Matches are collected first and removed together, since removing entries
                    // while the index loop runs would skip the next one.
                    List<UserHomeInfoBean> removeUsers = new LinkedList<>();
                    for (int i = 0; i < users.size(); i++) {
                        UserHomeInfoBean user = users.get(i);
                        if (StringUtils.equals(user.getUid(), SessionManager.getInstance().getUid() + ""))
                            removeUsers.add(user);
                    }
                    users.removeAll(removeUsers);
                }
                // Marks the post as not liked and lowers the count: "3" becomes "2".
                weibo.setIs_digg("0");
                weibo.setDigg_count(""
                        + (Integer.parseInt(weibo.getDigg_count()) - 1));
            } else { // 赞
                // The returned user info is put first, and the count goes up: "3" becomes "4".
                users.add(0, userInfo);
                weibo.setIs_digg("1");
                weibo.setDigg_count(""
                        + (Integer.parseInt(weibo.getDigg_count()) + 1));
            }
            // Redraws the button, avatars and counts and stores the list in weibo.
            bindDiggUsers(users);
        } else {
            ToastsUtils.show(e.getDisplayMessage());
        }
        // Re-enabled after success or failure, undoing the disable made when the toggle was sent.
        likeButton.setEnabled(true);
    }
}
