/*
 * Fills the optional parts of a circle post row: image grid, video, repost block, praise names,
 * comments, location, follow button and article cards. Each show method inflates its ViewStub the
 * first time and stores the inflated view in the stub's tag under an id key, then reuses that
 * stored view on later binds of the same stub. The bind methods then put the data into the view
 * and attach click listeners that open the detail, image viewer, video player, map or web page
 * activities. Most show methods first refresh the shared static sensitive word filter, which
 * bindComments reads when masking comment text.
 */
package com.m.seek.android.activity.m_circle.m_circlehome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.common.ImgViewPagerActivity;
import com.m.seek.android.activity.common.ShowLocationActivity;
import com.m.seek.android.activity.m_circle.m_circledetail.MCircleDetailActivity;
import com.m.seek.android.activity.mhuihao.mhuihaodetail.MHuiHaoWebViewAct;
import com.m.seek.android.activity.my.wallet.MediaWebActivity;
import com.m.seek.android.adapters.m_circle.AdapterWeiBoImageGridView;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.mcircle.AttachInfoBean;
import com.m.seek.android.model.mcircle.MCircleBean;
import com.m.seek.android.model.user.UserHomeInfoBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.SensitivewordFilter;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.video.ActivityAlivcPlayer;
import com.m.seek.android.views.ExpandableTextView;
import com.m.seek.android.views.GridViewNoScroll;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.quadavio.library.util.DensityUtils;
import com.quadavio.library.util.StringUtils;
import com.quadavio.library.glide.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.nereo.multi_image_selector.bean.ModelPhoto;

/**
 * 圈子公共view组件处理类
 */
public class CircleHomeViews {
    // 敏感词过滤类
    private static SensitivewordFilter sensitiveWordFilter;
    private static Set<String> seenIds = new HashSet<>();
    // 展示微信
    public static void showWechatArticle(Context context, ViewStub vs, final String url, String title) {
        // Refreshes the shared filter before binding; the url argument is handed on as the card's
        // image address, not as a link target.
        initSensitiveWordFilter(context);
        bindWechatArticleView(context, vs, url, title);
    }

    /**
     * 绑定图片组件
     * 
     * @param context
     * @param vs
     * @param data
     */
    public static void showImageGrid(Context context, ViewStub vs, List<AttachInfoBean> data, int windowWith) {
        // Uses R.id.gv_weibo as the tag key, so callers with one grid per stub need not pick a
        // key.
        showImageGridWithTag(context, vs, data, windowWith, R.id.gv_weibo);
    }

    /**
     * 绑定图片组件
     * 
     * @param context
     * @param vs
     * @param data
     */
    public static void showImageGridWithTag(Context context, ViewStub vs, List<AttachInfoBean> data, int windowWith, int tagId) {
        initSensitiveWordFilter(context);
        GridViewNoScroll imageGrid = null;
        try {
            // ViewStub.inflate works only while the stub still has a parent; a second call on the
            // same stub throws IllegalStateException, which sends control to the catch block.
            imageGrid = (GridViewNoScroll) vs.inflate();
            vs.setTag(tagId, imageGrid);
        } catch (Exception e) {
            // On an already inflated stub, setVisibility is passed on to the inflated view, so
            // this shows a grid that an earlier bind may have hidden before the stored grid is
            // fetched from the tag.
            vs.setVisibility(View.VISIBLE);
            imageGrid = (GridViewNoScroll) vs.getTag(tagId);
        } finally {
            // The finally block runs on both paths; if the tag held nothing or the context is
            // null, nothing is bound.
            if (imageGrid != null && context != null) {
                imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
                bindImageGrid(context, data, imageGrid, windowWith);
            }
        }
    }

    /**
     * 绑定赞名字列表
     * 
     * @param context
     * @param vs
     * @param praiseNames
     * @param favor_nums
     */
    public static void showPraiseList(Context context, ViewStub vs, List<UserHomeInfoBean> praiseNames, String favor_nums) {
        TextView praiseName = null;
        try {
            // Unlike the other show methods, this one does not refresh the filter, since the
            // praise names are never passed through it.
            praiseName = (TextView) vs.inflate();
            vs.setTag(R.id.ll_praise_list, praiseName);
        } catch (Exception e) {
            vs.setVisibility(View.VISIBLE);
            praiseName = (TextView) vs.getTag(R.id.ll_praise_list);
        } finally {
            if (praiseName != null) {
                bindPraiseNames(context, praiseName, praiseNames, favor_nums);
            }
        }
    }

    /**
     * 绑定评论列表信息
     * 
     * @param context
     * @param vs
     * @param weibo
     * @param position
     */
    public static void showComments(Context context, ViewStub vs, MCircleBean weibo, int position, WeiboActionListener mWeiboActionListener) {
        initSensitiveWordFilter(context);
        LinearLayout commentView = null;
        try {
            commentView = (LinearLayout) vs.inflate();
            vs.setTag(R.id.ll_comments, commentView);
        } catch (Exception e) {
            vs.setVisibility(View.VISIBLE);
            commentView = (LinearLayout) vs.getTag(R.id.ll_comments);
        } finally {
            if (commentView != null && context != null) {
                // The filter must be refreshed before this call because bindComments reads the
                // static field rather than taking it as a parameter.
                bindComments(context, commentView, weibo, position, mWeiboActionListener);
            }
        }
    }

    public static void showLocation(@NonNull Context context, @NonNull ViewStub vs, @NonNull MCircleBean weibo) {
        initSensitiveWordFilter(context);
        TextView tvLocation = null;
        try {
            tvLocation = (TextView) vs.inflate();
            // The inflated TextView is stored under R.id.tv_get_my_location, and the catch path
            // looks it up under the same key.
            vs.setTag(R.id.tv_get_my_location, tvLocation);
        } catch (Exception e) {
            vs.setVisibility(View.VISIBLE);
            tvLocation = (TextView) vs.getTag(R.id.tv_get_my_location);
        } finally {
            if (tvLocation != null) {
                bindLocation(context, tvLocation, weibo);
            }
        }
    }

    public static void showVideo(Context context, ViewStub vs, AttachInfoBean attach) {
        // Delegates with R.id.ll_media as the key; the WithTag form lets a caller pick the key, so
        // different stubs can each store their own inflated container.
        showVideoWithTag(context, vs, attach, R.id.ll_media);
    }

    public static void showVideoWithTag(Context context, ViewStub vs, AttachInfoBean attach, int tagId) {
        initSensitiveWordFilter(context);
        FrameLayout ll_media = null;
        try {
            ll_media = (FrameLayout) vs.inflate();
            vs.setTag(tagId, ll_media);
        } catch (Exception e) {
            vs.setVisibility(View.VISIBLE);
            ll_media = (FrameLayout) vs.getTag(tagId);
        } finally {
            if (ll_media != null && context != null) {// 展示视频
                // Overlay and cover ids here are the plain ones; the repost block uses the t_
                // prefixed ids inside its own container.
                ImageView img_video = (ImageView) ll_media.findViewById(R.id.img_vedio);
                View view_video_overlay = ll_media.findViewById(R.id.view_video_overlay);
                bindVideo(context, ll_media, img_video, view_video_overlay, attach);
            }
        }
    }

    /**
     * 绑定转发控件内容数据
     * 
     * @param context
     * @param vs
     * @param weibo
     */
    public static void showRepost(final Context context, ViewStub vs, final MCircleBean weibo) {
        initSensitiveWordFilter(context);
        LinearLayout llTransport;
        // Checks the parent instead of catching the inflate exception: a stub with no parent has
        // already been inflated, so the stored view is taken from the tag.
        if (vs.getParent() != null) {
            llTransport = (LinearLayout) vs.inflate();
            vs.setTag(R.id.stub_transport, llTransport);
        } else {
            llTransport = (LinearLayout) vs.getTag(R.id.stub_transport);
        }
        // Called on both paths; after inflation it shows or hides the inflated block, so a block
        // hidden by an earlier bind is made visible again.
        vs.setVisibility(View.VISIBLE);

        bindRepostContent(context, llTransport, weibo);
    }

    public static void bindRepostContent(final Context context, LinearLayout llTransport, MCircleBean weibo) {

        initSensitiveWordFilter(context);
        // With no source post the method returns before touching any child view, so the block
        // keeps whatever it showed from its last bind.
        if (weibo.getSource_info() == null || weibo.getSource_info().size() <= 0) {
            return;
        }
        final MCircleBean source = weibo.getSource_info().get(0);
        // The listener reads the source from the tag when clicked, so a rebind with another post
        // only needs to replace the tag, not the listener.
        llTransport.setTag(R.id.tag_weibo, source);
        // 添加转发节点点击事件
        llTransport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), MCircleDetailActivity.class);
                Bundle bundle = new Bundle();
                MCircleBean weibo = (MCircleBean) v.getTag(R.id.tag_weibo);
                bundle.putSerializable("weibo", weibo);
                if (weibo != null) {
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                    // The cast requires the view's context to be an Activity; any other context
                    // throws ClassCastException at click time.
                    Anim.in((Activity) v.getContext());
                }
            }
        });

        // 填充转发内容
        ExpandableTextView tvContent = (ExpandableTextView) llTransport.findViewById(R.id.tv_weibo_content_t);
        TextView text = (TextView) tvContent.findViewById(R.id.expandable_text);

        // All three attachment areas are hidden first, so a reused block shows only the one that
        // matches the current source type.
        RelativeLayout rl_mhao = (RelativeLayout) llTransport.findViewById(R.id.rl_mhao);
        rl_mhao.setVisibility(View.GONE);
        GridViewNoScroll gvWeibo = (GridViewNoScroll) llTransport.findViewById(R.id.gv_t_weibo);
        gvWeibo.setVisibility(View.GONE);
        FrameLayout ll_media = (FrameLayout) llTransport.findViewById(R.id.fl_t_vedio);
        ll_media.setVisibility(View.GONE);

        List<AttachInfoBean> gvData = source.getAttach_info();// 获取转发内容的附件

        // Only an is_del value equal to "0" counts as live; any other value shows the deleted
        // notice and skips attachments.
        if (!StringUtils.isEqual("0", source.getIs_del())) {// 判断转发内容是否被删除
            tvContent.setText("内容已被删除");
        } else {

            String at = source.getUser_info().getAt_uname();
            String content = source.getContent();
            if (!StringUtils.isEmpty(content)) {
                // The colon is added only when there is content, so a source with no text shows
                // just the at-name string.
                content = ":" + content;
            }
            UnitSociax.showContentLinkViewAndLinkMovement(at + content, tvContent);
            // The tag goes on the inner expandable_text view because that is the view handed to
            // the click listener set with setTvClick.
            text.setTag(R.id.tag_weibo, source);
            // TextView点击
            tvContent.setTvClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), MCircleDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("weibo", (MCircleBean) v.getTag(R.id.tag_weibo));
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                    Anim.in((Activity) v.getContext());
                }
            });

            // 显示图片或视频
            if (gvData != null && gvData.size() > 0) {
                // Window width minus 100dp, e.g. 1080px with a density of 3 gives 1080 - 300 =
                // 780px for the grid or video box.
                int width = UnitSociax.getWindowWidth(context) - UnitSociax.dip2px(context, 100);// 动态图片列表的宽高
                if (source.getType().equals("postimage")) {// 展示图片列表
                    gvWeibo.setVisibility(View.VISIBLE);
                    gvWeibo.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    bindImageGrid(context, gvData, gvWeibo, width);
                } else if (source.getType().equals("postvideo")) {// 展示视频列表
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_media.getLayoutParams();
                    // Keeps a 16:9 box: for width 780, 780 / 16 * 9 = 438.75, and adding 0.5
                    // before the int cast rounds it to 439.
                    float height = width / (float) 16 * 9;// 算出视频容器高度
                    params.width = width;
                    params.height = (int) (height + 0.5f);
                    ll_media.setLayoutParams(params);
                    ll_media.setVisibility(View.VISIBLE);

                    // Only the first attachment is played; any further entries are ignored.
                    AttachInfoBean attach = gvData.get(0);
                    if (attach != null) {// 展示视频
                        ImageView img_video = (ImageView) ll_media.findViewById(R.id.t_img_vedio);
                        View view_video_overlay = ll_media.findViewById(R.id.t_view_video_overlay);
                        bindVideo(context, ll_media, img_video, view_video_overlay, attach);
                    }
                } else {// 展示公众号缩略图
                    rl_mhao.setVisibility(View.VISIBLE);
                    TextView tv_title = (TextView) llTransport.findViewById(R.id.tv_weibo_t_content);
                    ImageView iv_pic = (ImageView) llTransport.findViewById(R.id.iv_weibo_preivew);
                    tv_title.setMaxLines(2);
                    String imgUrl = "";
                    String title = "";
                    // repostmhao and repostwechat read cover and title from different attachment
                    // fields; for other types both stay empty, so neither the title nor the image
                    // is set.
                    if (source.getType().equals("repostmhao")) {
                        imgUrl = gvData.get(0).getMhao_cover();
                        title = gvData.get(0).getMhao_title();
                    } else if (source.getType().equals(
                            "repostwechat")) {
                        imgUrl = gvData.get(0).getWechat_cover();
                        title = gvData.get(0).getWechat_title();
                    }
                    if (!StringUtils.isEmpty(title)) {
                        tv_title.setText(title);
                    }
                    if (!StringUtils.isEmpty(imgUrl)) {
                        ImageLoader.loadString(imgUrl, iv_pic);
                    }
                }
            }
        }
    }

    /**
     * Replaces the static filter with the session's current one each time, so later bindComments
     * calls use whatever the session holds now.
     */
    private static void initSensitiveWordFilter(Context context){
        sensitiveWordFilter = SessionManager.getInstance().getSensitiveFilter();
    }

    /**
     * 显示关注按钮
     * 
     * @param context
     * @param vs
     * @param listener
     */

    public static void showFollowButton(Context context, ViewStub vs, View.OnClickListener listener) {
        TextView tv_add_follow = null;
        try {
            tv_add_follow = (TextView) vs.inflate();
            vs.setTag(R.id.tv_add_follow, tv_add_follow);
        } catch (Exception e) {
            vs.setVisibility(View.VISIBLE);
            tv_add_follow = (TextView) vs.getTag(R.id.tv_add_follow);
        } finally {
            if (tv_add_follow != null && context != null) {
                // The caller's listener is set again on every bind, replacing the one from an
                // earlier post on a reused view.
                tv_add_follow.setOnClickListener(listener);
            }
        }
    }

    /**
     * 绑定微信文章
     * 
     * @param context
     * @param vs
     * @param urlImg
     * @param title
     */
    private static void bindWechatArticleView(Context context, ViewStub vs, String urlImg, String title) {
        RelativeLayout rl_wechat_art = null;
        try {
            rl_wechat_art = (RelativeLayout) vs.inflate();
            vs.setTag(R.id.rl_wechat_art, rl_wechat_art);
        } catch (Exception e) {
            rl_wechat_art = (RelativeLayout) vs.getTag(R.id.rl_wechat_art);
        } finally {
            // Both paths rely on the stored card holding iv_wechat_pic and tv_wechat_title; the
            // picture is made visible on each bind.
            ImageView iv_pic = (ImageView) rl_wechat_art.findViewById(R.id.iv_wechat_pic);
            TextView tv_title = (TextView) rl_wechat_art.findViewById(R.id.tv_wechat_title);
            tv_title.setText(title);
            ImageLoader.loadString(urlImg, iv_pic);
            iv_pic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定wechat名片
     * 
     * @param context
     * @param vs
     * @param urlImg
     * @param title
     * @param bean
     */
    public static void showMhaoArticle(final Context context, ViewStub vs, String urlImg, String title, final MCircleBean bean) {

        RelativeLayout rl_wechat_art = null;
        try {
            rl_wechat_art = (RelativeLayout) vs.inflate();
            // Shares the R.id.rl_wechat_art key and child ids with the wechat card, so a stub
            // holds either card through the same lookup.
            vs.setTag(R.id.rl_wechat_art, rl_wechat_art);
        } catch (Exception e) {
            rl_wechat_art = (RelativeLayout) vs.getTag(R.id.rl_wechat_art);
        } finally {
            ImageView iv_pic = (ImageView) rl_wechat_art.findViewById(R.id.iv_wechat_pic);
            TextView tv_title = (TextView) rl_wechat_art.findViewById(R.id.tv_wechat_title);
            tv_title.setText(title);
            ImageLoader.loadString(urlImg, iv_pic);
            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachInfoBean gzh = null;
                    // The attachment is read when the picture is clicked, not when it is bound, so
                    // it reflects the bean's state at that moment.
                    if (bean.getAttach_info() != null && bean.getAttach_info().size()>0) {
                        gzh = bean.getAttach_info().get(0);
                    }

                    if (gzh != null) {
                        // Knowledge links open MediaWebActivity with the key "URL" and type 3; all
                        // other links open MHuiHaoWebViewAct with the lowercase key "url".
                        if (gzh.getMhao_url().contains("h5/knowledge/")) {
                            Intent articleIntent = null;
                            articleIntent = new Intent(context, MediaWebActivity.class);
                            articleIntent.putExtra("URL", gzh.getMhao_url());
                            articleIntent.putExtra("title", gzh.getMhao_title());
                            articleIntent.putExtra("cover", gzh.getMhao_cover());
                            articleIntent.putExtra("type", 3);
                            context.startActivity(articleIntent);

                        } else {
                            Intent articleIntent = null;
                            articleIntent = new Intent(context, MHuiHaoWebViewAct.class);
                            articleIntent.putExtra("url", gzh.getMhao_url());
                            articleIntent.putExtra("title", gzh.getMhao_title());
                            articleIntent.putExtra("cover", gzh.getMhao_cover());
                            context.startActivity(articleIntent);
                        }
                    }
                }
            });
            iv_pic.setVisibility(View.VISIBLE);
        }
    }

    private static void bindImageGrid(final Context context, List<AttachInfoBean> data, GridViewNoScroll imageGrid, int windowWidth) {
        int size = data.size();
        // Layout by count: 1 image gives 1 column, 2 or 4 give 2 columns (a 2x2 square for four),
        // and 3 or 5 and up give 3 columns.
        int columnNum = 3;
        if (size == 1) {// 如果只有一张图要大图
            columnNum = 1;
        } else if (size == 2 || size == 4) {// 如果数量是2或4，就分两列展示
            columnNum = 2;
        }
        imageGrid.setNumColumns(columnNum);

        final List<ModelPhoto> phlist = new ArrayList<ModelPhoto>();
        for (int i = 0; i < size; i++) {
            ModelPhoto item = new ModelPhoto();
            // The id is the list index as a string, so it lines up with the index the grid passes
            // to the click handler.
            item.setId(i + "");
            item.setMiddleUrl(data.get(i).getMiddle());
            item.setSmallUrl(data.get(i).getSmall());
            phlist.add(item);
        }

        int tempWidth = windowWidth;
        if (size == 2 || size == 4) {// 配置2张或4张图的宽度
            // Integer division comes first, so for windowWidth 1000 the grid width is 1000 / 3 * 2
            // = 333 * 2 = 666px.
            tempWidth = windowWidth / 3 * 2;// 调整为占用外层容器的2/3
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tempWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 30 top margin is in raw pixels, not dp, and the same value is used in both
            // branches.
            lp.setMargins(0, 30, 0, 0);
            imageGrid.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 30, 0, 0);
            imageGrid.setLayoutParams(lp);
        }
        // 填充图片布局
        AdapterWeiBoImageGridView adapter = new AdapterWeiBoImageGridView(context, phlist, tempWidth);
        // A single image is sized from the attachment's own width and height instead of the square
        // cell width.
        if (size == 1) {
            AttachInfoBean attach = data.get(0);
            adapter.setSingleImageWidthHeight(attach.getWidth(), attach.getHeight());
        }
        imageGrid.setAdapter(adapter);
        // 给图片加点击事件
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long l) {
                Intent intent = new Intent(context, ImgViewPagerActivity.class);
                intent.putExtra("index", index);
                // The cast holds because phlist is built as an ArrayList; ModelPhoto must be
                // Parcelable for this extra.
                intent.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) phlist);
                // The clicked cell's measured size is stored in a static field on the viewer
                // activity before it starts, so the viewer can read it when it opens.
                ImgViewPagerActivity.imageSize = new ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                context.startActivity(intent);
            }
        });
        // 添加快速滑动图片取消加载功能
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Universal Image Loader is set to a 10 MB disk cache with MD5 file names and
        // last-in-first-out loading, so the newest requested images load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheSize(10 * 1024 * 1024)
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
        loader.init(config);
        // The two true flags pause image loading while the grid scrolls and while it flings.
        PauseOnScrollListener listener = new PauseOnScrollListener(loader, true, true);
        imageGrid.setOnScrollListener(listener);
    }

    private static void bindPraiseNames(Context context, TextView praiseName, List<UserHomeInfoBean> praiseNames, String favor_nums) {
        StringBuilder namesText = new StringBuilder();
        // Shows at most five names: with three names the text is "A, B, C "; with five or more,
        // the count string built from feel_good and favor_nums follows the fifth name.
        for (int j = 0; j < praiseNames.size() && j < 5; j++) {
            namesText.append(praiseNames.get(j).getUname()).append((j < praiseNames.size() - 1) && (j < 5) ? ", " : " ");// 再循环其中所导出的赞人员数组
            if (j == 4) {
                namesText.append(String.format(context.getString(R.string.feel_good), favor_nums));
            }
        }
        praiseName.setText(namesText.toString());
    }

    private static void bindComments(final Context context, LinearLayout commentView, final MCircleBean weibo, final int position, final WeiboActionListener mWeiboActionListener) {
        final List<MCircleBean.CommentInfoBean> comments = weibo.getComment_info();
        LinearLayout ll_comment_list = (LinearLayout) commentView.findViewById(R.id.ll_comment_list);
        TextView tv_comment_list = (TextView) commentView.findViewById(R.id.tv_comment_list);

        UnitSociax unitSociax = new UnitSociax(context);
        // Clearing the old rows first stops a reused comment view from piling up rows from earlier
        // binds.
        ll_comment_list.removeAllViews();
        int size = comments.size();// 评论集合
        // At most three comments are drawn here; for example, a list of 7 shows 3 rows plus the
        // more link.
        int max = size < 3 ? size : 3;
        for (int i = 0; i < max; i++) {
            final MCircleBean.CommentInfoBean comment = comments.get(i);
            String content = comment.getContent();
            TextView textView = new TextView(context);
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setBackgroundResource(R.drawable.btn_mc_press_selector);
            textView.setGravity(Gravity.TOP | Gravity.LEFT);
            String from = StringUtils.isEmpty(comment.getUser_info().getRemark()) ? comment.getUser_info()
                    .getUname()
                    : comment.getUser_info()
                            .getRemark();
            String to = null;
            // For "回复@Tom：hi", replyIndex is 0 and the full-width colon is searched for from index
            // 3, so to becomes "Tom"; with no colon, to stays null.
            int replyIndex = content.indexOf("回复@");
            if (replyIndex != -1) {
                int colonIndex = content.indexOf("：", replyIndex + 3);
                if (colonIndex != -1) {
                    to = content.substring(replyIndex + 3, colonIndex);
                }
            } else {// 直接评论
                // A direct comment gets a full-width colon prefix and names its author as the
                // target.
                content = " ：" + content;
                to = from;
            }
            if (sensitiveWordFilter != null) {
                // The filter is applied after the reply target is taken out, so masking does not
                // change the name parsing.
                content = sensitiveWordFilter.replaceSensitiveWord(content, SensitivewordFilter.MIN_MATCH_TYPE, "*");//敏感词的处理
            }
            // The parsed target is written back into the comment bean, which the listener later
            // passes to onCommentWeibo.
            comment.setToname(to);
            unitSociax.showContentLinkViewAndLinkMovementchat(from, to, content, textView, 14);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mWeiboActionListener != null) {
                        mWeiboActionListener.onCommentWeibo(weibo, comment);
                    }
                }
            });
            ll_comment_list.addView(textView);
            // Layout params are read after addView because the parent LinearLayout assigns
            // LinearLayout.LayoutParams only at that point, which makes this cast valid.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            params.topMargin = DensityUtils.dp2px(5);
            textView.setLayoutParams(params);
        }
        if (comments.size() <= 3) {
            tv_comment_list.setVisibility(View.GONE);
        } else {
            tv_comment_list.setVisibility(View.VISIBLE);
            // The count comes from comment_count, not from the list size, so it can differ from
            // the number of loaded comments.
            tv_comment_list.setText(context.getString(R.string.see_more_comments) + "(" + weibo.getComment_count() + ")");
        }
        commentView.setOnClickListener(createDetailClickListener(context, weibo, position));
        if (tv_comment_list.getVisibility() == View.VISIBLE) {
            // The more link gets its own detail listener only while visible; the whole comment
            // block always opens the detail view too.
            tv_comment_list.setOnClickListener(createDetailClickListener(context, weibo, position));
        }
    }

    /**
     * Builds a listener that opens the detail view with the post and its list position; the
     * context must be an Activity for the Anim.in cast.
     */
    private static View.OnClickListener createDetailClickListener(final Context context, final MCircleBean weibo, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    Intent intent = new Intent(context, MCircleDetailActivity.class);
                    intent.putExtra("weibo", weibo);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                    Anim.in((Activity) context);
                }
            }
        };
    }

    private static void bindVideo(final Context context, FrameLayout ll_media, ImageView img_video, View view_video_overlay, final AttachInfoBean bean) {
        // Cover and overlay are stretched to fill the FrameLayout, whose size the caller sets
        // beforehand.
        img_video.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view_video_overlay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ImageLoader.loadString(bean.getCover(), img_video);
        ll_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player receives the video address and cover through the videoPath and
                // coverPath extras.
                Intent intent = new Intent(context, ActivityAlivcPlayer.class);
                String videoUrl = bean.getVideo();
                String cover = bean.getCover();
                intent.putExtra("videoPath", videoUrl);
                intent.putExtra("coverPath", cover);
                context.startActivity(intent);
            }
        });
    }

    private static void bindLocation(final Context context, TextView tvLocation, final MCircleBean weibo) {
        tvLocation.setText(weibo.getAddress());
        // The map is clickable only when both coordinates are present; the address text is shown
        // either way.
        if (weibo.getLat() != null && weibo.getLng() != null) {
            tvLocation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Bundle bd = new Bundle();
                        // The coordinates are strings parsed on click; a parse failure is caught
                        // and the click does nothing.
                        bd.putDouble("latitude", Double.parseDouble(weibo.getLat()));
                        bd.putDouble("longitude", Double.parseDouble(weibo.getLng()));
                        bd.putString("address", weibo.getAddress());
                        ActivityStack.startActivity((Activity) context, ShowLocationActivity.class, bd);
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            // Clearing the listener stops a reused view from opening the previous post's location.
            tvLocation.setOnClickListener(null);
        }
    }

}
