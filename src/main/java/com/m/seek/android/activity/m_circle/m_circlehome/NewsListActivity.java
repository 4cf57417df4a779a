/*
 * Shows the latest feed notifications in a list. init calls loadFeeds, which requests them once.
 * parseFeeds reads the JSON list into NewFeedBean items, and showFeeds attaches the adapter and a
 * click handler that opens the detail screen for the item's feed id. A network error or malformed
 * JSON shows a toast and leaves the screen.
 */
package com.m.seek.android.activity.m_circle.m_circlehome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.m.seek.android.R;
import com.m.seek.android.activity.m_circle.m_circledetail.MCircleDetailActivity;
import com.m.seek.android.adapters.m_circle.NewFeedAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.mcircle.NewFeedBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListActivity extends BaseActivity {

    private ListView listView;
    /**
     * Filled by parseFeeds and handed as-is to the adapter in showFeeds.
     */
    private List<NewFeedBean> feedItems;
    private NewFeedAdapter adapter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_news_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The request runs once, when the activity is created; there is no refresh or paging.
        loadFeeds();
    }

    @Override
    protected void findViewByids() {
        ttvTitle.setTitle(getString(R.string.message));
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listView = (ListView) findViewById(R.id.news_list);
    }

    @Override
    protected void initListener() {

    }

    private void loadFeeds() {
        // A fresh list is created before each request, so a repeated call never appends to earlier
        // results.
        feedItems = new ArrayList<>();
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=latest");
        // The request is made with this activity as context and no parameters.
        HttpRequestUtil.requestWithContext(this, url, null, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String data, String json) {
                // The first argument is parsed as the JSON body. The second argument is passed
                // in as status and is not read.
                parseFeeds(data, json);
            }

            public void parseFeeds(String json, String status) {
                try {
                    JSONObject jModel = new JSONObject(json);
                    JSONArray jData = jModel.getJSONArray("list");
                    // An empty "list" array creates no adapter, so the ListView stays empty
                    // without a message.
                    if (jData.length() > 0 ) {
                        for (int i = 0; i < jData.length(); i++) {
                            JSONObject jsonObject = jData.getJSONObject(i);
                            NewFeedBean itemBean = new NewFeedBean();
                            itemBean.setType(jsonObject.optString("type"));
                            itemBean.setAddTime(jsonObject.optString("addTime"));
                            itemBean.setContent(jsonObject.optString("content"));
                            // "_user" and "_feed" are read with getJSONObject, so an item missing
                            // either one throws, and the whole screen closes through the catch
                            // below.
                            JSONObject jUser = jsonObject.getJSONObject("_user");
                            itemBean.setUid(jUser.optString("uid"));
                            itemBean.setUname(jUser.optString("uname"));
                            itemBean.setAvatar(jUser.optString("avatar_middle"));
                            JSONObject jFeed = jsonObject.getJSONObject("_feed");
                            itemBean.setFeed_type(jFeed.optString("type"));
                            itemBean.setFeed_id(jFeed.optString("feed_id"));
                            itemBean.setFeed_content(jFeed.optString("content"));
                            itemBean.setImage(jFeed.optString("image"));
                            feedItems.add(itemBean);
                        }
                        // The adapter is built only after every item has parsed; no items are
                        // shown until then.
                        showFeeds(feedItems);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any JSON error shows its message and closes the screen, even if some items
                    // had already been parsed.
                    ToastsUtils.show(e.getMessage());
                    onBackPressed();
                }
            }

            @Override
            public void onError(HttpError error) {
                // A failed request shows the error's display message and leaves the screen.
                ToastsUtils.show(error.getDisplayMessage());
                onBackPressed();
            }
        });
    }

    /**
     * The same list instance backs both the adapter and the click handler, so a position in the
     * ListView indexes the matching bean.
     */
    private void showFeeds(final List<NewFeedBean> feeds) {
        adapter = new NewFeedAdapter(this, feeds);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewsListActivity.this, MCircleDetailActivity.class);
                // The detail screen receives the notification's feed id under the "weibo_id" key.
                intent.putExtra("weibo_id", feeds.get(position).getFeed_id());
                NewsListActivity.this.startActivity(intent);
                Anim.in(NewsListActivity.this);
            }
        });
    }
}
