/*
 * Backs a ViewPager that shows a list of images full screen. For each position it picks a display
 * URL from the parallel lists and the original-image choices saved per message id in
 * SharedPreferences, then loads it with Glide or AppImageLoader while a progress bar tracks the
 * download. A button can swap in the original image and records that choice so later pages for the
 * same id open with it. Long-pressing a bitmap runs a ZXing QR decode and offers saving or acting
 * on the code. App QR URLs go to an HTTP lookup that routes to user, account or group screens;
 * other text opens in a web page or a toast.
 */
package com.m.seek.android.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.m.seek.android.R;
import com.m.seek.android.activity.chat.AddGroupStepOneActivity;
import com.m.seek.android.activity.chat.ChatDetailActivity;
import com.m.seek.android.activity.common.NetWebActivity;
import com.m.seek.android.activity.fragment.ImagePagerFragment;
import com.m.seek.android.activity.mhuihao.mhuihaodetail.MHuiHaoInfoAct;
import com.m.seek.android.activity.user.UserHomeActivity;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.image.loader.AppImageLoader;
import com.quadavio.library.loadImage.ProgressInterceptor;
import com.quadavio.library.loadImage.ProgressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Indexed by pager position together with originalUrls, ids and smallPaths; the constructor
     * stores the caller's lists as given, so later changes the caller makes show through here.
     */
    private List<String> paths = new ArrayList<>();
    private List<String> originalUrls = new ArrayList<>();
    private List<String> ids = new ArrayList<>();
    private List<String> smallPaths = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private String originalUrl;
    /**
     * Overwritten by every instantiateItem call, so it holds the path of the page built most
     * recently, not necessarily the page on screen; the long-press log reads it in that state.
     */
    private String bigpath;
    /**
     * Static, so one Bundle is shared by every adapter instance for the life of the process once
     * getIntentData creates it.
     */
    private static Bundle data;
    private StringBuffer sb;
    private String uidPwd;
    private int uid;
    public static final String originalKey = "original_url";
    private static final String spKey = "photo_view";
    /**
     * Hosts accepted for QR lookups under either https or http.
     */
    private static final List<String> QR_HOSTS_HTTPS = Arrays.asList(
            "www.photoapp.example", "qr.photoapp.example", "api.photoapp.example",
            "pre.photoapp.example", "m.photoapp.example", "m.partner.example",
            "acct-api.photoapp.example", "pre-acct.photoapp.example");
    /**
     * Hosts accepted only when the QR URL uses plain http; the same host under https is rejected
     * by isAppQrUrl.
     */
    private static final List<String> QR_HOSTS_HTTP_ONLY = Arrays.asList(
            "new-api.photoapp.example", "new-acct.photoapp.example");
    private String prefStr;
    SharedPreferences.Editor editor;
    private ImagePagerFragment fragment;
    private boolean isShowOriginal = true;
    private Result re = null;
    SharedPreferences pref;
    /**
     * Shared by all pages: when ids is empty or an id does not parse, the value left by an earlier
     * page (or the initial 0 for msgId) is used for the current one.
     */
    private String msgIdStr;
    private int msgId;
    private String originalValue;

    public PhotoPagerAdapter(Context context, List<String> paths,
                             List<String> originalUrls, List<String> ids, List<String> smallPaths,
                             ImagePagerFragment fragment, int uid) {
        this.mContext = context;
        this.paths = paths;
        this.originalUrls = originalUrls;
        this.ids = ids;
        this.smallPaths = smallPaths;
        this.fragment = fragment;
        this.mLayoutInflater = LayoutInflater.from(context);
        sb = new StringBuffer();
        this.uid = uid;
        // The file maps a message id string to the original URL the user chose to view.
        pref = context.getSharedPreferences(spKey, Context.MODE_PRIVATE);
        // One editor is kept for the adapter's lifetime and reused by every "see original" click.
        editor = pref.edit();
    }

    @Override
    public int getCount() {
        // Page count comes from paths alone, so each other list that is non-empty must hold at
        // least as many entries or get(position) throws.
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the key object, so identity
        // comparison is enough.
        return view == object;
    }

    // Glide滑动或点击图片
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        Log.e("logcat", "instantiateItem.position=" + position);
        View view = mLayoutInflater.inflate(R.layout.item_pager, container, false);
        final PhotoView imageView = (PhotoView) view.findViewById(R.id.iv_pager);
        final ImageView imgSmall = (ImageView) view.findViewById(R.id.img_small);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.ProgressBar);
        final TextView seeBigPicButton = (TextView) view.findViewById(R.id.bt_see_big_pic);

        // 原图地址
        String originalUrl = "";
        // The preference lookup below uses this string as the key into the saved original URLs.
        if (ids.size() > 0) {
            msgIdStr = ids.get(position);
        }
        if (originalUrls != null && originalUrls.size() > 0) {
            originalUrl = originalUrls.get(position);
            try {
                // A non-numeric id leaves msgId at its previous value, which feeds the threshold
                // checks below.
                msgId = Integer.parseInt(msgIdStr);
            } catch (NumberFormatException e) {

            }
        }
        Log.e("logcat", originalKey + "=" + originalUrl);
        Log.e("logcat", "msgId=" + msgId);

        if (paths.size() > 0) {
            bigpath = paths.get(position);
        }

        // Fallback order is paths, then smallPaths, then the original URL; only the last case
        // hides the "see original" button, since the original is already what is shown.
        if (TextUtils.isEmpty(bigpath)) {
            bigpath = smallPaths.get(position);
        }
        if (TextUtils.isEmpty(bigpath)) {
            bigpath = originalUrl;
            isShowOriginal = false;
        } else {
            isShowOriginal = true;
        }
        prefStr = pref.getString(msgIdStr, "");
        Log.e("logcat", "bigpath1=" + bigpath + ",msgIdStr=" + msgIdStr + ";" + "position=" + position + ";pref_str=" + prefStr);
        // msgId小于1000时直接显示原图，不显示查看原图按钮
        if (msgId < 1000) {
            isShowOriginal = false;
            if (!TextUtils.isEmpty(originalUrl)) {
                bigpath = originalUrl;
            }
        }
        // 已查看过原图时使用保存的原图地址
        if (msgId > 1000 && !TextUtils.isEmpty(prefStr)) {
            isShowOriginal = false;
            bigpath = prefStr;
        }

        // GIFs go straight through Glide with a placeholder and error drawable and no progress
        // listener; the drawable Glide sets here is not a BitmapDrawable, so long-press is ignored
        // for these pages.
        if (bigpath.toLowerCase().endsWith(".gif")) {
            imgSmall.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // 加载GIF
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.image750x574);
            options.error(R.drawable.image750x574);
            Glide.with(mContext)
                    .load(bigpath)
                    .apply(options)
                    .into(imageView);

        } else {
            imgSmall.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            // Captured in a final local because the bigpath field may be overwritten by other
            // pages before the callbacks run; the same key is used to add and remove the listener.
            final String listenerKey = bigpath;
            ProgressInterceptor.addListener(listenerKey, new ProgressListener() {

                @Override
                public void onProgress(int progress) {
                    progressBar.setProgress(progress);
                    Log.e("sssssss", progress + "");
                }
            });

            RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
            AppImageLoader.with(mContext).load(bigpath).apply(options).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Drawable>() {

                // Returning false in either callback lets Glide go on and set the error or loaded
                // drawable on the target; both paths unregister the progress listener and hide the
                // bar.
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    ProgressInterceptor.removeListener(listenerKey);
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    ProgressInterceptor.removeListener(listenerKey);
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(imageView);

        }

        // The button appears only when an original URL exists and neither the fallback, the
        // below-1000 rule nor a saved choice has already switched to the original.
        if (TextUtils.isEmpty(originalUrl) || !isShowOriginal) {
            seeBigPicButton.setVisibility(View.GONE);
        } else {
            seeBigPicButton.setVisibility(View.VISIBLE);

            final String finalOriginalUrl = originalUrl;
            seeBigPicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-read at click time because the shared msgIdStr field may have been
                    // changed by other pages since this one was built.
                    msgIdStr = ids.get(position);
                    Log.e("logcat", "msgIdStr=" + msgIdStr + ":" + originalKey + "=" + finalOriginalUrl);
                    // commit writes synchronously, so the next instantiateItem for this id (with
                    // msgId above 1000) already finds the saved URL and skips the button.
                    editor.putString(msgIdStr, finalOriginalUrl);
                    editor.commit();

                    imgSmall.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.image750x574);
                    options.error(R.drawable.image750x574);
                    // Loaded as a Bitmap and set with setImageBitmap, which leaves a
                    // BitmapDrawable in the view so the long-press QR scan and save can read it.
                    Glide.with(mContext).asBitmap().load(finalOriginalUrl).apply(options).into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            progressBar.setVisibility(View.GONE);
                            imgSmall.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(resource);
                            seeBigPicButton.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            progressBar.setVisibility(View.GONE);
                            if (errorDrawable != null) {
                                imageView.setImageDrawable(errorDrawable);
                            }
                        }
                    });
                }
            });
        }

        // ViewPager requires the page to be added to the container here; destroyItem removes the
        // same view.
        container.addView(view);
        // 长按保存图片和识别二维码
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                // 未加载完成或GIF图片时没有可用的Bitmap
                if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
                Bitmap myBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                int width = myBitmap.getWidth();
                int height = myBitmap.getHeight();
                // One int per pixel, so a 1080 by 1920 image allocates 2,073,600 ints, about 8.3
                // MB, on every long press.
                int[] pixels = new int[width * height];
                myBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                QRCodeReader reader = new QRCodeReader();
                Result qrResult = null;
                try {
                    // First attempt uses default settings; only a NotFoundException triggers the
                    // hinted retry below, while checksum and format errors leave qrResult null.
                    qrResult = reader.decode(binaryBitmap);
                } catch (NotFoundException e) {
                    try {
                        // 解析URL带中文的二维码
                        Map<DecodeHintType, Object> hints = new LinkedHashMap<DecodeHintType, Object>();// 解码设置编码方式为：utf-8，
                        // The retry asks for UTF-8 text, a slower and more thorough search, and
                        // treats the image as a bare code with no surrounding content.
                        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
                        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
                        qrResult = reader.decode(binaryBitmap, hints);

                    } catch (NotFoundException e1) {
                        e1.printStackTrace();
                    } catch (ChecksumException e1) {
                        e1.printStackTrace();
                    } catch (com.google.zxing.FormatException e1) {
                        e1.printStackTrace();

                    }
                    e.printStackTrace();
                } catch (ChecksumException e) {
                    e.printStackTrace();
                } catch (com.google.zxing.FormatException e) {
                    e.printStackTrace();
                }

                Log.e("logcat", "onLongClick.bigpath=" + bigpath);
                //弹出列表
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // Default menu with save as its only entry; when a QR code was found this is
                // replaced below by a two-entry list and its own listener.
                builder.setItems(new String[]{mContext.getString(R.string.save_picture)}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bitmap img = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        saveCroppedImage(img);
                    }
                });
                if (qrResult != null) {
                    // The decoded text of the QR code; index 0 saves the picture and index 1 acts
                    // on this text.
                    String text = qrResult.toString();
                    builder.setItems(new String[]{mContext.getString(R.string.save_picture), mContext.getString(R.string.extract_qr_code)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //按钮事件
                            if (which == 0) {
                                Bitmap img = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                                saveCroppedImage(img);
                            } else {
                                identificationQRCode(text);
                            }

                        }
                    });

                }

                builder.show();
                // Returning false reports the long press as not consumed.
                return false;
            }


        });
        // 单击关闭
        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Matches on the class name contained in the activity's toString: that host only
                // closes the pager through the fragment, any other host activity is finished.
                if (fragment.getActivity().toString().contains("com.m.seek.t4.android.chat.ActivityCha")) {
                    fragment.closePager();
                } else {
                    fragment.getActivity().finish();
                }
            }
        });

        return view;
    }

    /**
     * Lazily creates the static Bundle on first call and returns the same one afterwards, across
     * all instances.
     */
    public Bundle getIntentData() {
        if (data != null) {
            return data;
        } else {
            data = new Bundle();
            return data;
        }
    }



    /**
     * Requires mContext to be an Activity, since several branches cast it for navigation, the
     * request and the transition animation.
     */
    private void identificationQRCode(final String text) {
        if (TextUtils.isEmpty(text))
            return;

        if (!isAppQrUrl(text)) {

            // Text that only looks like a web link opens in NetWebActivity unless it contains
            // "wechat", in which case a failure toast is shown; anything else is shown as a toast.
            if (text.startsWith("http://") || text.startsWith("https://") || text.startsWith("www.")) {
                if (text.contains("wechat")) {
                    ToastsUtils.show(mContext.getString(R.string.fail_open_wechat_qr));
                } else {
                    Intent intent = new Intent(mContext, NetWebActivity.class);
                    intent.putExtra("URL", text);
                    mContext.startActivity(intent);
                    Anim.in((Activity) mContext);
                }
            } else {
                ToastsUtils.show(text);
            }
            return;
        }

        // 获取二维码详情
        HttpRequestUtil.request((Activity) mContext, text, null, new JsonHttpCallBack<String>() {

            @Override
            public void onSuccess(String path, String result) {

                try {
                    // getJSONObject("data") runs before the code check, so a reply without a
                    // "data" object throws and falls to the web-page fallback below.
                    JSONObject data = new JSONObject(result);

                    String msg = data.optString("msg");
                    int code = data.optInt("code");
                    JSONObject dataObject = data.getJSONObject("data");
                    Intent intent;

                    // A non-zero code, or a qr_code_type other than user, mhao or group, leads to
                    // no navigation and no message.
                    if (code == 0) {
                        String type = dataObject.getString("qr_code_type");

                        if ("user".equals(type)) {
                            int uid = dataObject.optInt("uid");
                            Bundle bundle = new Bundle();
                            // Scanning the signed-in user's own code opens their home page; any
                            // other uid opens the profile screen.
                            if (uid != SessionManager.getInstance().getUid()) {
                                bundle.putInt("uid", uid);
                                ActivityStack.startActivity((Activity) mContext, UserInfoActivity.class, bundle);
                            } else {
                                bundle.putInt("uid", uid);
                                ActivityStack.startActivity((Activity) mContext, UserHomeActivity.class, bundle);
                            }


                        } else if ("mhao".equals(type)) {

                            // getInt and getString throw when these keys are missing, sending this
                            // case to the catch block, unlike the optInt reads used for the other
                            // types.
                            int account_id = dataObject.getInt("account_id");

                            String account_id_pwd = dataObject.getString("account_id_pwd");
                            int isAttention = dataObject.getInt("is_attention");

                            intent = new Intent(mContext, MHuiHaoInfoAct.class);

                            intent.putExtra("account_id", String.valueOf(account_id));
                            intent.putExtra("type", 3);
                            intent.putExtra("acId", account_id_pwd);
                            mContext.startActivity(intent);
                            Anim.in((Activity) mContext);

                        } else if ("group".equals(type)) {
                            int isjoin = dataObject.optInt("is_join");
                            int list_id = dataObject.optInt("list_id");

                            // is_join 0 means not yet a member: the whole data object is passed to
                            // the join screen as a JSON string; otherwise list_id is used as the
                            // chat room id.
                            if (isjoin == 0) {
                                // 二维码加入群
                                intent = new Intent(mContext, AddGroupStepOneActivity.class);
                                intent.putExtra("json_str", dataObject.toString());
                                mContext.startActivity(intent);
                                Anim.in((Activity) mContext);
                            } else {
                                // 进入群聊
                                JSONObject groupObject = dataObject.getJSONObject("_group");
                                String title = groupObject.optString("title");
                                String face = groupObject.optString("face_pic");

                                intent = new Intent(mContext, ChatDetailActivity.class);
                                intent.putExtra("room_id", String.valueOf(list_id));
                                mContext.startActivity(intent);
                                Anim.in((Activity) mContext);
                            }

                        }
                    }


                } catch (JSONException e) {
                    // Any malformed or incomplete reply falls back to opening the scanned URL as a
                    // web page.
                    Intent intent = new Intent(mContext, NetWebActivity.class);
                    intent.putExtra("URL", text);
                    mContext.startActivity(intent);
                    Anim.in((Activity) mContext);
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(HttpError error) {
                // Network or server failures only show the error notice; no navigation happens.
                ToastsUtils.show(error.notice);
            }

        });
    }

    private static boolean isAppQrUrl(String text) {
        // Anything AppConfig.isServerUrl accepts counts as an app URL before the host lists are
        // consulted.
        if (AppConfig.isServerUrl(text)) return true;
        Uri uri = Uri.parse(text);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // The text must begin literally with the parsed scheme and "://", so inputs without a
        // scheme or host, or scheme-relative forms, are rejected.
        if (scheme == null || host == null || !text.startsWith(scheme + "://")) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        if ("https".equals(scheme)) {
            return QR_HOSTS_HTTPS.contains(host);
        }
        if ("http".equals(scheme)) {
            return QR_HOSTS_HTTPS.contains(host) || QR_HOSTS_HTTP_ONLY.contains(host);
        }
        return false;
    }

    /**
     * 保存图片
     */
    private void saveCroppedImage(Bitmap bitmap) {

        // Prefers DCIM/Camera when it exists, otherwise DCIM, creating DCIM if absent; Camera
        // itself is never created.
        File myDir = new File(Environment.getExternalStorageDirectory(), "/DCIM/Camera/");

        if (!myDir.exists()) {
            myDir = new File(Environment.getExternalStorageDirectory(), "/DCIM/");
            if (!myDir.exists()) {
                myDir.mkdir();
            }
        }

        // The current time in milliseconds names the file, so two saves in the same millisecond
        // would target the same name.
        String fileName = System.currentTimeMillis() + ".jpg";

        String newFilePath = myDir + "/" + fileName;
        Log.e("logcat", "newFilePath=" + newFilePath);
        File file = new File(myDir, fileName);
        // Set to 1 only after compress, flush and close all finish without an IOException; the
        // toast shown depends on it.
        int posted = 0;
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            posted = 1;
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (1 == posted) {
            Toast.makeText(mContext, mContext.getString(R.string.saved_successfully) + myDir, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
        }

        String insertedUrl = null;
        try {
            // insertImage runs whether or not the file write succeeded; it returns null when the
            // insert fails and throws FileNotFoundException when the file cannot be read.
            insertedUrl = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (insertedUrl == null) {
            // When MediaStore did not take the image, a media-scanner broadcast for the file is
            // sent so the gallery can still pick it up.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    /**
     * Writes to the given path as a full-quality JPEG, replacing any existing file, and returns 1
     * on success or 0 on an IOException.
     */
    private int saveCroppedImage(Bitmap bitmap, String path) {
        // 首先保存图片
        File file = new File(path);
        int posted = 0;
        try {
            // Removes an existing file first so the new JPEG does not append to or mix with old
            // content; a missing file only logs.
            deleteFile(file);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // 最后通知图库更新
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
            posted = 1;
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("logcat", "path=" + path + ";saveCode=" + posted);

        return posted;
    }

    /**
     * 获取sdCard路径
     *
     * @return sd卡不存在时返回null
     */
    public static String getSDPath() {
        // Returns the external storage root only when its state is MEDIA_MOUNTED, and null in
        // every other state.
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        return sdDir == null ? null : sdDir.toString();
    }

    /**
     * 删除单个文件
     *
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(File file) {
        // Returns true only when the path exists, is a regular file and deletion succeeds;
        // directories and missing paths return false.
        boolean flag = false;
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Log.e("logcat", "删除单个文件" + file.getName() + "成功！");
                flag = true;
            } else {
                Log.e("logcat", "删除单个文件" + file.getName() + "失败！");
            }
        } else {
            Log.e("logcat", "删除单个文件失败：" + file.getName() + "不存在！");
        }
        return flag;

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so removing it undoes the addView
        // made there.
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so
        // each page re-reads the lists and the saved original-URL choices.
        return PagerAdapter.POSITION_NONE;
    }
}
