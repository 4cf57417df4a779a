package com.m.seek.android.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Base of the in-app browsers: a page progress bar and an X5 web view (wvWebview) below the title
 * bar. url holds the "URL" extra when init runs, and init may change it (the "url" extra is the
 * fallback); the page is loaded after init and initListener. The "title" extra, then the page's
 * title, is shown in the bar. The screen itself is
 * exposed to page scripts as "android", so a subclass's @JavascriptInterface methods are callable.
 * Links to the origin of url (scheme and authority) load in the view; an http/https link to another
 * origin opens in the system browser instead, out of reach of the bridge.
 */
public abstract class BaseWebview extends BaseActivity {

    protected WebView wvWebview;
    protected ProgressBar pbProgress;
    protected String url;

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra("url");
        }
        if (!TextUtils.isEmpty(url)) {
            wvWebview.loadUrl(url);
        }
    }

    @Override
    protected void findViewByids() {
        url = getIntent().getStringExtra("URL");
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            ttvTitle.setTitle(title);
        }
        FrameLayout frame = new FrameLayout(this);
        wvWebview = new WebView(this);
        frame.addView(wvWebview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pbProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        pbProgress.setMax(100);
        frame.addView(pbProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density)));
        ((ViewGroup) ttvTitle.getParent()).addView(frame,
                new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        WebSettings settings = wvWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        wvWebview.addJavascriptInterface(this, "android");
        wvWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (isOtherOrigin(link, url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    return true;
                }
                view.loadUrl(link);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                pbProgress.setVisibility(View.VISIBLE);
            }
        });
        wvWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                pbProgress.setProgress(progress);
                pbProgress.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                ttvTitle.setTitle(title);
            }
        });
    }

    /**
     * Whether link is an http or https address on another origin (scheme and authority) than page.
     */
    public static boolean isOtherOrigin(String link, String page) {
        Uri uri = Uri.parse(link);
        Uri pageUri = Uri.parse(page);
        return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                && !(uri.getScheme() + "://" + uri.getAuthority()).equalsIgnoreCase(pageUri.getScheme() + "://" + pageUri.getAuthority());
    }

    @Override
    public void onBackPressed() {
        if (wvWebview != null && wvWebview.canGoBack()) {
            wvWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (wvWebview != null) {
            wvWebview.destroy();
        }
        super.onDestroy();
    }
}
