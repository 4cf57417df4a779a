/*
 * Shows the about screen: the user's QR image, the app version and update check, web page links,
 * the cache size with a clear action, and the auto-clear choice. The QR image is read from a
 * per-user file and is only generated, on a background thread, when that file can't be decoded.
 * checkVersion runs once silently from init and again when the version row is tapped; the tapped
 * run can open a dialog that starts UpdateVersionService. Clearing runs on TaskExecutor, and
 * ClearCacheHandler then reports the result on the main thread, writes the saved login JSON back
 * to preferences and refreshes the size.
 */
package com.m.seek.android.activity.my.boutus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.activity.common.NetWebActivity;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.login.WelcomeBean;
import com.m.seek.android.service.UpdateVersionService;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.MyUtils;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.utils.zxing.encode.QRCodeUtil;
import com.m.seek.android.video.PreferenceUtils;
import com.m.seek.android.views.dialog.AlertDialogView;
import com.m.seek.android.views.dialog.PopUpWindowAlertDialog;
import com.quadavio.library.task.TaskExecutor;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.AppUtils;
import com.quadavio.library.util.PrefsUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ActivityAboutMseek extends BaseActivity {

    private RelativeLayout aboutUsLayout;
    private RelativeLayout privacyLayout;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout checkVersionLayout;
    private RelativeLayout functionIntroLayout;

    /**
     * Receives the result message from the background clear task, so cacheSizeText is updated on
     * the handler's thread.
     */
    private ClearCacheHandler clearCacheHandler;
    private RadioGroup clearCacheGroup;

    private AlertDialogView updateDialog;

    private TextView cacheSizeText;
    private TextView versionTipsText;
    private TextView versionNameText;
    private TextView mseekVersionText;
    private ImageView qrImageView;
    /**
     * Supplies both the displayed cache size and the clear operation.
     */
    private UnitSociax cacheHelper;
    /**
     * Contains the uid, so each account on the device gets its own QR file.
     */
    private String qrImagePath;
    /**
     * Shared by the clear task, which writes it before clearing, and the handler, which reads it
     * after the task finishes.
     */
    String loginInfoJson;


    private String qrContent;
    private String userUidPwd;
    /**
     * The default of 500 is replaced in generateQrCode by a size based on screen width.
     */
    private int qrSize = 500;


    @Override
    public int getContentViewId() {
        return R.layout.activity_about_mseek;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setTitle(R.string.about);
        // Passive check: with click false, a newer server version only reveals the tip and the
        // version name, with no dialog or toast.
        checkVersion(false);
    }

    @Override
    protected void findViewByids() {
        qrImageView = (ImageView) findViewById(R.id.im_myqr);


        qrImagePath = getQrDirectory(ActivityAboutMseek.this) + File.separator + "qr_new_" + SessionManager.getInstance().getUid() + ".jpg";
        // decodeFile gives null when the file is missing or undecodable, and that case triggers
        // generation.
        Bitmap bitmap = BitmapFactory.decodeFile(qrImagePath);
        if (bitmap != null) {
            qrImageView.setImageBitmap(bitmap);
        } else {
            generateQrCode();
        }

        //版本检测
        checkVersionLayout = (RelativeLayout) findViewById(R.id.rl_check_version);
        //功能介绍
        functionIntroLayout = (RelativeLayout) findViewById(R.id.rl_fuction_introduction);
        //版本提示tips
        versionTipsText = (TextView) findViewById(R.id.tv_version_tips);
        //版本名称
        versionNameText = (TextView) findViewById(R.id.tv_version_name);
        //缓存大小
        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
        //升级dilog
        updateDialog = new AlertDialogView(this, R.layout.update_vercode_dialog);
        //清除缓存handler
        clearCacheHandler = new ClearCacheHandler(this);
        //关于我们
        aboutUsLayout = (RelativeLayout) findViewById(R.id.rl_about_us);
        //隐私政策
        privacyLayout = (RelativeLayout) findViewById(R.id.rl_ys);
        //清楚缓存逻辑
        clearCacheGroup = (RadioGroup) findViewById(R.id.rg_clear_cache);
        // A stored 0 means no choice was saved, so "never" is checked. Otherwise the stored value
        // is the radio button's view id and is checked directly.
        if (PreferenceUtils.getAutoClearCacheId() == 0) {
            clearCacheGroup.check(R.id.rb_never);
        } else {
            clearCacheGroup.check(PreferenceUtils.getAutoClearCacheId());
        }
        //初始化缓存工具类
        cacheHelper = new UnitSociax(this);
        //设置缓存大小
        cacheSizeText.setText(cacheHelper.getCacheSize());
        //清楚缓存
        clearCacheLayout = (RelativeLayout) findViewById(R.id.ll_clear_cache);
        //应用版本
        mseekVersionText = (TextView) findViewById(R.id.tv_mseek_version);
        // Shows the app name string followed by the installed version name.
        mseekVersionText.setText(getString(R.string.m_seek) + MyUtils.getVersionName(getApplicationContext()));
    }


    @Override
    protected void initListener() {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 关于我们
        aboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://new-api.app.example/?gop=api&app=discover&act=showAbout&v=3.1.0");
                ActivityStack.startActivity(ActivityAboutMseek.this, NetWebActivity.class, bundle);
            }
        });
        //隐私政策
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.privacy_policy));
                bundle.putString("url", "http://www.app.example/web/privacy.html");
                ActivityStack.startActivity(ActivityAboutMseek.this, NetWebActivity.class, bundle);
            }
        });
        //清楚缓存
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message text size is 18 and no title is set. Clearing only starts from the
                // positive button.
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(v.getContext());
                builder.setMessage(getString(R.string.clear_cache_alert), 18);
                builder.setTitle(null, 0);
                builder.setPositiveButton(getString(R.string.action_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                clearCache();
                            }
                        });
                builder.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                builder.create();
            }
        });
        //清除缓存选项
        clearCacheGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        // Saves the checked view id, which is the same value restored when the
                        // screen is built.
                        PreferenceUtils.saveAutoClearCacheId(checkedId);
                    }
                });
        //功能介绍
        functionIntroLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://tmp.app.example/h5/o2o/page/page/versions.html";
                Intent newIntent = new Intent(ActivityAboutMseek.this, NetWebActivity.class);
                newIntent.putExtra("url", url);
                startActivity(newIntent);
                Anim.in(ActivityAboutMseek.this);
            }
        });
        checkVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the response arrives. With click true, every callback path
                // re-enables it: a version present, no version, or an error.
                checkVersionLayout.setEnabled(false);
                checkVersion(true);
            }
        });
    }


    /**
     * Uses the app-specific external files directory when storage is mounted and that directory is
     * available. Otherwise it falls back to internal storage.
     */
    private String getQrDirectory(Context appContext) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File appFolder = appContext.getExternalFilesDir(null);
            if (appFolder != null) {
                return appFolder.getAbsolutePath();
            }
        }
        return appContext.getFilesDir().getAbsolutePath();
    }

    /**
     * Sizes the QR image from screen width, then writes and shows it off the main thread.
     */
    private void generateQrCode() {
        userUidPwd = PreferenceUtils.getString("uid_pwd", "");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float density = dm.density;
        int densityDPI = dm.densityDpi;

        Log.v("屏幕数据如下", screenWidth + "  " + screenHeight + "  " + density + " " + densityDPI + "  ");
        // For example, width 480 gives 480, 720 gives 620, 1080 gives 780, 1440 gives 1140, and
        // 1600 or more gives 1000.
        if (screenWidth < 500) {
            qrSize = screenWidth;
        } else if (screenWidth < 780) {
            qrSize = screenWidth - 100;
        } else if (screenWidth < 1080) {
            qrSize = screenWidth - 200;
        } else if (screenWidth < 1500) {
            qrSize = screenWidth - 300;
        } else {
            qrSize = 1000;
        }

        // Uses the saved user_qr_code value. If none is saved, it builds a default ending in the
        // stored uid_pwd value, which may be empty.
        qrContent = PreferenceUtils.getString("user_qr_code", "http://qr.app.example/api.php?mod=User&act=user_qr_code&qr_code=" + userUidPwd);

        new Thread(new Runnable() {
            @Override
            public void run() {


                // An empty file is created if none exists. Any failure is only printed, and
                // createQRImage then writes to the same path.
                File imageFile = new File(qrImagePath);
                if (!imageFile.exists()) {
                    try {
                        imageFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                boolean success = QRCodeUtil.createQRImage(qrContent, qrSize, qrSize, null, qrImagePath);
                // The bitmap is only decoded and shown on success, and setImageBitmap is posted to
                // the UI thread. On failure the view keeps whatever the layout shows.
                if (success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            qrImageView.setImageBitmap(BitmapFactory.decodeFile(qrImagePath));
                        }
                    });

                }
            }
        }).start();


    }

    /**
     * 清除应用下缓存
     */
    public void clearCache() {
        // 启动后台线程做清除操做
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The what value 0x8f matches the handler's case. arg1 is 1 when clearing succeeds
                // and 0 when it throws.
                Message msg = new Message();
                msg.what = 0x8f;
                try {
                    LoginBean lb = LoginBean.getSelfLoginBean();
                    // The login record is serialized before clearAppCache so the handler can put
                    // it back into preferences afterwards.
                    loginInfoJson = JSON.toJSONString(lb);
                    cacheHelper.clearAppCache();
                    msg.arg1 = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.arg1 = 0;
                }
                clearCacheHandler.sendMessage(msg);
            }
        });

    }

    /**
     * 次数欢迎页接口，为版本更新提供数据
     */
    private void checkVersion(final boolean click) {
        // Calls the welcome endpoint with mobile_model "android"; the response carries both
        // sensitive words and version data.
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=check&act=welcome");
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile_model", "android");
        HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<WelcomeBean>() {
            @Override
            public void onSuccess(WelcomeBean o, String json) {
                handleWelcomeResponse(o, json);
            }

            public void handleWelcomeResponse(WelcomeBean wb, String json) {
                // The sensitive-word list is stored without user scope on every successful
                // response, both silent and tapped.
                AppCacheBean.saveStringNoUser("sensitive_word", JSON.toJSONString(wb.getSensitive_word()));
                //检查版本
                int verCode = AppUtils.getVersionCode(MyApplication.instance);
                WelcomeBean.VersionBean version = wb.getVersion();
                if (version != null) {
                    if (!click) {
                        // The server version code is a string parsed to int and compared with the
                        // installed code. For example, "31" against an installed 30 counts as
                        // newer.
                        if (Integer.parseInt(version.getVerCode()) > verCode) {
                            versionTipsText.setVisibility(View.VISIBLE);
                            versionNameText.setText(version.getVerName());
                            versionNameText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (Integer.parseInt(version.getVerCode()) > verCode) {
                            showUpdateDialog(version);
                        } else {
                            ToastsUtils.show(R.string.is_latest_version);
                        }
                        checkVersionLayout.setEnabled(true);
                    }
                } else if (click) {
                    checkVersionLayout.setEnabled(true);
                }
            }

            /** 错误返回 */
            @Override
            public void onError(HttpError error) {
                ToastsUtils.show(error.getDisplayMessage());
                checkVersionLayout.setEnabled(true);
            }
        });
    }

    /**
     * Shows the dialog, then fills in the version name and release notes and wires its buttons.
     * "Later" only dismisses the dialog.
     */
    private void showUpdateDialog(final WelcomeBean.VersionBean version) {
        updateDialog.show();

        TextView updateVersion = (TextView) updateDialog.findViewById(R.id.tv_version);
        TextView updateContext = (TextView) updateDialog.findViewById(R.id.update_context);
        TextView updateLater = (TextView) updateDialog.findViewById(R.id.update_later);
        TextView updateNow = (TextView) updateDialog.findViewById(R.id.update_now);
        View divider = updateDialog.findViewById(R.id.view);
        updateVersion.setText(getString(R.string.version) + ":" + version.getVerName());
        updateContext.setText(version.getVerContent());

        updateLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });

        updateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download URL and the parsed version code are passed to UpdateVersionService
                // before the dialog closes.
                Intent intent = new Intent(ActivityAboutMseek.this, UpdateVersionService.class);
                intent.putExtra("downloadUrl", version.getVerDownUrl());
                intent.putExtra("verCode", Integer.parseInt(version.getVerCode()));
                startService(intent);
                updateDialog.dismiss();
            }
        });
    }

    /**
     * 清除缓存后的Handler
     */
    class ClearCacheHandler extends Handler {

        public ClearCacheHandler(Context context) {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0x8f:
                    if (msg.arg1 == 1) {
                        ToastsUtils.show(R.string.clear_success);
                    } else {
                        ToastsUtils.show(R.string.clear_fail);
                    }
                    // Runs on both success and failure: it stores loginInfoJson under
                    // login_info_json and re-reads the cache size for the label.
                    PrefsUtil.putString("login_info_json", loginInfoJson);
                    cacheSizeText.setText(cacheHelper.getCacheSize());
                    break;
            }
        }

    }
}
