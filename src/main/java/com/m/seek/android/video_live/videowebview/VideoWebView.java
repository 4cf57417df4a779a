/*
 * Shows a meeting web page and a share dialog that holds meeting details, a QR code and a save
 * button. init fills the dialog from the VideoInfo cached in SessionManager, or requests it when
 * none is cached, and then renders the share-download URL as a QR image on a background thread.
 * initListener wires the toolbar and the save button, so it expects init to have already looked up
 * tvSave. The page's script reaches the app through the callApp bridge, which can open the dialog
 * or jump to the live room. Link clicks go to the system browser, get OAuth tokens appended, or
 * load in place.
 */
package com.m.seek.android.video_live.videowebview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseWebview;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.user.NewUserInfoBean;
import com.m.seek.android.model.user.UserHomeInfoBean;
import com.m.seek.android.model.videoinfo.VideoInfo;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ImageUtil;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.helper.LiveHelper;
import com.m.seek.android.utils.zxing.encode.QRCodeUtil;
import com.m.seek.android.views.contactsview.roundimageview.RoundedImageView;
import com.m.seek.android.views.dialog.AlertDialogVideoView;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.glide.ImageLoader;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoWebView extends BaseWebview {
    /**
     * Every view field below is looked up inside this dialog's layout, so the dialog must exist
     * before those lookups run.
     */
    private AlertDialogVideoView alertDialogView;//视频直播分享dialog

    private RoundedImageView ivTopInfo;//顶部图片
    private TextView tvVideoDes;//直播详情
    private TextView tvHoldPerson;//演讲人
    private TextView tvStartTime;//时间
    private TextView tvName;//用户名称

    private ImageView rvVideoYaoqing;//二维码图片
    private TextView tvSave;//保存
    private FrameLayout llSaveImage;
    private RoundedImageView ivVideo;
    /**
     * Set by createErweima before its thread starts; the thread writes the QR image here and the
     * UI thread decodes it back from the same path.
     */
    private String filePath;
    /**
     * Holds 500 only until createErweima replaces it with a value derived from screen width,
     * before the QR thread reads it.
     */
    private int showwidth = 500;//二维码显示像素 、

    @Override
    protected void init(Bundle savedInstanceState) {
        alertDialogView = new AlertDialogVideoView(mActivity, R.layout.view_video_info);

        ivTopInfo = (RoundedImageView) alertDialogView.getView().findViewById(R.id.iv_top_info);
        ivVideo = (RoundedImageView) alertDialogView.getView().findViewById(R.id.iv_video);
        tvVideoDes = (TextView) alertDialogView.getView().findViewById(R.id.tv_video_des);
        tvHoldPerson = (TextView) alertDialogView.getView().findViewById(R.id.tv_hold_person);
        tvStartTime = (TextView) alertDialogView.getView().findViewById(R.id.tv_start_time);
        tvName = (TextView) alertDialogView.getView().findViewById(R.id.tv_name);

        rvVideoYaoqing = (ImageView) alertDialogView.getView().findViewById(R.id.rv_video_yaoqing);
        tvSave = (TextView) alertDialogView.getView().findViewById(R.id.tv_save);
        llSaveImage = (FrameLayout) alertDialogView.getView().findViewById(R.id.ll_save_image);
        // A cached VideoInfo fills the dialog right away; a null cache triggers reqVideoInfo,
        // which fills the same views when the request succeeds.
        if (SessionManager.getInstance().getVideoInfo() == null) {
            reqVideoInfo();
        } else {
            //内容设置
            if (SessionManager.getInstance().getVideoInfo().getMeetingData() != null) {
                createErweima(SessionManager.getInstance().getVideoInfo().getMeetingData().getShare_download_url());
                tvStartTime.setText(SessionManager.getInstance().getVideoInfo().getMeetingData().getMeetingTime());
                tvVideoDes.setText(SessionManager.getInstance().getVideoInfo().getMeetingData().getTitle());
                ImageUtil.loadImageFuzzy(mActivity, SessionManager.getInstance().getVideoInfo().getMeetingData().getBanner(), ivTopInfo);
                ImageLoader.loadStringRoundedSized(SessionManager.getInstance().getVideoInfo().getMeetingData().getBanner(), ivVideo, 10, R.drawable.default_user, R.drawable.default_user);
            }
            // Unlike reqVideoInfo, this path checks presenters separately from meeting data, so
            // the presenter name can show even when meeting data is null.
            if (SessionManager.getInstance().getVideoInfo().getPresenters() != null) {
                tvHoldPerson.setText("主讲人：" + SessionManager.getInstance().getVideoInfo().getPresenters().getName());
            }
            UserHomeInfoBean userInfo = NewUserInfoBean.getSelfUserInfo();
            if (userInfo != null) {
                tvName.setText(userInfo.getUname());
            }

        }

        // Page scripts reach the inner class's annotated methods under the global name "callApp".
        wvWebview.addJavascriptInterface(new callApp(), "callApp");
        wvWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // a link to another origin than the meeting page's or the API server's opens in the
                // system browser
                if (BaseWebview.isOtherOrigin(url, VideoWebView.this.url)
                        && !isApiHost(url)) {
                    // ACTION_VIEW hands the URL to whatever app handles it; returning true stops
                    // the web view from loading it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                //授权链接拼接oauth_token参数
                if (url.contains("app=oauth&act=authorize") && isApiHost(url)) {
                    // The tokens are added only when the authorize marker and the API host both
                    // match, so a URL on another host never receives them.
                    url += "&oauth_token=" + SessionManager.getLoginBean().getOauth_token() + "&oauth_token_secret=" + SessionManager.getLoginBean().getOauth_token_secret();
                }
                // Loads the possibly token-extended URL in this view itself, which is why the
                // method returns true rather than letting the view load the original URL.
                view.loadUrl(url);
                // After any in-page navigation, the left "close" text is rebound to finish with an
                // exit animation instead of initListener's onBackPressed.
                ttvTitle.setTvTitleLeftText(getString(R.string.close), "#ffffff", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        Anim.exit(mActivity);
                    }
                });
                return true;
            }
        });
    }

    @Override
    protected void initListener() {
        ttvTitle.getView().setBackgroundColor(getResources().getColor(R.color.black_333333));
        // The right icon gets the share drawable and a listener but stays INVISIBLE here; the
        // dialog can still be opened through the script bridge.
        ttvTitle.setIvRightVisibility(View.INVISIBLE);
        ttvTitle.setmToolbarTitleVisible();
        ttvTitle.setIvRightRes(R.drawable.icon_video_share);
        ttvTitle.setIvToolBarBackVisibility(View.GONE);
        ttvTitle.setIvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialogView.show();
            }
        });
        ttvTitle.setTvTitleLeftText("关闭", "#ffffff", new View.OnClickListener() {
            @Override
            public void onClick(View v) {//左侧文字的点击事件
                onBackPressed();
            }
        });
        ttvTitle.setTvTitleLeftMiddleText("返回", "#ffffff", new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击头部‘返回’，针对的是网页内部返回
                // Steps back through the page's own history first, and leaves the screen only when
                // there is nothing left to go back to.
                if (wvWebview.canGoBack()) {
                    wvWebview.goBack();
                } else {
                    onBackPressed();
                }
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createViewBitmap uses the view's laid-out size, which holds here because the
                // button sits in the dialog that is currently showing.
                Bitmap bitmap = createViewBitmap(llSaveImage);
                saveImageToGallery(mActivity, bitmap);
                // The dialog closes after every save attempt, whether or not saving succeeded.
                alertDialogView.cancel();
            }
        });
    }

    /**
     * Compares hosts only, ignoring case, scheme, port and path; a URL with no host gives false
     * because equalsIgnoreCase(null) is false.
     */
    private boolean isApiHost(String url) {
        String apiHost = Uri.parse(AppConfig.apiUrl).getHost();
        String host = Uri.parse(url).getHost();
        return apiHost != null && apiHost.equalsIgnoreCase(host);
    }

    private void reqVideoInfo() {
        // The parameters are appended with a leading '&', so they join whatever query string
        // apiUrl already carries.
        String url = AppConfig.apiUrl + "&app=meeting&act=meetingInfo";
        HttpRequestUtil.request(mActivity, url, null, new JsonHttpCallBack<VideoInfo>() {
            @Override
            public void onSuccess(VideoInfo model, String msg) {
                if (model != null) {
                    // Caching the result lets the next init take the cached path without another
                    // request.
                    SessionManager.getInstance().setVideoInfo(model);
                    // Every view, including presenter and user name, is filled only when meeting
                    // data is present; otherwise the model is cached but the dialog stays at its
                    // layout defaults.
                    if (model.getMeetingData() != null) {
                        tvStartTime.setText(model.getMeetingData().getMeetingTime());
                        if (model.getPresenters() != null) {
                            tvHoldPerson.setText("主讲人：" + model.getPresenters().getName());
                        }
                        tvVideoDes.setText(model.getMeetingData().getTitle());
                        createErweima(model.getMeetingData().getShare_download_url());
                        UserHomeInfoBean userInfo = NewUserInfoBean.getSelfUserInfo();
                        if (userInfo != null) {
                            tvName.setText(userInfo.getUname());
                        }
                        ImageUtil.loadImageFuzzy(mActivity, model.getMeetingData().getBanner(), ivTopInfo);
                        ImageLoader.loadStringRoundedSized(model.getMeetingData().getBanner(), ivVideo, 10, R.drawable.default_user, R.drawable.default_user);
                    }
                }
            }

            @Override
            public void onError(HttpError error) {
                // On failure only a toast appears; the cache stays null, so the next init requests
                // again.
                ToastsUtils.show(error.toString());
            }

        });
    }

    /**
     * 获取图片存储sd地址
     *
     * @param context
     * @return
     */
    private String getFileRoot(Context context) {
        // Without mounted external storage, or if getExternalFilesDir returns
        // null, internal files storage is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalFilesDir(null) is the app's own directory on external storage and can
            // return null even while storage reports mounted.
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    private void createErweima(final String text) {
        // A fixed file name means each call overwrites the previous QR image.
        filePath = getFileRoot(mActivity) + File.separator
                + "qr_video.jpg";
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int dmitWidth = dm.widthPixels;
        int dmitHeight = dm.heightPixels;
        float dity = dm.density;
        Log.v("屏幕数据如下", dmitWidth + "  " + dmitHeight + "  " + dity + " " + dm.densityDpi
                + "  ");
        // Width tiers, for example: 720 px gives 620, 1080 falls into the under-1500 tier and
        // gives 780, 1440 gives 1140, and 1600 is capped at 1000.
        if (dmitWidth < 500) {
            showwidth = dmitWidth;
        } else if (dmitWidth < 780) {
            showwidth = dmitWidth - 100;
        } else if (dmitWidth < 1080) {
            showwidth = dmitWidth - 200;
        } else if (dmitWidth < 1500) {
            showwidth = dmitWidth - 300;
        } else {
            showwidth = 1000;
        }
        // QR generation and file writing run off the UI thread; only the ImageView update is
        // posted back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                // A failure to create the file is only logged, and createQRImage is still
                // attempted.
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Draws a square image showwidth by showwidth and reports success; on false the
                // ImageView keeps whatever it showed before.
                boolean success = QRCodeUtil.createQRImage(text, showwidth, showwidth, null, filePath);
                if (success) {
                    VideoWebView.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Decodes the image from disk, so the bitmap shown is whatever the
                            // file holds at this moment.
                            rvVideoYaoqing.setImageBitmap(BitmapFactory.decodeFile(filePath));
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * 直接截屏调用封装的方法
     *
     * @param v 想要截屏的View
     * @return 返回生成的bitmap
     */
    public Bitmap createViewBitmap(View v) {
        // ARGB_8888 takes 4 bytes per pixel, so a 600 by 800 view gives a bitmap of 1,920,000
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Renders the view and its children as currently laid out, off screen, onto the bitmap.
        v.draw(canvas);

        return bitmap;
    }

    /**
     * 保存图片至sd卡
     *
     * @param context
     * @param bmp
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "/DCIM/Camera/");
        // Prefers DCIM/Camera; when that is absent, falls back to DCIM and creates that single
        // level if it is also missing, but never creates Camera.
        if (!appDir.exists()) {
            appDir = new File(Environment.getExternalStorageDirectory(), "/DCIM/");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
        }
        // The current time in milliseconds gives each save its own name within the chosen
        // directory.
        String fileName = System.currentTimeMillis() + ".JPEG";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Quality 100 is the highest JPEG quality setting.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                // The finally block closes the stream even when compress or flush throws.
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Any write failure returns before the gallery insert and the success toast.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // 其次把文件插入到系统图库
        String insertedUrl = null;
        // insertImage copies the file into the media store and returns a content URI string, or
        // null when the insert fails.
        try {
            // This runs only once the file above has been written.
            insertedUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // 最后通知图库更新
        if (insertedUrl == null) {
            // The scan broadcast runs only when the insert returned null, so that the file already
            // written to disk still gets indexed.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        // The success toast shows only when the write and insert completed without an exception.
        Toast.makeText(context, context.getString(R.string.successfully_save), Toast.LENGTH_LONG).show();
    }

    /**
     * Its methods are invoked from page script off the UI thread, so each one posts its UI work
     * through runOnUiThread.
     */
    public class callApp {
        @JavascriptInterface//(js调安卓)h5点击分享调起应用分享
        public void shareActivityPicture() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialogView.show();
                }
            });
        }

        @JavascriptInterface//(js调安卓)h5点击“开始直播”调起应用个人直播间
        public void startViedolive() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the live room with the flag passed as true.
                    LiveHelper.jumpToLiveRoom(mActivity, true);
                }
            });
        }
    }
}
