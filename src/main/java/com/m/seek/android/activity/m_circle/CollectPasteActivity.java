/*
 * A screen that collects an article link from the clipboard. It loads a tutorial page into a
 * WebView with JavaScript and caching on. It reads the clipboard text and enables the paste button
 * only when that text starts with either the http or https prefix of the article host. A paste tap
 * rewrites the link with MyUtils.getWeChatUrl unless it already contains AppConfig.spiderUrl. It
 * then opens EditCollectPasteActivity for a result, passing the link as "h5url".
 */
package com.m.seek.android.activity.m_circle;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.activity.common.NetWebActivity;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.MyUtils;

public class CollectPasteActivity extends BaseActivity implements View.OnClickListener {

    private TextView pasteButton;
    private WebView docWebView;
    private TextView collectTextView;
    /**
     * Both strings start empty rather than null, so startsWith and isEmpty below work when the
     * clipboard holds no text.
     */
    private String clipboardText = "";
    private String wechatUrl = "";

    @Override
    public int getContentViewId() {
        return R.layout.acitivity_collect_paste;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        loadClipboard();
    }

    @Override
    protected void findViewByids() {
        pasteButton = (TextView) findViewById(R.id.tv_paste);
        docWebView = (WebView) findViewById(R.id.swv_doc);
        collectTextView = (TextView) findViewById(R.id.collect_text);


    }

    @Override
    protected void initListener() {
        ttvTitle.setTitle(R.string.collect_wechat_articles);
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // JavaScript and the app cache are enabled, and the cache mode is LOAD_DEFAULT, before the
        // page is loaded.
        WebSettings settings = docWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (!TextUtils.isEmpty("http://static.example/app/editcourse.html")) {
            docWebView.loadUrl("http://static.example/app/editcourse.html");
        }

        // The clipboard is read again here, so the prefix check uses the text present while
        // listeners are being set up.
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clip.getText() != null) {
            clipboardText = clip.getText().toString();
        }
        // Only text starting with one of the two article-host prefixes is kept. Plain words or a
        // link from any other site fail both checks and leave the button disabled.
        if (clipboardText.startsWith("http://mp.weixin.qq.com") || clipboardText.startsWith("https://mp.weixin.qq.com")) {
            wechatUrl = clipboardText;
            if (!wechatUrl.isEmpty()) {
                pasteButton.setEnabled(true);
            } else {
                pasteButton.setEnabled(false);
                collectTextView.setTextColor(Color.parseColor("#8E8E93"));
            }
        } else {
            pasteButton.setEnabled(false);
            collectTextView.setTextColor(Color.parseColor("#8E8E93"));
        }
        pasteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_paste:
                // The empty check means a tap does nothing unless a matching link was captured.
                if (!wechatUrl.isEmpty()) {
                    // A link that already contains spiderUrl is passed on unchanged. Otherwise the
                    // rewritten form is stored back in wechatUrl, so later taps start from it.
                    if (!wechatUrl.contains(AppConfig.spiderUrl)) {
                        wechatUrl = MyUtils.getWeChatUrl(wechatUrl);
                    }
                    intent = new Intent(this, EditCollectPasteActivity.class);
                    intent.putExtra("h5url", wechatUrl);
                    // Started with request code 0; on success EditCollectPasteActivity sets result
                    // code 301.
                    startActivityForResult(intent, 0);
                    Anim.in(this);
                }
                break;
            case R.id.tv_doc:
                intent = new Intent(this, NetWebActivity.class);
                intent.putExtra("title", getString(R.string.using_tutorials));
                intent.putExtra("url", "http://static.example/app/editcourse.html");
                startActivity(intent);
                Anim.in(this);
                break;
        }
    }


    /**
     * If the clipboard has no text, clipboardText keeps its previous value, which starts as an
     * empty string.
     */
    private void loadClipboard() {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clip.getText() != null) {
            clipboardText = clip.getText().toString();
        }
    }

}
