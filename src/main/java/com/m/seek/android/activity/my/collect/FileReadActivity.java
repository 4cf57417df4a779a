/*
 * Shows a favourited file and offers to open it in another app. init looks up the stored favourite
 * by the "collect_id" extra and the current uid, parses its attach JSON into a FileMessageAttach,
 * and fills the title, name and size. If nothing usable is found, the screen shows a toast and
 * closes. The open button sends the file's URL in an ACTION_VIEW intent.
 */
package com.m.seek.android.activity.my.collect;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.chat.attach.FileMessageAttach;
import com.m.seek.android.model.my.CollectModel;
import com.m.seek.android.utils.ToastsUtils;

/**
 * A favourited file: its name and size, and a button that hands its link to an app that can
 * open it. The favourite is the stored CollectModel of this user whose source_id is the
 * "collect_id" extra (the favourites list saves every item it shows).
 */
public class FileReadActivity extends BaseActivity {

    private TextView nameText;
    private TextView sizeText;
    private Button openButton;
    /**
     * Null until init parses the attach JSON, and stays null when the lookup fails; the button
     * handler checks it again.
     */
    private FileMessageAttach file;

    @Override
    public int getContentViewId() {
        return R.layout.activity_file_read;
    }

    @Override
    protected void findViewByids() {
        nameText = (TextView) findViewById(R.id.tv_file_name);
        sizeText = (TextView) findViewById(R.id.tv_file_size);
        openButton = (Button) findViewById(R.id.btn_file_open);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The probe carries only the lookup keys, source_id and myUid. Its isExit result is
        // treated as the stored row, or null when there is none.
        CollectModel probe = new CollectModel();
        probe.setSource_id(getIntent().getStringExtra("collect_id"));
        // The uid is turned into a string by concatenating it with an empty string.
        probe.setMyUid(SessionManager.getInstance().getUid() + "");
        CollectModel model = probe.isExit();
        // An empty attach is skipped, so parseObject is never given empty text.
        if (model != null && !TextUtils.isEmpty(model.getAttach())) {
            file = JSONObject.parseObject(model.getAttach(), FileMessageAttach.class);
        }
        // Returning right after finish() keeps the views from being filled from a missing file.
        if (file == null) {
            ToastsUtils.show(R.string.file_read_missing);
            finish();
            return;
        }
        ttvTitle.setTitle(file.getFile_name());
        nameText.setText(file.getFile_name());
        sizeText.setText(file.getFile_size());
    }

    @Override
    protected void initListener() {
        setBackListener();
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again because a parsed file can still lack a URL.
                if (file == null || TextUtils.isEmpty(file.getFile_url())) {
                    ToastsUtils.show(R.string.file_read_missing);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(file.getFile_url()));
                // With no app able to handle the URL, startActivity throws
                // ActivityNotFoundException; the catch turns that into a toast instead of a crash.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastsUtils.show(R.string.file_read_no_app);
                }
            }
        });
    }
}
