/*
 * A picker for an @-mention name that reads users from the local database rather than the network.
 * On open it lists every stored user. A search, from the button or from the Enter key, filters by
 * a like-match on uname. Each load queries on TaskExecutor's worker and hands the list to the
 * adapter on the main thread. Tapping a row returns that user's uname as "at_name" with RESULT_OK
 * and closes the screen.
 */
package com.m.seek.android.activity.m_circle;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.m_circle.SearchAtAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.database.UserDBBean_;
import com.m.seek.android.views.SearchComponent;
import com.quadavio.library.task.TaskExecutor;
import com.quadavio.library.util.StringUtils;

import java.util.List;

/**
 * 选择用户
 */
public class AtUserSelectActivity extends BaseActivity implements View.OnKeyListener, CompoundButton.OnCheckedChangeListener {
    private ListView userList;
    private SearchAtAdapter userAdapter;

    private SearchComponent searchView;

    private Button searchButton;

    private int limit = 15;

    @Override
    public int getContentViewId() {
        return R.layout.activity_at_user_select;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setMiddleTitle(getString(R.string.recent));
        userAdapter = new SearchAtAdapter(this);
        userList.setAdapter(userAdapter);
        // A null query makes loadUsers fall back to the full user list.
        loadUsers(null);
    }

    @Override
    protected void findViewByids() {
        userList = (ListView) findViewById(R.id.lv_user_list);
        userList.setDivider(new ColorDrawable(0xFFDDDDDD));
        userList.setDividerHeight(1);
        searchView = (SearchComponent)findViewById(R.id.editCancel1);
        searchButton = (Button)findViewById(R.id.go_for_search);
    }

    @Override
    protected void initListener() {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Enter handling lives in onKey below, which also consumes the event.
        searchView.setOnKeyListener(this);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the search so the refreshed list is not covered.
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

                search();
            }
        });
        userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is indexed with the row id, not the position, so the two must
                // coincide for the tapped user to be returned.
                UserDBBean user = userAdapter.getItem((int) id);
                // The name is added to the intent that launched this screen, and that same intent
                // is sent back as the result.
                setResult(RESULT_OK, getIntent().putExtra("at_name", user.getUname()));
                finish();
            }
        });
    }

    private void search() {
        // Surrounding spaces are trimmed so they don't become part of the name match.
        loadUsers(searchView.getText().trim());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        // Enter and ENVELOPE both trigger a search, and a null event is ignored.
        if (event != null && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_ENVELOPE)) {
            //执行查询
            if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                // Only the first, non-repeated key release gets here, so one key press searches
                // once. Only that case returns true to consume the event.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

                search();

                result = true;
            }
        }
        return result;
    }


    private void loadUsers(final String query) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The database query runs off the main thread. Adapter data is then set on the
                // main thread, because views may only be touched there.
                final List<UserDBBean> userDBBeans = !StringUtils.isEmpty(query) ? UserDBBean.queryLikeName(UserDBBean_.uname, query) : UserDBBean.query();

                TaskExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        userAdapter.setData(userDBBeans);
                    }
                });
            }
        });
    }

}
