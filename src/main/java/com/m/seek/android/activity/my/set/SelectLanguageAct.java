/*
 * Lets the user pick an app language from a list and saves the choice as an index under the
 * "language" preference. Tapping a row only moves the highlight through LanguageAdapter. The
 * toolbar save button stores selectedIndex. When the chosen locale's language differs from the
 * current configuration, it starts StartActivity and finishes every activity; otherwise it just
 * goes back.
 */
package com.m.seek.android.activity.my.set;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.start.StartActivity;
import com.m.seek.android.adapters.my.LanguageAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.views.DividerItemDecoration;
import com.quadavio.library.manager.AppManager;
import com.quadavio.library.util.SharedPrefs;

import java.util.ArrayList;
import java.util.Locale;

public class SelectLanguageAct extends BaseActivity {

    private LinearLayout layoutFeedbackType;
    private RecyclerView recyclerView;
    private LanguageAdapter adapter;
    private TextView tvFeedbackType;

    /**
     * Parallel to languageNames: index 0 is the device default captured when the class is loaded,
     * and the stored index selects from here.
     */
    public static final Locale[] SUPPORTED_LOCALES =
            new Locale[]{Locale.getDefault(), Locale.CHINESE, Locale.ENGLISH,  Locale.JAPAN, Locale.KOREA, new Locale("ms")};

    public String[] languageNames;
    private  int selectedIndex=0;

    @Override
    public int getContentViewId() {
        return R.layout.act_select_language;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setMiddleTitle(getString(R.string.multi_language));
        languageNames= new String[]{getResources().getString(R.string.following_system),"简体","English","日本語","한국어","Melayu"};
        
        // -1 marks no saved choice and maps to index 0, the follow-system entry.
        if(-1 ==SharedPrefs.getInt("language")){    //默认系统语言
            selectedIndex=0;
        }else{
            try {
                selectedIndex=SharedPrefs.getInt("language");
            }catch (NumberFormatException e){
                selectedIndex=0;
            }
        }


        setupRecyclerView();
    }

    @Override
    protected void findViewByids() {
        layoutFeedbackType = (LinearLayout) findViewById(R.id.ll_feedback_type);
        tvFeedbackType = (TextView) findViewById(R.id.tv_feedback_type);
        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
    }

    @Override
    protected void initListener() {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ttvTitle.setToolbarRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLanguage(selectedIndex);
            }
        });

        ttvTitle.setToolbarRightText(R.string.save);
        ttvTitle.setIvRightVisibility(View.VISIBLE);

    }

    /**
     * Copies the names in the same order as SUPPORTED_LOCALES, so list positions double as locale
     * indices.
     */
    protected ArrayList<String> getLanguageList() {
        ArrayList<String> data = new ArrayList<String>();
        for (int i = 0; i < languageNames.length; i++) {
            data.add(languageNames[i]);
        }
        return data;
    }

    private void saveLanguage(int position){
        selectedIndex=position;
        SharedPrefs.putInt("language",selectedIndex);

        // Comparison uses the language code only, so region is ignored: under an English
        // configuration, index 2 just closes the screen while index 1 gives "zh" and restarts.
        Locale newLocale=SUPPORTED_LOCALES[selectedIndex];
        if(!getResources().getConfiguration().locale.getLanguage().equals(newLocale.getLanguage())){
            startActivity(new Intent(mActivity, StartActivity.class));
            AppManager.getInstance().finishAllActivities();
        }else{
            onBackPressed();
        }

    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LanguageAdapter(mActivity, getLanguageList() , selectedIndex);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        adapter.setOnItemClickLitener(new LanguageAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap only records the position and updates the adapter highlight; nothing is
                // saved until the toolbar save button.
                selectedIndex=position;
                adapter.changeData(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }


}
