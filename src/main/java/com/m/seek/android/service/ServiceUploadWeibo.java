/*
 * Runs a background service that publishes a feed post, optionally after sending images or a video
 * to a form-upload storage service. handleIntent reads the start or bind intent and picks a path
 * by the "type" extra. Image runs upload the files one at a time, each completion callback
 * starting the next, and finally post all replies together. Video runs upload a generated cover
 * and then the source file. Text and repost runs go to a worker thread that reports back through
 * UploadHandler. Every path ends in onUploadFinished, which reads the shared result field to save
 * a draft, show a message, or announce success and stop the service.
 */
package com.m.seek.android.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.m.seek.android.R;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.database.MCircleDraftBean;
import com.m.seek.android.model.eventbus.MyEventBus;
import com.m.seek.android.model.mcircle.BackMessageBean;
import com.m.seek.android.model.mcircle.FormFileBean;
import com.m.seek.android.model.mcircle.MCircleBean;
import com.m.seek.android.model.mcircle.PostsBean;
import com.quadavio.library.util.LogUtils;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceUploadWeibo extends Service {

    /**
     * Sent as the "bucket" parameter on every form upload, for images and for both video steps.
     */
    public static String BUCKET = "mseek";
    /**
     * 空间对应的表单 API 密钥
     */
    public static String UPYUN_CLIENT ="upyunclient";
    /**
     * Passed as the key argument to each formUpload call.
     */
    public static String FORM_API_KEY = "YOUR_FORM_API_KEY";
    public static String FORM_API_SECRET = "YOUR_FORM_API_SECRET";
    /**
     * The progress listeners and onUploadFinished read these two fields only inside
     * NullPointerException catches, so while they are unset those updates are just logged.
     */
    private Notification notification;
    private NotificationManager notificationManager;
    private String TAG = "upload_weibo";
    /**
     * Set by readExtras when the "data" extra is an MCircleBean; the text, repost, image and video
     * posts all read their content and location from it.
     */
    private MCircleBean circleBean;
    private PostsBean postsBean;

    /**
     * Read from the "type" extra with 23 as the default; it picks the branch in handleIntent and
     * the case in createUploadTask.
     */
    private int type;//要发的微博的类型
    private int fromType;
    private FormFileBean[] formFiles;
    private List<String> imagePaths = new ArrayList<String>();    //需要上传的照片列表
    private String tips = "正在上传...";
    private String url = "";
    private String title = "";
    private String cover = "";

    /**
     * Shared outcome of the current run: null means failure and leads to a saved draft, while a
     * non-null value is judged by its code in onUploadFinished.
     */
    private BackMessageBean result;
    private File videoFile;
    private File videoPicFile;
    private String videoUrl;

    /**
     * Taken from the "push" extra and passed unchanged to every FeedPoster call.
     */
    private String push = null;

    String uploadedInfo;

    /**
     * Holds one JSON object per successful image reply, in upload order; uploadImages resets it
     * before each run.
     */
    private JSONArray uploadedItems = new JSONArray();

    /**
     * Created on the thread that runs handleIntent, so the worker thread's message is handled
     * there.
     */
    private UploadHandler handler;

    /**
     * Saved on failure and posted on EventBus on success.
     */
    private MCircleDraftBean draftBean;

    /**********多张照片相关************/

    File[] files;//需要上传的照片
    File currentFile = null;//当前已上传到又拍云的照片文件
    /**
     * Index into files of the image being uploaded; the progress math and the completion callback
     * both read it.
     */
    private int fileIndex = 0;
    private int totalProgress;//所有文件的总进度，即文件个数乘以100
    private int fileProgress;//当前文件的进度。
    private int overallProgress;//所有文件当前的进度。

    /**
     * Set once any image upload fails; a later completion that sees it ends the run without
     * posting.
     */
    private boolean uploadFailed = false;


    @Override
    public void onCreate(){
        super.onCreate();
        LogUtils.log("ServiceUploadWeibo.onCreate");
    }

    /**
     * LocalBinder has no members, so binding gives callers only a handle; the upload itself starts
     * from the bind intent.
     */
    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.log("ServiceUploadWeibo.onBind");
        // Binding runs the same intent handling as onStartCommand, so a bind also starts an
        // upload.
        handleIntent(intent);

        return binder;
    }

    public class LocalBinder extends Binder {

    }

    private void handleIntent(Intent intent) {
        // A null intent, such as a sticky restart delivers, does nothing.
        if (intent == null) return;

        readExtras(intent);

        type = intent.getIntExtra("type", 23);
        // tips becomes null when the extra is missing; onUploadFinished replaces it with the reply
        // message on success.
        tips = intent.getStringExtra("tips");
        push = intent.getStringExtra("push");
        // For type 26 the image list is optional; without it files keeps its earlier value, and
        // uploadImages does nothing if that is null or empty.
        if (26 == type) {
            if (intent.hasExtra("image_list")) {
                parseImageList(intent);
            }
            uploadImages();
        } else if (25 == type) {
            String videoPath = intent.getStringExtra("video_path");
            String videoLength = intent.getStringExtra("video_length");
            uploadVideoWeibo(videoPath, videoLength);
        } else if (39 == type) {
            // Type 39 with images is published through the image path; without images it is posted
            // like other text types.
            if (intent.hasExtra("image_list")) {//同时上传了照片
                parseImageList(intent);
                uploadImages();
            } else {
                handler=new UploadHandler();
                final Runnable runnable=createUploadTask(intent);
                new Thread(runnable).start();
            }
        }else {
            // createUploadTask makes FeedPoster calls that return their result directly, so they
            // run on a new thread and report back through handler.
            handler=new UploadHandler();
            final Runnable runnable=createUploadTask(intent);
            new Thread(runnable).start();
        }
    }

    public BackMessageBean uploadVideoWeibo(String videoPath, String videoLength) {
        // result is cleared first, so the caller sees null unless an upload step has already
        // stored a reply by the time uploadVideoFile returns.
        result = null;
        if (videoPath != null) {
            videoFile = new File(videoPath);
            uploadVideoFile(videoPath, videoLength, false);
        }
        return result;
    }

    /**
     * The same save-key string is sent for every image, placeholders and all.
     */
    private String imageSaveKeyTemplate = "/{year}/{mon}{day}/{hour}/{random32}{.suffix}";

    private String videoSourceKeyTemplate = "/data/video/{year}/{mon}{day}/source/";
    private String videoKeyTemplate = "/data/video/{year}/{mon}{day}/";

    /**
     * 先上传视频封面图片，成功后再上传视频源文件
     *
     * @param videoPath    本地视频文件路径
     * @param isVideoFile 是否是视频源文件
     */
    private void uploadVideoFile(final String videoPath, final String videoLength, final boolean isVideoFile) {

        LogUtils.log("测试又拍云videoPath=" + videoPath);

        // Called twice per video: first with isVideoFile false for the cover, then from the
        // cover's completion with true for the source; nothing happens if videoFile is null.
        if (videoFile != null) {
            // 参数容器，键值请上拍云自定义的参数名对应
            Map<String, Object> paramsMap = new HashMap<>();

            paramsMap.put("bucket", BUCKET);

            if (!isVideoFile) {
                // For "clip.mp4" this gives "clip.jpg"; every "mp4" in the name is replaced, not
                // only the extension.
                String filename = videoFile.getName().replace("mp4", "jpg");

                String videoPicPath = saveBitmapToCache(getVideoThumbnail(videoPath), filename);
                // If the cover cannot be written, the run ends with a null result and the draft is
                // kept.
                if (videoPicPath == null) {
                    result = null;
                    onUploadFinished("upaiUploadProgressExecutor");
                    return;
                }
                videoPicFile = new File(videoPicPath);

                // The cover is stored under videoKeyTemplate plus its own name, and its checksum
                // is computed from the local cover file.
                paramsMap.put("save-key", videoKeyTemplate + filename);
                paramsMap.put("content-md5", UpYunUtils.md5Hex(videoPicFile));

                LogUtils.log("videoPicPath=" + videoPicPath);
            }else {
                // The source goes under the "source/" key prefix with the video's own file name.
                paramsMap.put("save-key", videoSourceKeyTemplate + videoFile.getName());
                paramsMap.put("content-md5", UpYunUtils.md5Hex(videoFile));
            }

            // 可以保留字段
            paramsMap.put("return-url", "httpbin.org/post");

            UpProgressListener upProgressListener = new UpProgressListener() {
                @Override
                public void onRequestProgress(long bytesWrite, final long contentLength) {
                    // Only the source upload drives the notification; cover progress is ignored.
                    if (isVideoFile) {
                        // For 5,000,000 of 20,000,000 bytes this shows 25%.
                        LogUtils.log(videoFile.getName() + "又拍云进度：" + 100 * bytesWrite / contentLength + "%");
                        try {
                            notification.contentView.setTextViewText(R.id.content_view_text1, (100 * bytesWrite / contentLength) + "%");
                            notification.contentView.setProgressBar(R.id.content_view_progress, 100, (int) (100 * bytesWrite / contentLength), false);
                            notificationManager.notify(0, notification);
                        } catch (NullPointerException e) {
                            LogUtils.log(e.getMessage());
                        }
                    }
                }
            };

            UpCompleteListener upCompleteListener = new UpCompleteListener() {
                @Override
                public void onComplete(boolean isSuccess, String result) {
                    // The source step reads the reply's "url" without checking isSuccess; a reply
                    // that is not JSON or lacks the key throws JSONException and ends the run with
                    // a null result.
                    if (isVideoFile) {

                        LogUtils.log(videoFile.getName() + ".isSuccess=" + isSuccess + ":" + result);

                        //视频源文件的服务端地址放在videoSourceUrl
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String videoSourceUrl = jsonObject.getString("url");

                            // The post carries the cover URL from the first step and the source
                            // URL from this reply, plus the circleBean content and location.
                            FeedPoster.postVideo(circleBean.getContent(),
                                    circleBean.getLat(),
                                    circleBean.getLng(),
                                    circleBean.getAddress(),
                                    videoUrl,//封面图片地址在前一个请求中返回
                                    videoSourceUrl,
                                    videoLength,
                                    push,
                                    true,
                                    new JsonHttpCallBack<String>() {
                                        @Override
                                        public void onSuccess(String obj, String s) {
                                            handlePostResult(obj, s);
                                        }

                                        public void handlePostResult(String obj, String s) {
                                            LogUtils.log("发布视频微博：" + s);

                                            // The reply is wrapped as the run's result, and its
                                            // message goes to subscribers as a "show_toast" event.
                                            ServiceUploadWeibo.this.result = new BackMessageBean(s);
                                            EventBus.getDefault().post(new MyEventBus("show_toast",
                                                    ServiceUploadWeibo.this.result.getMsg()));

                                            // Passing "UIHandler" skips the notification update in
                                            // onUploadFinished, but the rest of the success
                                            // handling still runs.
                                            onUploadFinished("UIHandler");
                                        }

                                        @Override
                                        public void onError(HttpError he) {
                                            // onError does not touch result, so onUploadFinished
                                            // judges whatever value it already holds.
                                            onUploadFinished("upaiUploadProgressExecutor");
                                        }
                                    }
                            );

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ServiceUploadWeibo.this.result = null;
                            onUploadFinished("upaiUploadProgressExecutor");
                        }

                    } else {
                        // Cover step: on success its URL is kept in videoUrl for the later post.
                        LogUtils.log(videoPicFile.getName() + ".isSuccess=" + isSuccess + ":" + result);

                        if (isSuccess) {
                            //上传成功，封面图片的服务端地址放在videoUrl
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // If the reply cannot be parsed, the run ends and the draft is
                                // kept.
                                videoUrl = jsonObject.getString("url");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ServiceUploadWeibo.this.result = null;
                                onUploadFinished("upaiUploadProgressExecutor");
                                return;
                            }
                            // The source video is uploaded only after the cover succeeds, because
                            // its completion posts the feed with videoUrl taken from the cover's
                            // reply. A failed cover upload ends the run here, and no post is made.
                            uploadVideoFile(videoPath, videoLength, true);
                        } else {
                            // A failed cover upload clears result, so onUploadFinished saves the
                            // draft.
                            ServiceUploadWeibo.this.result = null;
                            onUploadFinished("upaiUploadProgressExecutor");
                        }
                    }
                }
            };

            // The same parameter map and listeners are used for either file; only the uploaded
            // file differs.
            if (isVideoFile) {
                UploadManager.getInstance().formUpload(videoFile, paramsMap, FORM_API_KEY, upCompleteListener, upProgressListener);
            } else {
                UploadManager.getInstance().formUpload(videoPicFile, paramsMap, FORM_API_KEY, upCompleteListener, upProgressListener);
            }
        }
    }

    /**
     * Receives the worker thread's message on the thread that created the handler.
     */
    public class UploadHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 169 is the value createUploadTask sets; onUploadFinished checks result itself,
                // so arg1 is not read here.
                case 169:
                    onUploadFinished("UIHandler");
                    break;

                default:
                    break;
            }
        }
    }
    /**
     * 获取视频缩略图
     *
     * @param videoPath 视频的路径
     * @param kind 缩略图类型
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static Bitmap getVideoThumbnail(String videoPath, int kind) {
        // Delegates to the platform thumbnail helper with the caller's size kind.
        return ThumbnailUtils.createVideoThumbnail(videoPath, kind);
    }

    /**
     * 获取视频缩略图，通过android SDK完成
     *
     * @param videoPath 视频的路径
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static Bitmap getVideoThumbnail(String videoPath) {

        // Uses the full-screen thumbnail size for the video cover.
        return getVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);

    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the external image cache and returns the
     * file's absolute path, or null if writing fails.
     */
    public static String saveBitmapToCache(Bitmap bitmap, String filename) {
        String filePath = null;
        //图片缓存
        String IMAGECACHE = "/mseek/image_cache";
        // The file is written inside "/mseek/image_cache", so "clip.jpg" becomes
        // ".../mseek/image_cache/clip.jpg"; the folder is created when missing.
        File file = new File(Environment.getExternalStorageDirectory() + IMAGECACHE, filename);
        file.getParentFile().mkdirs();

        // An earlier file with the same name is deleted first, so the new cover replaces it.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Returns null when writing fails; the caller then ends the run.
            return filePath;
        }

        filePath = file.getAbsolutePath();

        return filePath;
    }

    public BackMessageBean uploadImages() {
        // Type 27 and an empty or missing file list start nothing; the method always returns null,
        // and the outcome arrives later through onUploadFinished.
        if (27 != type && files != null && files.length > 0) {
            fileIndex = 0;
            uploadFailed = false;
            uploadedItems = new JSONArray();
            // Each file counts for 100 steps, so three images give a total of 300.
            totalProgress = files.length * 100;
            uploadImage(files[fileIndex]);
        }
        return null;
    }

    /**
     * Uploads one image; its completion callback either starts the next file, posts all replies
     * after the last, or ends the run.
     */
    private void uploadImage(final File file) {
        // 参数容器，键值请上拍云自定义的参数名对应
        Map<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("bucket", BUCKET);

        paramsMap.put("save-key", imageSaveKeyTemplate);

        // value 格式为原文件 md5
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));

        // 可以保留字段
        paramsMap.put("return-url", "httpbin.org/post");

        UpProgressListener upProgressListener = new UpProgressListener() {
            @Override
            public void onRequestProgress(long bytesWrite, final long contentLength) {
                // With three files, index 1 at 50% gives an overall 150 of 300, shown as 50%.
                fileProgress = (int) (100 * bytesWrite / contentLength);
                overallProgress = fileIndex * 100 + fileProgress;
                LogUtils.log(file.getName() + "又拍云进度：" + overallProgress * 100 / totalProgress + "%");
                try {
                    notification.contentView.setTextViewText(R.id.content_view_text1, (fileIndex * 100 + fileProgress) * 100 / totalProgress + "%");
                    // The bar's maximum is totalProgress, so it fills across all files rather than
                    // restarting for each image.
                    notification.contentView.setProgressBar(R.id.content_view_progress, totalProgress, fileIndex * 100 + fileProgress, false);
                    notificationManager.notify(0, notification);
                } catch (NullPointerException e) {
                    LogUtils.log(e.getMessage());
                }
            }
        };

        UpCompleteListener upCompleteListener = new UpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String result) {
                LogUtils.log(file.getName() + ".isSuccess=" + isSuccess + ":" + result);

                // The flag is checked before isSuccess, so after a failure no later completion can
                // post.
                if (uploadFailed) {
                    ServiceUploadWeibo.this.result = null;
                    onUploadFinished("upaiUploadProgressExecutor");
                } else if (isSuccess) {
                    JSONObject item;
                    try {
                        item = new JSONObject(result);
                        // Each reply is stored as a parsed object so that the whole set can later
                        // be sent as one JSON array.
                        uploadedItems.put(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not valid JSON marks the run as failed and ends it.
                        uploadFailed = true;
                        ServiceUploadWeibo.this.result = null;
                        onUploadFinished("upaiUploadProgressExecutor");
                        return;
                    }

                    currentFile = files[fileIndex];
                    LogUtils.log("temp0.getName()=" + currentFile.getName());

                    if (!currentFile.getName().equals(files[files.length - 1])) {
                        // The index moves forward after every success; once it passes the last
                        // file, the collected replies are posted.
                        fileIndex++;
                        if (fileIndex < files.length) {
                            uploadImage(files[fileIndex]);
                        } else {//最后一个文件已上传完毕
                            // Two replies become a two-element JSON array string such as
                            // "[{...},{...}]".
                            uploadedInfo = uploadedItems.toString();
                            FeedPoster.postImage(circleBean, uploadedInfo, push, true, new JsonHttpCallBack<String>() {
                                @Override
                                public void onSuccess(String obj, String s) {
                                    handlePostResult(obj, s);
                                }

                                public void handlePostResult(String obj, String s) {
                                    // The reply becomes the result, and the
                                    // "upaiUploadProgressExecutor" tag lets onUploadFinished
                                    // update the notification on success.
                                    ServiceUploadWeibo.this.result = new BackMessageBean(s);
                                    onUploadFinished("upaiUploadProgressExecutor");
                                }

                                @Override
                                public void onError(HttpError he) {
                                    // A failed post clears result, so the draft is saved.
                                    ServiceUploadWeibo.this.result = null;
                                    onUploadFinished("upaiUploadProgressExecutor");
                                }
                            });
                        }
                    }
                } else {
                    // A failed upload sets the flag and ends the run with a null result.
                    uploadFailed = true;
                    ServiceUploadWeibo.this.result = null;
                    onUploadFinished("upaiUploadProgressExecutor");
                }
            }
        };

        UploadManager.getInstance().formUpload(file, paramsMap, FORM_API_KEY, upCompleteListener, upProgressListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // START_STICKY lets the system restart the service with a null intent, which handleIntent
        // ignores.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void readExtras(Intent intent) {
        // The other extras are read only when "data" is present; otherwise draftBean, title, url,
        // cover and fromType keep their values from an earlier intent.
        Serializable data = intent.getSerializableExtra("data");
        if (data != null) {
            if (data instanceof MCircleBean) {
                circleBean = (MCircleBean) data;
            } else if (data instanceof PostsBean) {
                postsBean = (PostsBean) data;
            }
            // The cast requires the "draft" extra, if present, to be an MCircleDraftBean; a
            // missing extra leaves draftBean null, and then saveDraft does nothing.
            draftBean = (MCircleDraftBean) intent.getSerializableExtra("draft");

            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
            cover = intent.getStringExtra("cover");
            fromType = intent.getIntExtra("from_type", -1);
        }
    }

    private Runnable createUploadTask(final Intent intent) {
        return new Runnable() {
            @Override
            public void run() {
                // The message always carries what 169; arg1 starts at 1 and is set to 0 when
                // result is null.
                Message message = new Message();
                message.what = 169;
                message.arg1 = 1;

                switch (type) {
                    // Type 28 reposts circleBean's own feed id with its content.
                    case 28:
                        result = FeedPoster.repost(circleBean, circleBean.getFeed_id(), circleBean.getContent());
                        break;
                    // Types 40 and 41 make the same call, with the cover, url and title extras.
                    case 40:
                        result = FeedPoster.repostMhao(circleBean, cover, url, title, circleBean.getContent());
                        break;
                    case 41:
                        result = FeedPoster.repostMhao(circleBean, cover, url, title, circleBean.getContent());
                        break;
                    case 39:
                        // The post includes a location only when an address is set; the latitude
                        // and longitude strings are parsed to doubles and passed with longitude
                        // first.
                        if (circleBean.getAddress() != null) {
                            double lat = Double.parseDouble(circleBean.getLat());
                            double lon = Double.parseDouble(circleBean.getLng());
                            String locationName = circleBean.getAddress();
                            result = FeedPoster.postWithLocation(circleBean, lon, lat, locationName, push, true);
                        } else {
                            result = FeedPoster.postText(circleBean, push, true);
                        }
                        break;
                    case 23:
                        // Type 23, the default type, follows the same location rule as type 39.
                        if (circleBean.getAddress() != null) {
                            double lat = Double.parseDouble(circleBean.getLat());
                            double lon = Double.parseDouble(circleBean.getLng());
                            String locationName = circleBean.getAddress();
                            result = FeedPoster.postWithLocation(circleBean, lon, lat, locationName, push, true);
                        } else {
                            result = FeedPoster.postText(circleBean, push, true);
                        }
                        break;
                    // Other types make no call, so result keeps whatever value it already had.
                    default:
                        break;
                }
                if (result == null) {
                    message.arg1 = 0;
                }
                // Delivered to handler's thread, where onUploadFinished runs.
                handler.sendMessage(message);
            }
        };
    }


    private void parseImageList(Intent intent) {
        // "a.jpg,b.jpg" gives two paths and two File objects; an empty extra gives one empty path.
        imagePaths = Arrays.asList(intent.getStringExtra("image_list").split(","));
        formFiles = new FormFileBean[imagePaths.size()];
        files = new File[imagePaths.size()];
        for (int i = 0; i < imagePaths.size(); i++) {
            String path = imagePaths.get(i);
            files[i] = new File(path);
        }
    }

    /**
     * 上传结束后的处理：失败时保存草稿，成功时更新通知、发送广播并停止服务
     */
    private void onUploadFinished(String from) {
        // The from tag only controls whether the success notification is updated; every other
        // branch depends on result.
        LogUtils.log("微博上传。complete." + from);
        // A null result saves the draft and tells the user it was added to the draft box.
        if (result == null) {
            saveDraft(draftBean);//保存草稿箱记录
            Toast.makeText(getApplicationContext(), getString(R.string.added2draft_box), Toast.LENGTH_SHORT).show();
        }else if(result.getCode() != 0){

            if (!TextUtils.isEmpty(result.getMsg())) {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Only callbacks tagged "upaiUploadProgressExecutor" set the notification to open
            // MainActivity with the new weibo id.
            if ("upaiUploadProgressExecutor".equals(from)) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("weiboId", result.getWeiboId());

                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

                try {
                    notification.contentIntent = contentIntent;
                    notification.contentView.setTextViewText(R.id.content_view_text1, getString(R.string.successfully_upload));
                    notificationManager.notify(0, notification);
                } catch (NullPointerException e) {
                    LogUtils.log(e.getMessage());
                }
            }

            tips = result.getMsg();
            if (circleBean != null) {
                // Subscribers get the draft bean on success whether the data extra was a circle or
                // a post; draftBean may be null here.
                EventBus.getDefault().post(draftBean);
            } else if (postsBean != null) {
                EventBus.getDefault().post(draftBean);
            }

            if (!TextUtils.isEmpty(result.getMsg())) {
                Toast.makeText(getApplicationContext(), tips, Toast.LENGTH_SHORT).show();
            }

            if (fromType == 0) {
            }

            //发送新建微博的广播
            Intent intent = new Intent();
            // Receivers listening for "create_new_weibo" learn that a new post exists.
            intent.setAction("create_new_weibo");
            sendBroadcast(intent);

            // The service stops itself only on this success path.
            stopSelf();
        }
    }

    private void saveDraft(MCircleDraftBean bean) {
        // A null draft is skipped; otherwise the bean persists itself through its own save method.
        if (bean != null) {
            bean.save();
        }
    }
}
