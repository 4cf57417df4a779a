/*
 * Shows a web page for a link opened from chat. When the intent carries extras, it reads the "url"
 * extra, shows a menu icon in the title bar and builds a popup menu dialog. Tapping the icon shows
 * the dialog, sets up its items for the extras case and links both the cancel text and the
 * background to closing the dialog. The title-bar back arrow goes through onBackPressed.
 */
package com.m.seek.android.activity.chat;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseWebview;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.dialog.AlertDialogView;

public class ChatContentHttpIntoWebViewAct extends BaseWebview {

    private AlertDialogView alertDialog;
    private boolean hasExtras = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        // hasExtras and alertDialog are set only here. Without extras the dialog stays null, and
        // tapping the menu icon does nothing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            ttvTitle.setIvRightRes(R.drawable.icon_menu);
            url = getIntent().getStringExtra("url");
            hasExtras = true;
            alertDialog = new AlertDialogView(mActivity, R.layout.item_popwindow_mhuihao_menu);
        }

    }


    @Override
    protected void initListener() {
        ttvTitle.setIvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出对话框
                if (alertDialog != null) {
                    alertDialog.show();
                    LinearLayout ll_text1 = null;
                    TextView tv_text1 = null;
                    LinearLayout ll_text2 = null;
                    TextView tv_text2 = null;
                    LinearLayout ll_text3 = null;
                    TextView tv_text3 = null;
                    TextView tv_cancel;
                    RelativeLayout rl_pop;
                    // Without extras the items are looked up as LinearLayouts, and with extras as
                    // TextViews, because setupMenuItems needs the matching view kind.
                    if (!hasExtras) {
                        ll_text1 = (LinearLayout) alertDialog.findViewById(R.id.ll_text1);
                        ll_text2 = (LinearLayout) alertDialog.findViewById(R.id.ll_text2);
                        ll_text3 = (LinearLayout) alertDialog.findViewById(R.id.ll_text3);
                        setupMenuItems(ll_text1, ll_text2, ll_text3, hasExtras);
                    } else {
                        tv_text1 = (TextView) alertDialog.findViewById(R.id.tv_text1);
                        tv_text2 = (TextView) alertDialog.findViewById(R.id.tv_text2);
                        tv_text3 = (TextView) alertDialog.findViewById(R.id.tv_text3);
                        tv_cancel = (TextView) alertDialog.findViewById(R.id.tv_cancel);
                        setupMenuItems(tv_text1, tv_text2, tv_text3, hasExtras);
                    }
                    // The dismiss listeners are set again every time the dialog is shown.
                    tv_cancel = (TextView) alertDialog.findViewById(R.id.tv_cancel);
                    rl_pop = (RelativeLayout) alertDialog.findViewById(R.id.rl_pop);

                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    rl_pop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                }
            }
        });

        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * With extras, items one and three are hidden and item two becomes "copy link", so ll_text2
     * must then be a TextView. Without extras, items one and three are shown. In both cases item
     * two copies the URL to the clipboard; string concatenation turns a null url into "null".
     */
    private void setupMenuItems(View ll_text1, View ll_text2, View ll_text3, boolean hasExtras) {

        if (hasExtras) {
            ll_text1.setVisibility(View.GONE);
            ((TextView) ll_text2).setText(getString(R.string.copy_link));
            ll_text3.setVisibility(View.GONE);
        } else {
            ll_text1.setVisibility(View.VISIBLE);
            ll_text3.setVisibility(View.VISIBLE);

        }

        ll_text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText("" + url);
                ToastsUtils.show(R.string.successful_operation);
                alertDialog.dismiss();
            }
        });
    }
}
