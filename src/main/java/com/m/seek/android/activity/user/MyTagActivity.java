/*
 * Lets the user choose up to five profile tags. On start it shows the tags cached in the stored
 * self user (message 209) and fetches the tag categories from the server (message 120), building
 * one titled grid per category. Network results reach the views only through the handler, which
 * runs on the main thread. Each tap that adds or removes a tag changes the selected list and
 * rewrites it as a comma-terminated id list in the "tag_cloud_mine" preferences. Confirm reads
 * that list back and uploads it, and a code 0 reply (message 210) saves the tags into the user,
 * broadcasts it and returns it as the result.
 */
package com.m.seek.android.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.adapters.login.MyTagAdapter;
import com.m.seek.android.adapters.login.TagListAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.login.TagBean;
import com.m.seek.android.model.user.TagChild;
import com.m.seek.android.model.user.UserHomeInfoBean;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.helper.UserSetInfoHelper;
import com.m.seek.android.views.GridViewMyTag;
import com.m.seek.android.views.contactsview.LoadingView;
import com.m.seek.android.views.dialog.SmallDialog;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the tap listener for the tag adapters and as the item-click listener for the
 * selected-tag grid and for every category grid; onItemClick tells them apart by the parent view
 * id.
 */
public class MyTagActivity extends BaseActivity implements
                                               TagListAdapter.onItemTagClickListener,
                                               AdapterView.OnItemClickListener
{

    private GridViewMyTag tagGrid;
    private LoadingView loadingView;
    private ScrollView scrollView;
    private LinearLayout tagContainer;

    private ExecutorService executor;

    /**
     * Most tags that can be selected; onTitleClick checks it.
     */
    private final int maxTags = 5;
    /**
     * Progress dialog for the tag upload; it is shown only if not already showing, and the
     * success, error and bad-reply paths each dismiss it.
     */
    private SmallDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initViews creates the dialog and starts both loads, and the confirm listener attached by
        // initListener relies on that dialog existing.
        initViews();
        initListener();

    }

    @Override
    public int getContentViewId()
    {
        return R.layout.activity_tag_select;
    }

    @Override
    protected void init(Bundle savedInstanceState)
    {
        setMiddleTitle(getString(R.string.choose_tag));
        // This right-hand text can later switch to "retry" in handler case 209 and back to
        // "confirm" when a non-empty list arrives.
        ttvTitle.setToolbarRightText(getString(R.string.confirm));
    }

    @Override
    protected void findViewByids()
    {

    }

    private void initViews()
    {
        tagGrid = (GridViewMyTag) findViewById(R.id.gv_my_tag);
        emptyView = (TextView) findViewById(R.id.tv_no_tags);
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        tagContainer = (LinearLayout) findViewById(R.id.tag_person);
        scrollView = (ScrollView) findViewById(R.id.sc_tags);
        // A null user means showCachedTags sends nothing, selectedTags stays null, and confirm
        // then acts as a retry.
        user = UserHomeInfoBean.getSelfUserInfo();

        tagGrid.setOnItemClickListener(this);

        executor = Executors.newSingleThreadExecutor();
        dialog = new SmallDialog(this, getString(R.string.please_wait));

        // The loading view covers the scroll view until a handler case (120 or 209) hides it,
        // whichever finishes first.
        loadingView.show(scrollView);
        showCachedTags();
        loadTagsFromServer();
    }

    @Override
    public void initListener()
    {
        ttvTitle.setIvToolbarBackClickListener(backClickListener());
        ttvTitle.setToolbarRightClickListener(confirmClickListener());
    }

    /**
     * onItemClick ignores taps while this is true; handler cases 120, 210 and 211 reset it to
     * false.
     */
    private boolean loading = false;
    UserHomeInfoBean user;

    /**
     * The user goes in the extra as a Serializable, so receivers of the "update_user_home_tag"
     * action get their own deserialized copy.
     */
    public void broadcastUserUpdate(UserHomeInfoBean user)
    {
        Intent intent = new Intent("update_user_home_tag");
        intent.putExtra("user", user);
        sendBroadcast(intent);
    }

    /**
     * The confirm listener reloads categories only while this is null; handler case 120 works on a
     * local list of the same name, not on this field.
     */
    private List<TagBean> tagBeans = null;
    /**
     * Null means the user's tags have not been loaded. onTitleClick and onItemClick refuse edits
     * while it is null, and confirm treats null as a request to reload.
     */
    private List<TagChild> selectedTags = null;
    /**
     * Built in case 209 over selectedTags itself, so changing that list and calling
     * notifyDataSetChanged is enough to redraw the grid.
     */
    private MyTagAdapter adapter = null;
    private TextView emptyView = null;

    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity (the main
     * thread), so HTTP callbacks post here instead of touching views directly.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // tag categories loaded from the server
                case 120:
                    List<TagBean> tagBeans = (List<TagBean>) msg.obj;
                    // The error callback sends no obj, so a failed request and an empty category
                    // list both end in this toast.
                    if (tagBeans == null || tagBeans.size() == 0)
                    {
                        Toast.makeText(MyTagActivity.this, "读取错误", Toast.LENGTH_SHORT).show();
                    } else
                    {
                        // Clearing first makes a repeated load replace the category blocks instead
                        // of appending duplicates.
                        tagContainer.removeAllViews();

                        LayoutInflater layoutInflater = getLayoutInflater();
                        for (int i = 0; i < tagBeans.size(); i++)
                        {
                            View view = layoutInflater.inflate(R.layout.item_tag_grid, null);
                            TextView textView_tagtitle = (TextView) view.findViewById(R.id.textView_tagtitle);
                            GridView gridView_tag = (GridView) view.findViewById(R.id.gridView_tag);
                            gridView_tag.setOnItemClickListener(MyTagActivity.this);
                            // Each category gets its own adapter, but all of them report taps back
                            // to this activity through onTitleClick.
                            TagListAdapter tagAdapter = new TagListAdapter(layoutInflater);
                            tagAdapter.setListener(MyTagActivity.this);
                            TagBean bean = tagBeans.get(i);
                            textView_tagtitle.setText(bean.getTitle());
                            List<TagChild> child = bean.getChild();
                            // A category whose child list is null keeps its title but gets no
                            // adapter, so its grid shows nothing.
                            if (child != null)
                            {
                                tagAdapter.bindData(child);
                                gridView_tag.setAdapter(tagAdapter);
                                tagAdapter.notifyDataSetChanged();
                            }
                            tagContainer.addView(view, i);
                        }
                    }

                    // Runs for both success and failure, so the loading view never stays up after
                    // the category request returns.
                    loadingView.hide(scrollView);
                    loading = false;
                    break;
                // the user's own tags
                case 209:
                    selectedTags = (List<TagChild>) msg.obj;

                    // A null list changes the confirm text to "retry". Pressing it then re-runs
                    // the loads, because the confirm listener checks for null.
                    if (selectedTags == null)
                    {
                        if (ttvTitle != null)
                        {
                            ttvTitle.setToolbarRightText(getString(R.string.retry));
                        }
                    } else if (selectedTags.size() == 0)
                    {
                        emptyView.setVisibility(View.VISIBLE);
                        tagGrid.setVisibility(View.GONE);
                    } else
                    {
                        if (ttvTitle != null)
                        {
                            ttvTitle.setToolbarRightText(getString(R.string.confirm));
                        }
                    }

                    // The adapter is created in every branch, including null, so tagGrid always
                    // has an adapter after this case.
                    adapter = new MyTagAdapter(MyTagActivity.this, selectedTags);
                    tagGrid.setAdapter(adapter);
                    loadingView.hide(scrollView);
                    break;
                // response of saving the tags
                case 210:

                    loading = false;
                    try
                    {
                        // String.valueOf turns a null obj into the text "null", which is not a
                        // JSON object. The constructor then throws, and the catch block dismisses
                        // the dialog.
                        JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                        if (jsonObject != null)
                        {
                            jsonObject.getString("msg");
                            int code = jsonObject.getInt("code");
                            // Only code 0 saves and closes the screen; any other code just
                            // dismisses the dialog and keeps the selection for another try.
                            if (code == 0)
                            {
                                dialog.dismiss();
                                saveTagsAndFinish();

                            } else
                            {
                                dialog.dismiss();
                            }
                        } else
                        {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                    break;

                // response of removing the tag at position arg1
                case 211:
                    loading = false;
                    try
                    {
                        // arg1 carries the index of the tag that the server was asked to remove.
                        int pos = msg.arg1;

                        JSONObject obj = new JSONObject((String) msg.obj);
                        if (obj != null)
                        {
                            String info = obj.getString("info");
                            // The server's "info" text is toasted whatever the status; only status
                            // 1 removes the local copy.
                            int status = obj.getInt("status");
                            Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
                            if (status == 1)
                            {
                                // remove(Object) drops the first element equal to the one at pos,
                                // which for a list of distinct entries is that same element.
                                selectedTags.remove(selectedTags.get(pos));
                                if (selectedTags.size() == 0)
                                {
                                    emptyView.setVisibility(View.VISIBLE);
                                    tagGrid.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Posts the cached list instead of assigning it, so the grid setup happens in handler case 209
     * like any other load; confirm also calls this to retry.
     */
    public void showCachedTags()
    {
        if (user != null && user.getTags() != null)
        {
            Message message = new Message();
            message.what = 209;
            message.obj = user.getTags();
            handler.sendMessage(message);
        }
    }

    public void loadTagsFromServer()
    {
        // The action and method go into the query string appended to the base API url, and no body
        // parameters are sent.
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=tags");

        HttpRequestUtil.request(this, url, null
            , new JsonHttpCallBack<DataListBaseBean<TagBean>>()
            {

                @Override
                public void onSuccess(DataListBaseBean<TagBean> result, String responseStr)
                {
                    Message message = new Message();
                    message.what = 120;
                    // getList may be null; case 120 treats that the same as an error.
                    message.obj = result.getList();
                    handler.sendMessage(message);
                }

                @Override
                public void onError(HttpError throwable)
                {
                    Message message = new Message();
                    message.what = 120;
                    handler.sendMessage(message);
                }
            }
        );
    }

    /**
     * Closes without uploading, but any edits already written by saveTagsToPrefs stay in the
     * preferences.
     */
    public View.OnClickListener backClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                finish();
            }
        };
    }

    /**
     * When both user and selection exist, it stores the selection in the user, writes the user as
     * JSON under its uid, and broadcasts it. It then returns the user (possibly null) with
     * RESULT_OK whatever happened above.
     */
    public void saveTagsAndFinish()
    {
        if (user != null && selectedTags != null)
        {
            user.setTags(selectedTags);
            UserHomeInfoBean.updateUserJson(user.getUid(), JSON.toJSONString(user));
            broadcastUserUpdate(user);
        }

        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        data.putExtras(bundle);

        setResult(RESULT_OK, data);
        finish();
    }

    public View.OnClickListener confirmClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // With no loaded selection, confirm works as a retry and reloads instead of
                // saving.
                if (selectedTags == null)
                {
                    showCachedTags();
                    if (tagBeans == null)
                    {
                        loadTagsFromServer();
                    }
                } else
                {
                    // The preferences are rewritten first, so the value read back below matches
                    // the current selection.
                    saveTagsToPrefs();
                    SharedPreferences prefs = getSharedPreferences("tag_cloud_mine", Context.MODE_PRIVATE);
                    String title = prefs.getString("title", "");
                    // A stored list that is the text "null" means nothing to upload, so the screen
                    // closes with only the local save. An empty selection is uploaded as "".
                    if (title == null || title.equals("null"))
                    {
                        saveTagsAndFinish();
                        dialog.dismiss();
                    } else
                    {

                        // drop the trailing comma
                        String tagIds = title.substring(0, Math.max(title.lastIndexOf(","), 0));

                        if (!dialog.isShowing())
                        {
                            dialog.setContent(getString(R.string.record_preview_encoding));
                            dialog.show();
                        }
                        // A successful reply goes to handler case 210, which decides from its code
                        // whether to finish. An error only closes the dialog and leaves the screen
                        // open.
                        UserSetInfoHelper.saveTags(tagIds, new UserSetInfoHelper.HttpCallBack()
                        {
                            @Override
                            public void onSuccess(String obj)
                            {
                                dialog.dismiss();

                                Message message = new Message();
                                message.what = 210;
                                message.obj = obj;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onError(HttpError throwable)
                            {
                                dialog.dismiss();
                            }
                        });

                    }
                }
            }
        };
    }


    /**
     * Only taps on the selected-tag grid act here; the category grids share this listener, but
     * their ids fall outside the switch.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (loading)
        {
            return;
        }
        switch (parent.getId())
        {
            case R.id.gv_my_tag:
                if (selectedTags != null)
                {
                    // Tapping a selected tag removes it at once and only locally; the server gets
                    // the new list on confirm.
                    removeTag(selectedTags.get(position));
                    loading = false;
                }
                break;
        }
    }

    @Override
    public void onTitleClick(String tag_id)
    {

    }


    public void removeTag(final TagChild tag)
    {
        // Removes the same element object taken from this list, then refreshes the grid and the
        // stored id list.
        selectedTags.remove(tag);

        adapter.notifyDataSetChanged();

        if (selectedTags.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
            tagGrid.setVisibility(View.GONE);
        }

        saveTagsToPrefs();
    }

    @Override
    public void onTitleClick(TagChild tag_child)
    {
        // Edits are refused until the user's own tags have been loaded, because there is no list
        // to add to yet.
        if (selectedTags == null)
        {
            Toast.makeText(this, getResources().getString(R.string.net_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        // The limit is checked before duplicates, so with five tags chosen even a repeat tap shows
        // the limit message.
        if (selectedTags.size() >= maxTags)
        {
            ToastsUtils.show(R.string.tip_most_five_tag);
            return;
        }

        boolean isSelected = false;
        // Duplicates are found by name, not id, so two tags with equal names count as the same
        // tag.
        for (int i = 0; i < selectedTags.size(); i++)
        {
            String tagName = selectedTags.get(i).getName();
            if (tag_child.getName().equals(tagName))
            {
                isSelected = true;
            }
        }

        if (isSelected)
        {
            ToastsUtils.show(R.string.tip_cant_choose_repeat_tag);

        } else
        {
            if (selectedTags.size() < maxTags)
            {
                // A fresh TagChild holding only the id and name is added, so the selection does
                // not share objects with the category lists.
                TagChild child = new TagChild();
                child.setTag_id(tag_child.getTag_id());
                child.setName(tag_child.getName());
                selectedTags.add(child);
                adapter.notifyDataSetChanged();
                // Reverses the empty state shown when the list was empty, since the grid may have
                // been hidden.
                if (selectedTags.size() > 0)
                {
                    emptyView.setVisibility(View.GONE);
                    tagGrid.setVisibility(View.VISIBLE);
                }
                saveTagsToPrefs();
            }
        }
    }

    // stores the selected tag ids as a comma-terminated list
    public void saveTagsToPrefs()
    {
        // Example: selected ids 3 and 8 are written as "3,8,".
        SharedPreferences prefs = getSharedPreferences("tag_cloud_mine", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("title", "");
        StringBuffer title = new StringBuffer();
        // Ids are written only when at least one tag is selected. With an empty selection the
        // earlier "" is committed.
        if (selectedTags != null && selectedTags.size() > 0)
        {
            for (int i = 0; i < selectedTags.size(); i++)
            {
                title.append(selectedTags.get(i).getTag_id() + ",");
            }
            editor.putString("title", title.toString());
        }
        // commit writes synchronously, so the confirm listener can read the value right after
        // calling this.
        editor.commit();
    }
}
