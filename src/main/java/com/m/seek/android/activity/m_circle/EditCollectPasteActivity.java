/*
 * Loads the page given in the "h5url" extra into a WebView and lets that page publish through a
 * JavaScript bridge. The activity registers itself under the name "stbl", so the page's script can
 * call publishSuccess. Publish stays disabled until the page finishes loading. A tap shows a
 * blocking loading dialog and calls the page's window.subPublishCallback. The page then reports
 * back through publishSuccess, which shows success or failure and, on success, sets result 301
 * after one second and closes.
 */
package com.m.seek.android.activity.m_circle;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.base.BaseWebview;
import com.m.seek.android.views.LoadingTipsDialog;
import com.quadavio.library.task.TaskExecutor;
import com.quadavio.library.util.LogUtils;

public class EditCollectPasteActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout topBarLayout;
    private ImageView backButton;
    private TextView publishButton;
    private WebView mainWebView;


    String h5Url;

    private LoadingTipsDialog loadingDialog;

    final String jsInterfaceName = "stbl";


    @Override
    public int getContentViewId() {
        return R.layout.acitivity_edite_collect_paste;
    }


    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void findViewByids() {
        topBarLayout = (RelativeLayout) findViewById(R.id.layout_top_bar);
        backButton = (ImageView) findViewById(R.id.iv_back);
        publishButton = (TextView) findViewById(R.id.tv_publish);
        mainWebView = (WebView) findViewById(R.id.swv_main);

    }

    @Override
    protected void initListener() {
        // The shared toolbar is hidden; the layout's own top bar supplies the back and publish
        // controls.
        ttvTitle.setVisibility(View.GONE);
        initView();
    }

    /**
     * The loading dialog cannot be cancelled by back or an outside touch, so it stays up until
     * publishSuccess dismisses it.
     */
    @JavascriptInterface
    private void initView() {
        loadingDialog = new LoadingTipsDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publishButton.setOnClickListener(this);
        // Enabled in onPageFinished, so no publish call can reach a page that has not loaded.
        publishButton.setEnabled(false);
        Intent intent = getIntent();
        // When the extra is missing or empty, nothing is loaded and publish stays disabled.
        h5Url = intent.getStringExtra("h5url");
        LogUtils.log("h5url: " + h5Url);
        WebSettings settings = mainWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mainWebView.addJavascriptInterface(this, jsInterfaceName);
        mainWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // a link to another origin than h5Url's opens in the system browser
                if (BaseWebview.isOtherOrigin(url, h5Url)) {
                    // Returning true stops the WebView from loading the URL itself once the
                    // external viewer has been started.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Same-origin links fall through to the default handling and load inside this
                // WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                publishButton.setEnabled(true);
            }
        });
        if (!TextUtils.isEmpty(h5Url)) {
            mainWebView.loadUrl(h5Url);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_publish:
                TaskExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.showLoading(getString(R.string.publishing));
                        // A javascript: URL runs the function inside the already loaded page
                        // instead of navigating away.
                        mainWebView.loadUrl("javascript:window.subPublishCallback();");
                    }
                });
                break;
        }
    }


    /**
     * WebView calls bridge methods off the main thread, which is why every dialog and finish step
     * below is posted with runOnMainThread.
     */
    @JavascriptInterface
    public void publishSuccess(String sign, String json) {
        // TextUtils.equals is null-safe, so any sign other than "1", including null, is handled as
        // a failure.
        if (TextUtils.equals("1", sign)) {
            LogUtils.log("json1:" + json);
            TaskExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.showSuccess(getString(R.string.post_success));
                    // The success message stays visible for 1000 ms before the dialog closes and
                    // the result is set.
                    TaskExecutor.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            setResult(301);
                            EditCollectPasteActivity.this.finish();
                        }
                    }, 1000L);
                }
            });
        } else {
            TaskExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.showFaild(getString(R.string.post_failure));
                    TaskExecutor.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After a failure only the dialog closes; the page stays open, so the
                            // user can tap publish again.
                            loadingDialog.dismiss();
                        }
                    }, 1000L);
                }
            });

        }
    }
}
