/*
 * Search screen for M会号 accounts. On open it loads stored MhaoBean rows from the local database,
 * focuses the search box and raises the soft keyboard. Pressing Enter posts the typed keyword to
 * the server, and showResults swaps the shared searchResults list for the response. searchResults
 * is what the row click handler indexes into to open the detail screen. The cancel button closes
 * the keyboard and leaves the screen.
 */
package com.m.seek.android.activity.mhuihao.mhuihaoseacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.mhuihao.mhuihaodetail.MHuiHaoInfoAct;
import com.m.seek.android.adapters.mhuihao.MHuiHaoAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.database.mhuihao.MhaoBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.video_live.base.util.StringUtil;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * M会号头部搜索
 */
public class MHuiHaoSeacherActivity extends BaseActivity
{
    private TextView tvCancel;

    private EditText searchEdit;

    private ListView resultList;

    private TextView noResultView;

    /** M号搜索标签 **/
    private String tag="0";

    /**
     * Stays null until the first non-empty result, so empty responses before then have no adapter
     * to refresh.
     */
    private MHuiHaoAdapter adapter=null;

    /** M会号搜索结果 */
    private List<MhaoBean> searchResults=new ArrayList<MhaoBean>();

    @Override
    protected void init(Bundle inState)
    {
        // Hides the title view held by the base activity.
        ttvTitle.setVisibility(View.GONE);
    }

    @Override
    protected void findViewByids()
    {
        tvCancel=(TextView)findViewById(R.id.tv_cancle);
        searchEdit=(EditText)findViewById(R.id.csv_show);
        resultList=(ListView)findViewById(R.id.subscription_list);
        noResultView=(TextView)findViewById(R.id.tv_noresult);

        // No adapter is attached yet, so these stored rows are not displayed; the first search
        // response replaces them.
        searchResults=DbHelper.getInstance().queryAll(MhaoBean.class);

        searchEdit.requestFocus();
        
        // The keyboard is requested again 200 ms later from the timer's own thread.
        new Timer().schedule(new TimerTask()
        {

            @Override
            public void run()
            {
                InputMethodManager inputManager = (InputMethodManager) MHuiHaoSeacherActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchEdit, 0);
            }
        },200);
    }

    @Override
    protected void initListener()
    {

        searchEdit.requestFocus();
        UnitSociax.showSoftKeyborad(mActivity, searchEdit);

        // 键盘搜索键监听
        searchEdit.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // 回车键
                if (keyCode == KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_UP)
                {
                    String keyWordSearch = searchEdit.getText().toString();
                    if (StringUtil.isBlank(keyWordSearch))
                    {
                        // A blank keyword sends nothing and leaves the list as it is.
                        return false;
                    }
                    // The search endpoint is the configured base URL with app and act query
                    // parameters appended.
                    String searchUrl=AppConfig.concatNullSafe(AppConfig.mhaoUrl, "&app=mhao&act=search");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tag", tag);
                    params.put("num", "50");
                    params.put("keyword", keyWordSearch);
                    HttpRequestUtil.request(mActivity,searchUrl, params, new JsonHttpCallBack<DataListBaseBean<MhaoBean>>() {
                        @Override
                        public void onSuccess(DataListBaseBean<MhaoBean> result, String t)
                        {
                            showResults(result, t);
                        }

                        @Override
                        public void onError(HttpError error)
                        {
                            ToastsUtils.show(error.getDisplayMessage());
                        }
                    });
                }
                // Returning false lets the key event continue to default handling in every case.
                return false;
            }
        });

        // 取消按钮监听
        tvCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                UnitSociax.hideSoftKeyboard(mActivity, searchEdit);
                onBackPressed();
            }
        });

        // 某个搜索结果列表监听
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent theIntent=new Intent(mActivity, MHuiHaoInfoAct.class);
                // The position indexes searchResults, which lines up with the visible rows because
                // the adapter is built on that same list.
                theIntent.putExtra("account_id", searchResults.get(position).getAccount_id());
                // The detail screen also receives a fixed type of 3 and, as "acId", the account's
                // account_id_pwd value.
                theIntent.putExtra("type", 3);
                theIntent.putExtra("acId", searchResults.get(position).getAccount_id_pwd());
                startActivity(theIntent);
                Anim.in(mActivity);
            }
        });

    }

    @Override
    public int getContentViewId()
    {
        return R.layout.act_mhuihao_search;
    }

    private void showResults(DataListBaseBean<MhaoBean> result, String t)
    {
        // Clearing empties the previous list object, which the current adapter still holds, before
        // the field is pointed at the new one.
        searchResults.clear();
        searchResults=result.getList();
        // A null or empty result shows the no-result text and an empty list. The list view keeps
        // whatever adapter it already had, refreshed to its now empty list.
        if (searchResults==null||searchResults.size()<=0)
        {
            noResultView.setVisibility(View.VISIBLE);
            // Replacing null with an empty list keeps later clear() calls and row lookups from
            // failing on a null field.
            searchResults=new ArrayList<MhaoBean>();
            if (adapter!=null)
            {
                adapter.notifyDataSetChanged();
            }
        }else {
            noResultView.setVisibility(View.GONE);
            // A fresh adapter is built for each non-empty result and bound to the new list object.
            adapter=new MHuiHaoAdapter(mActivity, searchResults);
            resultList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
