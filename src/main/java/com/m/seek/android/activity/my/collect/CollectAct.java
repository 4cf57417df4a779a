/*
 * Shows the current user's collected items in one RecyclerView list whose row layout depends on
 * the kind of content. initListener builds the adapter and the empty Items list, then calls
 * loadCollects. That method requests pages of collections and follows the server's tag cursor
 * until a page reports it is finished; only then does it turn every accumulated CollectModel into
 * a Weibo row. Each model is also stamped with the user id and saved locally, which is where the
 * detail screen later looks it up by id and user. The Linker picks one of five binders for each
 * row from the type of its content.
 */
package com.m.seek.android.activity.my.collect;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.listener.OnLoadMoreListener;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.chat.attach.ImageMessageAttach;
import com.m.seek.android.model.chat.attach.LocationMessageAttach;
import com.m.seek.android.model.chat.attach.VideoMessageAttach;
import com.m.seek.android.model.chat.attach.VoiceMessageAttach;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.my.CollectModel;
import com.m.seek.android.model.my.collect.SimpleImage;
import com.m.seek.android.model.my.collect.SimpleImageViewBinder;
import com.m.seek.android.model.my.collect.SimpleText;
import com.m.seek.android.model.my.collect.SimpleTextAndImage;
import com.m.seek.android.model.my.collect.SimpleTextAndImageViewBinder;
import com.m.seek.android.model.my.collect.SimpleTextViewBinder;
import com.m.seek.android.model.my.collect.SimpleVideo;
import com.m.seek.android.model.my.collect.SimpleVideoViewBinder;
import com.m.seek.android.model.my.collect.SimpleVoice;
import com.m.seek.android.model.my.collect.SimpleVoiceViewBinder;
import com.m.seek.android.model.my.collect.User;
import com.m.seek.android.model.my.collect.Weibo;
import com.m.seek.android.utils.TimeHelper;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.Linker;
import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectAct extends BaseActivity{
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Row list handed to the adapter; it is created in initListener before the first loadCollects
     * call, because the success callback appends to it.
     */
    private Items items;
    private String from;
    /**
     * The fields from here to timeText are scratch values overwritten for each model in the loop
     * of loadCollects; afterwards they keep only the values of the last model processed.
     */
    private User user;
    private String content;
    private SimpleText simpleText;
    private SimpleImage simpleImage;
    private SimpleVoice simpleVoice;
    private SimpleTextAndImage simpleTextAndImage;
    private SimpleVideo simpleVideo;
    private String type;
    private String childType;
    private int sourceId;
    private String sourceTableName;
    private String coverUrl;
    private String timeText;
    private String myUid;
    /**
     * Every model received so far, across all pages; it is never cleared, and the loop in
     * loadCollects walks the whole list each time a load finishes.
     */
    private List<CollectModel> collectList;
    /**
     * Paging cursor sent as the tag parameter; it starts empty for the first page and is replaced
     * by the tag each unfinished page returns.
     */
    private String tag = "";
    /**
     * Sent on every request as the num parameter, as a decimal string such as 20.
     */
    private int pageSize = 20;
    private boolean hasMore = false;
    private boolean autoRefresh = true;
    private boolean loadEnabled = true;

    @Override
    public int getContentViewId() {
        return R.layout.act_collect;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Kept as a string so it can be stamped onto each saved CollectModel with setMyUid.
        myUid = String.valueOf(SessionManager.getInstance().getUid());
        collectList = new ArrayList<CollectModel>();
    }

    /**
     * Fetches one page, then either recurses for the next page or, once the server says finished,
     * builds rows from all collected models. For example, pages of 20, 20 and 5 models flagged
     * finished 0, 0 and 1 cause three requests, then one pass over 45 models that adds up to 45
     * rows to items.
     */
    private void loadCollects() {
        String apiUrl = AppConfig.apiUrl + "&app=feed&act=collection_list";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tag", tag);
        params.put("num", pageSize + "");
        HttpRequestUtil.request(mActivity,
                apiUrl, params, new com.m.seek.android.framework.callback.RequestCallback() {

                    @Override
                    public void onSuccess(Object result, String desc) {
                        // The request helper delivers the parsed page here; this cast is
                        // unchecked, so the element type is not verified at runtime.
                        DataListBaseBean<CollectModel> page = (DataListBaseBean<CollectModel>) result;
                        List<CollectModel> list = page.getList();
                        collectList.addAll(list);

                        // Only the exact string 1 ends paging; any other value, including 0, sends
                        // the next request with the returned tag.
                        if (page.getFinished().equals("1")) {
                            for (int i=0;i<collectList.size();i++){
                                CollectModel collectModel = collectList.get(i);
                                // Saving with the user id lets CollectDetailAct find this entry
                                // later through CollectModel.query with the collect id and uid.
                                collectModel.setMyUid(myUid);
                                collectModel.save();
                                from = collectModel.getFrom();
                                user = new User(collectModel.getUname(),collectModel.getAvatar());

                                content = collectModel.getContent();
                                type = collectModel.getType();
                                childType = collectModel.getChild_type();
                                sourceId = Integer.parseInt(collectModel.getSource_id());
                                sourceTableName = collectModel.getSource_table_name();


                                // up_time is in seconds and TimeHelper takes milliseconds, so
                                // 1500000000 becomes 1500000000000; an unparsable value gives an
                                // empty time label instead of failing the row.
                                try {
                                    long timestampNum = Long
                                            .parseLong(collectModel.getUp_time()) * 1000;
                                    timeText = TimeHelper.friendlyTime(mActivity, timestampNum);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    timeText = "";
                                }

                                // The pair of type and child_type decides which content object the
                                // row wraps, and so which binder draws it; a pair not matched
                                // below adds no row, though the model was already saved.
                                if (type.equals("feed")){
                                    JSONObject jsJSONObject = null;
                                    try {
                                        // For feed entries the cover field of the attach JSON is
                                        // the image, read with optString so a missing key gives an
                                        // empty string; an unparsable attach also falls back to an
                                        // empty cover.
                                        jsJSONObject = new JSONObject(collectModel.getAttach());
                                        if (jsJSONObject!=null){
                                            coverUrl = jsJSONObject.optString("cover");

                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        coverUrl = "";
                                    }
                                    simpleTextAndImage = new SimpleTextAndImage(coverUrl,content,from,childType);
                                    items.add(new Weibo(user, simpleTextAndImage,timeText,sourceTableName,sourceId,type,childType));

                                }else if (type.equals("message") && childType.equals("position")){
                                    LocationMessageAttach locationMessageAttach = com.alibaba.fastjson.JSONObject.parseObject(collectModel.getAttach(), LocationMessageAttach.class);
                                    try {
                                        // A position attach keeps its cover as a nested JSON
                                        // string, so it is parsed a second time; the relative url
                                        // is prefixed with AppConfig.mediaUrl, and a missing
                                        // image-width or image-height reads as 0. If this inner
                                        // parse fails, no row is added.
                                        JSONObject jsJSONObject = new JSONObject(locationMessageAttach.getCover());
                                        coverUrl = AppConfig.mediaUrl+jsJSONObject.optString("url");

                                        simpleImage = new SimpleImage(coverUrl,jsJSONObject.optInt("image-width"),jsJSONObject.optInt("image-height"));
                                        items.add(new Weibo(user,simpleImage,timeText,sourceTableName,sourceId,type,childType));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }else if (type.equals("message") && childType.equals("image")){
                                    ImageMessageAttach imageMessageAttach = null;
                                    try {
                                        imageMessageAttach = ImageMessageAttach.parseJson(collectModel.getAttach());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // continue skips just this model, so one malformed attach
                                        // does not stop the rest of the list from being built.
                                        continue;
                                    }
                                    coverUrl = imageMessageAttach.getUrl();

                                    simpleImage = new SimpleImage(coverUrl,imageMessageAttach.getWidth(),imageMessageAttach.getHeight());
                                    items.add(new Weibo(user, simpleImage,timeText,sourceTableName,sourceId,type,childType));

                                }else if (type.equals("message") && childType.equals("voice")){
                                    VoiceMessageAttach voiceMessageAttach = null;
                                    try {
                                        voiceMessageAttach = VoiceMessageAttach.parseJson(collectModel.getAttach());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        continue;
                                    }

                                    // The length gets a trailing double quote as its unit mark, so
                                    // a length of 12 displays as 12".
                                    simpleVoice = new SimpleVoice(voiceMessageAttach.getLength()+"\"");
                                    items.add(new Weibo(user,simpleVoice,timeText,sourceTableName,sourceId,type,childType));
                                }else if (type.equals("message") && childType.equals("video")){
                                    try {
                                        // A video attach carries separate cover and video JSON
                                        // strings; the row takes the playable url from video and
                                        // the thumbnail url and size from cover.
                                        JSONObject json = new JSONObject(collectModel.getAttach());
                                        VideoMessageAttach.Cover cover = VideoMessageAttach.parseCoverJson(json.optString("cover"));
                                        VideoMessageAttach.Video video = VideoMessageAttach.parseVideoJson(json.optString("video"));
                                        simpleVideo=new SimpleVideo(video.getUrl(),cover.getUrl(),cover.getWidth(),cover.getHeight());
                                        items.add(new Weibo(user,simpleVideo,timeText,sourceTableName,sourceId,type,childType));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }else if (type.equals("message") && childType.equals("text")){
                                    simpleText=new SimpleText(content);
                                    items.add(new Weibo(user,simpleText,timeText,sourceTableName,sourceId,type,childType));
                                }

                            }
                            // Setting the same items instance again and notifying redraws the
                            // whole list once all pages are processed.
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                        } else {
                            // The server's cursor is stored before recursing so the next request
                            // asks for the following page.
                            tag = page.getTag();
                            loadCollects();
                        }
                    }

                    @Override
                    public void onError(HttpError httpError) {
                        // On failure paging stops here and this load adds no rows; models from
                        // earlier pages stay in collectList.
                        ToastsUtils.ShowToastString(mActivity, httpError.message);
                    }
                });
    }

    @Override
    protected void findViewByids() {
        recyclerView = (RecyclerView) findViewById(R.id.recyvle_collect_list);
    }

    @Override
    protected void initListener() {
        ttvTitle.setTitle(getString(R.string.collect));
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.line_divider);
        recyclerView.addItemDecoration(new LineDividerDecoration(this, drawable, 2));
        // Reaching the end of the list asks for more only while hasMore is true; otherwise the
        // callback does nothing.
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMore)
                    loadMore();
            }
        });


        adapter = new MultiTypeAdapter();
        // One Weibo class maps to five binders; the Linker returns an index into this list, so the
        // binder order here must match the positions it returns.
        adapter.register(Weibo.class)
                .to(
                        new SimpleTextViewBinder(),
                        new SimpleImageViewBinder(),
                        new SimpleTextAndImageViewBinder(),
                        new SimpleVoiceViewBinder(),
                        new SimpleVideoViewBinder()
                )
                .withLinker(new Linker<Weibo>() {
                    @Override
                    public int index(@NonNull Weibo weibo) {


                        // Defaults to 0, the text binder, so SimpleText and any content type not
                        // listed below both render as text.
                        int position = 0;
                        if (!(weibo.content instanceof SimpleText)) {
                            if (weibo.content instanceof SimpleImage) {
                                position = 1;
                            } else if (weibo.content instanceof SimpleTextAndImage) {
                                position = 2;
                            } else if (weibo.content instanceof SimpleVoice) {
                                position = 3;
                            } else if (weibo.content instanceof SimpleVideo) {
                                position = 4;
                            }
                        }
                        return position;
                    }
                });
        recyclerView.setAdapter(adapter);


        items = new Items();

        String oldTimeStatmp = AppCacheBean.getString("get_collect_time_stamp"+myUid);
        if (TextUtils.isEmpty(oldTimeStatmp)) {

        } else {
        }
        // loadCollects returns before the reply arrives, so these two lines bind the still-empty
        // list; the success callback fills it and notifies the adapter later.
        loadCollects();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

    }

    private void loadMore() {
        // Does nothing until at least one row exists; otherwise it repeats loadCollects with
        // whatever tag the previous paging left, and the rows it builds are appended to items.
        if (items != null && items.size() > 0) {
            Weibo m = (Weibo) items.get( items.size() - 1);
            loadCollects();
        }
    }
}
