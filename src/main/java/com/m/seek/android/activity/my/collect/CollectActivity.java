/*
 * Shows the user's favorites (收藏) in a swipeable list and lets the user open, forward, delete or
 * send them. init reads the open mode and sender details. initListener wires the hint dialog,
 * swipe menu and item clicks, then creates the adapter and starts loadCollects. loadCollects keeps
 * requesting pages, passing back the returned tag, until the server reports finished; it then
 * assigns a row type to every buffered item and hands the list to the adapter. In mode 0 a tap
 * opens a viewer. In mode 1 a tap shows a preview dialog whose send button returns a message from
 * buildChatMessage through setResult. collectModels is shared by the adapter, the click handlers
 * and deleteCollect, so list positions index into it.
 */
package com.m.seek.android.activity.my.collect;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.m.seek.android.R;
import com.m.seek.android.activity.chat.forwardingfriend.ForwardingFriendAct;
import com.m.seek.android.activity.common.ShowLocationActivity;
import com.m.seek.android.activity.m_circle.m_circledetail.MCircleDetailActivity;
import com.m.seek.android.activity.mhuihao.mhuihaodetail.MHuiHaoWebViewAct;
import com.m.seek.android.adapters.my.CollectAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.chat.attach.FileMessageAttach;
import com.m.seek.android.model.chat.attach.ImageMessageAttach;
import com.m.seek.android.model.chat.attach.LocationMessageAttach;
import com.m.seek.android.model.chat.attach.MarticleMessageAttach;
import com.m.seek.android.model.chat.attach.VideoMessageAttach;
import com.m.seek.android.model.chat.send.ChatSendMessage;
import com.m.seek.android.model.chat.send.FileMessageSend;
import com.m.seek.android.model.chat.send.ImageMessageSend;
import com.m.seek.android.model.chat.send.LocationMessageSend;
import com.m.seek.android.model.chat.send.MarticleMessageSend;
import com.m.seek.android.model.chat.send.TextMessageSend;
import com.m.seek.android.model.chat.send.VideoMessageSend;
import com.m.seek.android.model.my.CollectModel;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.video.ActivityAlivcPlayer;
import com.m.seek.android.views.dialog.AlertDialogView;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.glide.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 收藏界面
 */
public class CollectActivity extends BaseActivity {

    /**
     * Paging cursor sent as "tag". It is empty for the first request and is replaced by the
     * server's tag after each unfinished page.
     */
    private String pageTag = "";
    /**
     * A single preview dialog reused across taps in mode 1, so its container visibilities persist
     * from one show to the next.
     */
    private AlertDialogView reportDialog;
    private AlertDialogView hintDialog;
    private SwipeMenuListView listView;
    private LinearLayout hintLayout;
    /**
     * Sent as "num" with every page request.
     */
    private int pageSize = 20;
    private CollectAdapter adapter;
    private List<CollectModel> collectModels;
    /**
     * Read from the "type" extra. The title and item-click code test against 0, while the
     * swipe-menu code tests against 1, so any other value takes the non-default title and tap
     * behaviour but the two-item swipe menu.
     */
    private int openMode = 0;   //0默认收藏进入  1,其他页面进入
    private ChatSendMessage mChatSendMessage = null;
    /**
     * Set only in mode 1. Shown as the header of the preview dialog, so both are null in mode 0.
     */
    private String senderName;
    private String senderHead;
    /**
     * Stamped on each model before it is saved locally, so stored rows carry the current user's
     * id.
     */
    private String myUid;       //当前登录用户的uid
    /**
     * Overwritten for every item inside the classification loop in loadCollects; the values mean
     * nothing outside that loop.
     */
    private String modelType;   //每条收藏消息的来源按类型
    private String childType;   //每条消息的子类型

    /**
     * Buffers the items of every page received so far. Nothing reaches collectModels or the screen
     * until the server reports the last page.
     */
    private List<CollectModel> loadedModels= new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_collect;
    }

    /**
     * Creates collectModels and both dialogs. initListener hands collectModels to the adapter and
     * its handlers show the dialogs, so this setup must already have happened when those run.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        openMode = getIntent().getIntExtra("type", 0);
        if (openMode == 1) {
            senderName = getIntent().getStringExtra("uname");
            senderHead = getIntent().getStringExtra("head");
        }
        // Concatenating with "" turns the uid into the string form stored on each model.
        myUid = SessionManager.getInstance().getUid() + "";
        collectModels = new ArrayList<>();
        reportDialog = new AlertDialogView(mActivity, R.layout.dialog_report_collect);
        hintDialog = new AlertDialogView(mActivity, R.layout.dialog_collect_hint);
    }

    /**
     * Fetches favorites recursively. Each response is appended to loadedModels; while finished is
     * not "1", the call repeats with the new tag. Once finished, every buffered item is classified
     * and pushed to the adapter. For example, if the server needs three responses, the first two
     * only append and advance pageTag, and the third processes the items of all three pages at
     * once, so the list stays empty until then.
     */
    private void loadCollects() {
        String url = AppConfig.apiUrl + "&app=feed&act=collection_list";
        HashMap<String, String> maps = new HashMap<>();
        maps.put("tag", pageTag);
        maps.put("num", pageSize + "");
        HttpRequestUtil.request(mActivity, url, maps, new JsonHttpCallBack<DataListBaseBean<CollectModel>>() {
            @Override
            public void onSuccess(DataListBaseBean<CollectModel> dataBean, String response) {
                // Items are buffered even for unfinished pages; they are only classified after the
                // final page arrives.
                loadedModels.addAll(dataBean.getList());
                String finished = dataBean.getFinished();
                // Compared as a string, so any value other than "1", including "0", triggers
                // another request.
                if (finished.equals("1")) {

                    for (int i = 0; i < loadedModels.size(); i++) {
                        CollectModel model = loadedModels.get(i);
                        // The uid is set before save so the persisted row records the owner.
                        model.setMyUid(myUid);
                        model.save();    //把获取的数据存进本地数据库
                        modelType = model.getType();
                        childType = model.getChild_type();
                        // The order of these tests matters. "feed" wins regardless of child type.
                        // A "message" is split by child type. The type "files" maps to simpleFile
                        // whatever its child is. For example, message/voice becomes simpleVoice,
                        // and both message/position and message/image become simpleImage. Any
                        // other combination, such as a message with an unlisted child, becomes
                        // "empty".
                        if (modelType.equals("feed")) {    //来自微博的收藏
                            model.setAdapterType("textAndImage");
                        } else if (modelType.equals("message") && childType.equals("position")) {//位置消息
                            model.setAdapterType("simpleImage");
                        } else if (modelType.equals("message") && childType.equals("image")) {   //图片消息
                            model.setAdapterType("simpleImage");
                        } else if (modelType.equals("message") && childType.equals("voice")) {   //语音消息
                            model.setAdapterType("simpleVoice");
                        } else if (modelType.equals("message") && childType.equals("video")) {   //视频消息
                            model.setAdapterType("simpleVideo");
                        } else if (modelType.equals("message") && childType.equals("text")) {    //文字消息
                            model.setAdapterType("simpleText");
                        } else if (modelType.equals("message") && childType.equals("files")) {   //文件消息
                            model.setAdapterType("simpleFile");
                        } else if (modelType.equals("files")) {                                  //文件消息
                            model.setAdapterType("simpleFile");
                        } else if (modelType.equals("message") && childType.equals("marticle")) {//m会好消息
                            model.setAdapterType("marticle");
                        } else {
                            model.setAdapterType("empty");
                        }
                        collectModels.add(model);
                    }
                    // The same list instance is given to the adapter, which is why later removals
                    // from collectModels followed by setData update the screen.
                    adapter.setData(collectModels);
                } else {
                    // The server's tag becomes the cursor for the next request, which is issued at
                    // once with no delay or limit on the number of pages.
                    pageTag = dataBean.getTag();
                    loadCollects();
                }
            }

            @Override
            public void onError(HttpError error) {
                // Only a toast is shown. Pages already buffered stay in loadedModels and no retry
                // is made.
                ToastsUtils.ShowToastString(mActivity, error.message);
            }
        });
    }

    @Override
    protected void findViewByids() {
        listView = (SwipeMenuListView) findViewById(R.id.recyvle_collect_list);
        hintLayout = (LinearLayout) findViewById(R.id.li_collect_hint);
    }

    @Override
    protected void initListener() {

        //说明和帮助界面
        hintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.show();
                ImageView closeImg = (ImageView) hintDialog.findViewById(R.id.im_close);
                TextView iKnowTv = (TextView) hintDialog.findViewById(R.id.tv_i_know);
                closeImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hintDialog.dismiss();
                    }
                });
                iKnowTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hintDialog.dismiss();
                    }
                });
            }
        });
        // Menus open only on a leftward swipe.
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);   //向左滑动

        // Mode 0 shows the plain favorites title; every other mode shows the "send favorite
        // content" title.
        if (openMode == 0) {
            ttvTitle.setTitle(getString(R.string.collect));
        } else {   //其他界面进入
            ttvTitle.setTitle(getString(R.string.send_collect_content));
        }

        //实例化SwipeMenuCreator对象
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                //菜单类型为3或6，或从其他页面进入时只显示删除
                if (menu.getViewType() == 3 || menu.getViewType() == 6 || openMode == 1) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            mActivity);
                    deleteItem.setBackground(new ColorDrawable(Color.parseColor("#f2f2f2")));
                    // Each item is 90dp wide, converted to pixels for the current screen.
                    deleteItem.setWidth(UnitSociax.dip2px(mActivity, 90));
                    deleteItem.setIcon(R.drawable.icon_collect_delete);
                    // add to menu
                    menu.addMenuItem(deleteItem);

                } else {        //增加举报
                    SwipeMenuItem checkReport = new SwipeMenuItem(
                            mActivity);
                    checkReport.setBackground(new ColorDrawable(Color.parseColor("#f2f2f2")));//设置背景
                    checkReport.setWidth(UnitSociax.dip2px(mActivity, 90));//设置宽度
                    checkReport.setIcon(R.drawable.icon_collect_report);//设置图标
                    //add to menu
                    menu.addMenuItem(checkReport);

                    // create "删除" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity);
                    deleteItem.setBackground(new ColorDrawable(Color.parseColor("#f2f2f2")));
                    deleteItem.setWidth(UnitSociax.dip2px(mActivity, 90));
                    deleteItem.setIcon(R.drawable.icon_collect_delete);
                    // add to menu
                    menu.addMenuItem(deleteItem);

                }

            }
        };
        // 为ListView设置MenuCreator
        listView.setMenuCreator(creator);
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //设置条目点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final CollectModel collectModel = collectModels.get(position);
                if (openMode == 0) {   //默认模式
                    // Tested first, so a "files" type, or a message whose child is "files", always
                    // opens the file reader with type 0 and the source id, before any other branch
                    // is tried.
                    if (collectModel.getType().equals("files") || collectModel.getChild_type().equals("files")) {
                        Intent intent = new Intent(mActivity, FileReadActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("collect_id", collectModel.getSource_id());
                        startActivity(intent);
                        Anim.in(mActivity);
                    } else if (collectModel.getType().equals("message") && collectModel.getChild_type().equals("marticle")) {  //跳转到m会好网页
                        // The attach JSON is bound by fastjson into the article attachment. Its
                        // url, title, id, id password and cover go to the web view as bundle
                        // strings.
                        MarticleMessageAttach mcircleMessageAttach = JSONObject.parseObject(collectModel.getAttach(), MarticleMessageAttach.class);
                        Bundle bundle = new Bundle();
                        //跳转至WebViewAct需要传递的参数
                        bundle.putString("url", mcircleMessageAttach.getWeb_url());
                        bundle.putString("title", mcircleMessageAttach.getMc_title());
                        bundle.putString("mc_id_pwd", mcircleMessageAttach.getMc_id_pwd());
                        bundle.putString("mc_id", mcircleMessageAttach.getMc_id());
                        bundle.putString("cover", mcircleMessageAttach.getCover());
                        //至WebViewAct
                        ActivityStack.startActivity(mActivity, MHuiHaoWebViewAct.class, bundle);

                    } else if (collectModel.getType().equals("feed")) {   //来自微博的收藏跳转到微博详情
                        // Feed favorites open the detail screen keyed by the source id as
                        // "weibo_id".
                        Intent intent = new Intent(mActivity, MCircleDetailActivity.class);
                        intent.putExtra("weibo_id", collectModel.getSource_id());
                        startActivity(intent);
                        Anim.in(mActivity);
                    } else if (collectModel.getType().equals("message") && collectModel.getChild_type().equals("position")) {
                        //显示位置
                        LocationMessageAttach locationMessageAttach = JSONObject.parseObject(collectModel.getAttach(), LocationMessageAttach.class);
                        Intent intent = new Intent(mActivity, ShowLocationActivity.class);
                        intent.putExtra("latitude", locationMessageAttach.getLatitude());
                        intent.putExtra("longitude", locationMessageAttach.getLongitude());
                        intent.putExtra("address", locationMessageAttach.getLocation());
                        intent.putExtra("collection_id",collectModel.getSource_id());
                        startActivity(intent);
                        Anim.in(mActivity);
                    } else if (collectModel.getType().equals("message") && collectModel.getChild_type().equals("video")) {   //视频消息
                        // The attach is read with org.json and its "cover" and "video" members are
                        // parsed separately. If the attach is not valid JSON, the tap does nothing
                        // apart from logging.
                        VideoMessageAttach.Cover cover = null;
                        VideoMessageAttach.Video video = null;
                        org.json.JSONObject videoObj = null;
                        try {
                            videoObj = new org.json.JSONObject(collectModel.getAttach());
                            cover = VideoMessageAttach.parseCoverJson(videoObj.optString("cover"));
                            video = VideoMessageAttach.parseVideoJson(videoObj.optString("video"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        Intent intent = new Intent(mActivity,ActivityAlivcPlayer.class);
                        // The player receives the video url, cover url and cover dimensions plus
                        // the source id.
                        intent.putExtra("videoPath",video.getUrl());
                        intent.putExtra("coverPath",cover.getUrl());
                        intent.putExtra("height",cover.getHeight());
                        intent.putExtra("width",cover.getWidth());
                        intent.putExtra("collect_id",collectModel.getSource_id());
                        startActivity(intent);
                        Anim.in(mActivity);
                    } else {
                        // Voice, text, image and every unmatched kind fall through to the generic
                        // detail screen, keyed by the source id.
                        Intent intent = new Intent(mActivity, CollectDetailAct.class);
                        intent.putExtra("collect_id", collectModel.getSource_id());
                        startActivity(intent);
                        Anim.in(mActivity);
                    }
                } else {   //其他界面的跳转
                    //如果收藏中有语音消息，则点击item时弹出
                    if (collectModel.getType().equals("message") && collectModel.getChild_type().equals("voice")) {
                        ToastsUtils.show(getString(R.string.message_not_report));
                    } else if (collectModel.getType().equals("feed")) {  //不能转发来自微博的收藏
                        ToastsUtils.show(getString(R.string.message_not_report));
                    } else if (collectModel.getType().isEmpty() || collectModel.getType().equals("empty")) {
                        ToastsUtils.show(getString(R.string.message_not_report));
                    } else {
                        //弹出举报对话框
                        reportDialog.show();
                        RelativeLayout containerLayout = (RelativeLayout) reportDialog.findViewById(R.id.rl_pop);//根布局
                        ImageView headImg = (ImageView) reportDialog.findViewById(R.id.im_head);//头像
                        TextView nameTv = (TextView) reportDialog.findViewById(R.id.tv_uname);//姓名
                        TextView cancelTv = (TextView) reportDialog.findViewById(R.id.tv_cancel);//取消文字
                        TextView okTv = (TextView) reportDialog.findViewById(R.id.tv_ok);//发送文字
                        LinearLayout fileParentLayout = (LinearLayout) reportDialog.findViewById(R.id.li_file);//文件类型布局
                        ImageView fileImg = (ImageView) reportDialog.findViewById(R.id.im_file);//类型图标
                        TextView fileNameTv = (TextView) reportDialog.findViewById(R.id.tv_file_name);//文件名
                        LinearLayout imageParentLayout = (LinearLayout) reportDialog.findViewById(R.id.li_image);//图片类型布局
                        ImageView showImg = (ImageView) reportDialog.findViewById(R.id.im_pic);//展现的图片
                        LinearLayout videoParentLayout = (LinearLayout) reportDialog.findViewById(R.id.li_video);//视频类型布局
                        FrameLayout videoLayout = (FrameLayout) reportDialog.findViewById(R.id.fr_video);//视频播放缓冲画面
                        ImageView videoImg = (ImageView) reportDialog.findViewById(R.id.im_video);//用于播放的图片
                        LinearLayout mcircleParentLayout = (LinearLayout) reportDialog.findViewById(R.id.li_mcricle);//M汇豪期刊
                        ImageView mcirclePicImg = (ImageView) reportDialog.findViewById(R.id.im_m_pic);//期刊图片
                        TextView mcircleTitleTv = (TextView) reportDialog.findViewById(R.id.tv_m_content);//期刊文章标题
                        TextView contentTv = (TextView) reportDialog.findViewById(R.id.tv_text);//文本类型文字

                        // The header uses the sender avatar (rounded, radius 10) and name from the
                        // launching intent.
                        ImageLoader.loadStringRounded(senderHead,headImg,10);
                        nameTv.setText(senderName);
                        if (collectModel.getType().equals("files") || collectModel.getChild_type().equals("files")) {
                            fileParentLayout.setVisibility(View.VISIBLE);
                            imageParentLayout.setVisibility(View.GONE);
                            videoParentLayout.setVisibility(View.GONE);
                            mcircleParentLayout.setVisibility(View.GONE);
                            contentTv.setVisibility(View.GONE);
                            FileMessageAttach fileMessageAttach = JSONObject.parseObject(collectModel.getAttach(), FileMessageAttach.class);
                            // Only ppt, word, pdf and excel set an icon; other file types leave
                            // the image view as it was.
                            if (fileMessageAttach.getFile_type().equals("ppt")) {
                                fileImg.setImageResource(R.drawable.icon_file_ppt);
                            } else if (fileMessageAttach.getFile_type().equals("word")) {
                                fileImg.setImageResource(R.drawable.icon_file_word);
                            } else if (fileMessageAttach.getFile_type().equals("pdf")) {
                                fileImg.setImageResource(R.drawable.icon_file_pdf);
                            } else if (fileMessageAttach.getFile_type().equals("excel")) {
                                fileImg.setImageResource(R.drawable.icon_file_excel);
                            }
                            fileNameTv.setText(fileMessageAttach.getFile_name());
                        } else if (collectModel.getType().equals("message") && collectModel.getChild_type().equals("position")) {
                            fileParentLayout.setVisibility(View.GONE);
                            imageParentLayout.setVisibility(View.GONE);
                            videoParentLayout.setVisibility(View.GONE);
                            mcircleParentLayout.setVisibility(View.GONE);
                            contentTv.setVisibility(View.VISIBLE);
                            // A position is previewed as plain text: the bracketed position label
                            // followed by the item content.
                            contentTv.setText(getString(R.string.position_brackets) + collectModel.getContent());
                        } else if (collectModel.getType().equals("message") && collectModel.getChild_type().equals("marticle")) {
                            fileParentLayout.setVisibility(View.GONE);
                            imageParentLayout.setVisibility(View.GONE);
                            videoParentLayout.setVisibility(View.GONE);
                            mcircleParentLayout.setVisibility(View.VISIBLE);
                            contentTv.setVisibility(View.GONE);
                            MarticleMessageAttach mcircleMessageAttach = JSONObject.parseObject(collectModel.getAttach(), MarticleMessageAttach.class);
                            ImageLoader.loadString(mcircleMessageAttach.getCover(), mcirclePicImg);
                            mcircleTitleTv.setText(mcircleMessageAttach.getMc_title());
                        } else if (collectModel.getType().equals("message") && collectModel.getChild_type().equals("video")) {
                            //视频消息
                            fileParentLayout.setVisibility(View.GONE);
                            imageParentLayout.setVisibility(View.GONE);
                            videoParentLayout.setVisibility(View.VISIBLE);
                            mcircleParentLayout.setVisibility(View.GONE);
                            contentTv.setVisibility(View.GONE);
                            VideoMessageAttach.Cover cover = null;
                            VideoMessageAttach.Video video = null;
                            org.json.JSONObject videoObj = null;
                            // A parse failure here closes the dialog, shows the toast and returns
                            // before the send button is wired, so nothing can be sent for this
                            // tap.
                            try {
                                videoObj = new org.json.JSONObject(collectModel.getAttach());
                                cover = VideoMessageAttach.parseCoverJson(videoObj.optString("cover"));
                                video = VideoMessageAttach.parseVideoJson(videoObj.optString("video"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                reportDialog.dismiss();
                                ToastsUtils.show(getString(R.string.message_not_report));
                                return;
                            }

                            // Only the cover image is previewed; the video itself is not loaded.
                            ImageLoader.loadString(cover.getUrl(),videoImg);
                        } else if (collectModel.getChild_type().equals("text")) {
                            fileParentLayout.setVisibility(View.GONE);
                            imageParentLayout.setVisibility(View.GONE);
                            videoParentLayout.setVisibility(View.GONE);
                            mcircleParentLayout.setVisibility(View.GONE);
                            contentTv.setVisibility(View.VISIBLE);
                            contentTv.setText(collectModel.getContent());
                        } else if (collectModel.getChild_type().equals("image")) {
                            fileParentLayout.setVisibility(View.GONE);
                            imageParentLayout.setVisibility(View.VISIBLE);
                            videoParentLayout.setVisibility(View.GONE);
                            mcircleParentLayout.setVisibility(View.GONE);
                            contentTv.setVisibility(View.GONE);
                            ImageMessageAttach ima = null;
                            try {
                                ima = ImageMessageAttach.parseJson(collectModel.getAttach());
                                int imgWidth = ima.getWidth();
                                int imgHeight = ima.getHeight();

                                // Zero dimensions become 300, which prevents division by zero in
                                // the ratio and scale arithmetic below.
                                if(imgHeight == 0){
                                    imgHeight = 300;
                                }
                                if(imgWidth == 0){
                                    imgWidth = 300;
                                }

                                // The preview is bounded between 50dp and one third of the window
                                // width on each side.
                                int contentImageMinWithAndHeight = UnitSociax.dip2px(mActivity, 50);
                                int contentImageMaxWithAndHeight = UnitSociax.getWindowWidth(mActivity) / 3;
                                float scaleX = 0, scaleY = 0;
                                // This uses integer division, so the ratio is below 1 only for
                                // taller-than-wide images. With a max of 360: 600x900 gives
                                // 600/900 = 0, so scaleX = 600*360/900 = 240 and scaleY = 360. A
                                // 900x600 image gives scaleY = 240 and scaleX = 360. Square images
                                // take the else branch with both sides at 360. The products are
                                // int, so fractions are dropped before the float assignment.
                                if ((imgWidth / imgHeight) < 1) {
                                    scaleX = imgWidth * contentImageMaxWithAndHeight / imgHeight;
                                    scaleY = contentImageMaxWithAndHeight;
                                } else {
                                    scaleY = imgHeight * contentImageMaxWithAndHeight / imgWidth;
                                    scaleX = contentImageMaxWithAndHeight;
                                }
                                // The longer side already equals the max, so in practice only the
                                // shorter side needs the minimum clamp. For example, 100x2000
                                // gives scaleX = 100*360/2000 = 18, which is raised to the 50dp
                                // minimum.
                                if (scaleX > contentImageMaxWithAndHeight)
                                    scaleX = contentImageMaxWithAndHeight;
                                if (scaleY > contentImageMaxWithAndHeight)
                                    scaleY = contentImageMaxWithAndHeight;

                                if (scaleY < contentImageMinWithAndHeight)
                                    scaleY = contentImageMinWithAndHeight;

                                if (scaleX < contentImageMinWithAndHeight)
                                    scaleX = contentImageMinWithAndHeight;
                                // The attachment holds a path that is appended to the media base
                                // url.
                                String redirectUrl = AppConfig.mediaUrl + ima.getUrl();

                                ImageLoader.loadString(redirectUrl, showImg);

                                showImg.setLayoutParams(new LinearLayout.LayoutParams((int) scaleX, (int) scaleY));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        //点击发送按钮
                        okTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChatSendMessage messageSend = buildChatMessage(collectModel);
                                if (messageSend != null) {
                                    Intent intent = new Intent();
                                    intent.putExtra("ChatSendMessage", messageSend);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    Anim.exit(mActivity);
                                } else {
                                    reportDialog.dismiss();
                                    ToastsUtils.show(getString(R.string.message_not_report));
                                }
                            }
                        });

                        //点击取消按钮
                        cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reportDialog.dismiss();
                            }
                        });

                        //举报对话框根布局设置点击事件
                        containerLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reportDialog.dismiss();
                            }
                        });
                    }
                }
            }
        });

        /**
         * 菜单点击事件
         */
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // 只有删除菜单时直接删除
                        if (menu.getViewType() == 3 || menu.getViewType() == 6 || openMode == 1) {
                            deleteCollect(position);
                        } else {   // 转发给好友
                            // Forwarding opens the friend picker with type "message" and whatever
                            // buildChatMessage produces for this item; feed items are refused with
                            // a toast first.
                            CollectModel collectModel = collectModels.get(position);
                            if (collectModel.getType().equals("feed")) {    //不能转发来自微博的收藏
                                ToastsUtils.show(getString(R.string.message_not_report));
                            }else{
                                Intent intent = new Intent(mActivity,ForwardingFriendAct.class);
                                intent.putExtra("type","message");
                                intent.putExtra("chatSendMessage",buildChatMessage(collectModel));
                                startActivity(intent);
                                Anim.in(mActivity);
                            }
                        }
                        break;
                    case 1:
                        // Index 1 only exists in two-item menus, where it is delete.
                        deleteCollect(position);
                        break;
                    case 2:
                        break;
                }
                return false;
            }
        });

        adapter = new CollectAdapter(mActivity, collectModels);
        listView.setAdapter(adapter);
        loadCollects();
    }

    /**
     * 由收藏类型生成聊天类型
     */
    private ChatSendMessage buildChatMessage(CollectModel collectModel) {
        ChatSendMessage messageSend = null;
        ImageMessageAttach ima = null;
        VideoMessageAttach vma = null;
        VideoMessageAttach.Cover cover = null;
        VideoMessageAttach.Video video = null;
        org.json.JSONObject videoObj = null;
        if (collectModel.getType().equals("files") || collectModel.getChild_type().equals("files")) {
            //文件消息
            FileMessageAttach fma = JSONObject.parseObject(collectModel.getAttach(), FileMessageAttach.class);
            FileMessageSend fileMessageSend = new FileMessageSend(fma);
            fileMessageSend.setMessage_type("files");
            fileMessageSend.setPackidValue();
            messageSend = fileMessageSend;
        } else if (collectModel.getType().equals("feed")) {
            //微博消息

        } else if (collectModel.getType().equals("message") && collectModel.getChild_type().equals("position")) {
            //生成位置消息
            LocationMessageAttach locationMessageAttach = JSONObject.parseObject(collectModel.getAttach(), LocationMessageAttach.class);
            LocationMessageSend locationMessageSend = new LocationMessageSend(locationMessageAttach);
            locationMessageSend.setMessage_type("position");
            locationMessageSend.setPackidValue();
            messageSend = locationMessageSend;
        } else if (collectModel.getType().equals("message") && collectModel.getChild_type().equals("marticle")) {
            //M汇豪消息
            MarticleMessageAttach mcircleMessageAttach = JSONObject.parseObject(collectModel.getAttach(), MarticleMessageAttach.class);
            MarticleMessageSend mcircleMessageSend = new MarticleMessageSend(mcircleMessageAttach);
            mcircleMessageSend.setMessage_type("marticle");
            mcircleMessageSend.setPackidValue();
            messageSend = mcircleMessageSend;
        } else if (collectModel.getType().equals("message") && collectModel.getChild_type().equals("video")) {
            //视频消息
            try {
                // Parse errors are only logged. The attachment is then built from whichever of
                // cover and video were parsed before the failure, and both start as null.
                videoObj = new org.json.JSONObject(collectModel.getAttach());
                cover = VideoMessageAttach.parseCoverJson(videoObj.optString("cover"));
                video = VideoMessageAttach.parseVideoJson(videoObj.optString("video"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            vma = new VideoMessageAttach();
            vma.setCover(cover);
            vma.setVideo(video);
            VideoMessageSend videoMessageSend = new VideoMessageSend(vma);
            messageSend = videoMessageSend;
            videoMessageSend.setMessage_type("video");
            videoMessageSend.setPackidValue();
        } else if (collectModel.getType().equals("message") && collectModel.getChild_type().equals("text")) {
            //文字消息
            String content = collectModel.getContent();
            // Text messages carry only the item content; no attachment is parsed.
            TextMessageSend textMessageEntity = new TextMessageSend(content);
            messageSend = textMessageEntity;
            textMessageEntity.setMessage_type("text");
            textMessageEntity.setPackidValue();
        } else if (collectModel.getType().equals("message") && collectModel.getChild_type().equals("image")) {
            //图片消息
            try {
                // As with video, a parse error is only logged and construction of the image
                // message continues with the ima value at that point.
                ima = ImageMessageAttach.parseJson(collectModel.getAttach());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ImageMessageSend imageMessageSend = new ImageMessageSend(ima);
            imageMessageSend.setMessage_type("image");
            imageMessageSend.setPackidValue();
            messageSend = imageMessageSend;
        }
        return messageSend;
    }

    /**
     * 删除收藏
     */
    private void deleteCollect(final int position) {
        // The model is read now, and the removal in onSuccess removes this same model after the
        // request returns.
        final CollectModel collectModel = collectModels.get(position);
        // The delete request identifies the favorite by its source id and its source table name,
        // sent as "source_id" and "stable".
        String url = AppConfig.apiUrl + "&app=feed&act=del_fav";
        HashMap<String, String> maps = new HashMap<>();
        maps.put("source_id", collectModel.getSource_id());
        maps.put("stable", collectModel.getSource_table_name());
        HttpRequestUtil.request(mActivity, url, maps, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String Data, String response) {
                try {
                    // The raw response is parsed instead of the typed argument. Its "msg" is
                    // toasted whatever the outcome, and the item is removed from the list only
                    // when "code" is 0.
                    org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                    ToastsUtils.ShowToastString(mActivity, jsonObject.optString("msg"));
                    if (jsonObject.optInt("code") == 0) {
                        collectModels.remove(collectModel);
                        // Removal is by object, so if the list shifted while the request was in
                        // flight, the right row still disappears; setData then refreshes the list.
                        adapter.setData(collectModels);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpError error) {
                // Failures are only logged. The user sees nothing and the item stays in the list.
                Log.e("WeiboFragmeBinder", error.message);
            }
        });
    }


}
