/*
 * Parses the scanned code's JSON once in init and keeps the group id, the code owner's uid and the
 * two flags in fields. The header is filled from those fields, and the join click only copies them
 * into the next screen's intent. When no list id can be found, the screen stays open with the join
 * button disabled, so the click handler never runs with an empty id.
 */
package com.m.seek.android.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Step one of joining a group by its QR code: shows the group the scanned code stands for. The
 * scan handlers put the code's data as "json_str" (list_id, from_uid: whose code it is,
 * need_audit, need_id_verify, and _group {title, face_pic, member_num}). "Join" goes on to
 * AddGroupStepTwoActivity (type 0), which sends the request.
 */
public class AddGroupStepOneActivity extends BaseActivity {

    private ImageView logoImage;
    private TextView titleText;
    private TextView memberNumText;
    private TextView noticeText;
    private Button joinButton;

    /**
     * Taken from list_id at the top level, else from _group.list_id. Empty or null marks a code
     * this screen cannot use.
     */
    private String listId;
    private String fromUid;
    private String needAudit;
    private String needIdVerify;
    private String title;
    private String logoUrl;

    @Override
    public int getContentViewId() {
        return R.layout.activity_add_group_step_one;
    }

    @Override
    protected void findViewByids() {
        logoImage = (ImageView) findViewById(R.id.iv_add_group_logo);
        titleText = (TextView) findViewById(R.id.tv_add_group_title);
        memberNumText = (TextView) findViewById(R.id.tv_add_group_member_num);
        noticeText = (TextView) findViewById(R.id.tv_add_group_notice);
        joinButton = (Button) findViewById(R.id.bt_add_group_join);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setMiddleTitle(getString(R.string.add_group_title));
        try {
            // Text that is not a JSON object throws JSONException here. The catch below also takes
            // NullPointerException, and either one clears listId so the bad-code branch runs.
            JSONObject data = new JSONObject(getIntent().getStringExtra("json_str"));
            JSONObject group = data.optJSONObject("_group");
            listId = data.optString("list_id");
            if (TextUtils.isEmpty(listId) && group != null) {
                listId = group.optString("list_id");
            }
            fromUid = data.optString("from_uid");
            needAudit = data.optString("need_audit");
            needIdVerify = data.optString("need_id_verify");
            if (group != null) {
                title = group.optString("title");
                logoUrl = group.optString("face_pic");
                // Set before the list id is checked, and falls back to "0" when member_num is
                // absent. For example, a _group without it shows a member count of 0.
                memberNumText.setText(getString(R.string.add_group_member_num, group.optString("member_num", "0")));
            }
        } catch (JSONException | NullPointerException e) {
            listId = null;
        }
        // Reached with listId empty after a parse failure, or when neither level has list_id.
        // Title, logo and notice are then left as the layout has them.
        if (TextUtils.isEmpty(listId)) {
            ToastsUtils.show(getString(R.string.add_group_bad_code));
            joinButton.setEnabled(false);
            return;
        }
        titleText.setText(title);
        if (!TextUtils.isEmpty(logoUrl)) {
            UnitSociax.displayImage(logoUrl, logoImage);
        }
        // ID verification is checked first. A code with need_id_verify "1" and need_audit "1"
        // shows only the ID-verification notice, and with neither set to "1" the notice row is
        // hidden.
        if ("1".equals(needIdVerify)) {
            noticeText.setText(getString(R.string.add_group_need_id_verify));
        } else if ("1".equals(needAudit)) {
            noticeText.setText(getString(R.string.add_group_need_audit));
        } else {
            noticeText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        setBackListener();
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AddGroupStepTwoActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("list_id", listId);
                intent.putExtra("uid", fromUid);
                intent.putExtra("need_audit", needAudit);
                intent.putExtra("title", title);
                startActivity(intent);
                Anim.in(mActivity);
                // This screen is finished once step two is started, so backing out of step two
                // does not return here.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Anim.exit(this);
    }
}
