package com.m.seek.android.activity.mhuihao.mhuihaodetail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.m.seek.android.R;
import com.m.seek.android.activity.chat.forwardingfriend.ForwardingFriendAct;
import com.m.seek.android.activity.m_circle.MCircleCreateActivity;
import com.m.seek.android.base.BaseWebview;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.dialog.AlertDialogView;

/**
 * The reader of an official account's article (or of a page an account's menu links to): the
 * page of the "url" extra under its "title". An article (one with "mc_id_pwd") can be sent to a
 * friend as a "marticle" message or shared to the feed (type 40); any page's link can be copied.
 * The "mc_id", "mc_id_pwd" and "cover" extras travel with the forward.
 */
public class MHuiHaoWebViewAct extends BaseWebview {

    private String title, mcIdPwd, mcId, cover;
    private AlertDialogView menuDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        title = getIntent().getStringExtra("title");
        mcIdPwd = getIntent().getStringExtra("mc_id_pwd");
        mcId = getIntent().getStringExtra("mc_id");
        cover = getIntent().getStringExtra("cover");
        ttvTitle.setIvRightRes(R.drawable.icon_menu);
        menuDialog = new AlertDialogView(mActivity, R.layout.item_media_popwindow_webview_menu);
    }

    @Override
    protected void initListener() {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ttvTitle.setIvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
    }

    private void showMenu() {
        menuDialog.show();
        View send = menuDialog.findViewById(R.id.ll_text1);
        // Only an article can travel as a "marticle" message; a menu page has no article id.
        send.setVisibility(TextUtils.isEmpty(mcIdPwd) ? View.GONE : View.VISIBLE);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                Intent intent = new Intent(mActivity, ForwardingFriendAct.class);
                intent.putExtra("web_url", url);
                intent.putExtra("mc_title", title);
                intent.putExtra("mc_id_pwd", mcIdPwd);
                intent.putExtra("mc_id", mcId);
                intent.putExtra("cover", cover);
                intent.putExtra("type", "marticle");
                startActivity(intent);
                Anim.in(mActivity);
            }
        });
        menuDialog.findViewById(R.id.ll_text2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                Intent intent = new Intent(mActivity, MCircleCreateActivity.class);
                intent.putExtra("type", 40);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                intent.putExtra("cover", cover);
                startActivity(intent);
                Anim.in(mActivity);
            }
        });
        menuDialog.findViewById(R.id.ll_text3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(url);
                ToastsUtils.show(R.string.successful_operation);
                menuDialog.dismiss();
            }
        });
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
            }
        };
        menuDialog.findViewById(R.id.tv_cancel).setOnClickListener(close);
        menuDialog.findViewById(R.id.rl_pop).setOnClickListener(close);
    }
}
