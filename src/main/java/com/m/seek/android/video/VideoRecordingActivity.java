/*
 * Runs a hold-to-record video screen on a TuSDK camera and returns a video path and length to its
 * caller, either from a new recording or from a video picked on the phone. Pressing the record
 * control starts or continues recording and releasing it pauses. Each pause stores the
 * progress-bar value in progressList and adds a thin marker to interuptLayout, so the delete
 * button can drop the last segment and roll both back. The SDK delegate set up in init feeds
 * state, progress, failure and completion callbacks into the updateViewOn… methods, and the
 * activity lifecycle starts, resumes, pauses, stops and destroys capture in step. On completion or
 * an accepted import, the path and length go both into MCircleCreateActivity's static fields and
 * into the result intent before the screen finishes.
 */
package com.m.seek.android.video;

import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Video.Media;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.m_circle.MCircleCreateActivity;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.video_live.base.util.StringUtil;
import com.quadavio.library.util.UriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.utils.ContextUtils;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.hardware.TuSDKRecordVideoCamera;
import org.lasque.tusdk.core.utils.hardware.TuSDKRecordVideoCamera.RecordError;
import org.lasque.tusdk.core.utils.hardware.TuSDKRecordVideoCamera.RecordState;
import org.lasque.tusdk.core.video.TuSDKVideoCaptureSetting;
import org.lasque.tusdk.core.video.TuSDKVideoResult;
import org.lasque.tusdk.core.view.TuSdkViewHelper;
import org.lasque.tusdk.core.view.widget.button.TuSdkTextButton;

public class VideoRecordingActivity extends BaseActivity implements View.OnClickListener {
    private static final int HANDLE_HIDE_RECORD_FOCUS = 2;
    private static final int HANDLE_INVALIDATE_PROGRESS = 0;
    private static final int HANDLE_STOP_RECORD = 1;

    /**
     * Set in findViewByids and cleared in onDestroy only while it still points at the instance
     * being destroyed, so a newer screen's reference survives an older one's teardown.
     */
    public static VideoRecordingActivity instance = null;
    public static final int REQUEST_CODE_IMPORT_VIDEO = 998;//导入视频

    /**
     * Returns null before findViewByids has run or after onDestroy has cleared the reference.
     */
    public static VideoRecordingActivity getInstance() {
        return instance;
    }

    // ============================================================
    // 控件属性
    // ============================================================

    /**
     * 收缩进度
     */
    private RelativeLayout mProcessContainerLayout;
    /**
     * 进度条
     */
    private ProgressBar mProgressBar;
    /**
     * 分段标记容器
     */
    private RelativeLayout interuptLayout;

    private RelativeLayout titleLayout;

    private TextView titleBack;

    private Button mTitleNext;

    private CheckBox mCameraSwitch;

    private CheckBox mRecordLed;
    /**
     * 视频来源
     */
    private CheckedTextView checkFolder;
    /**
     * 录制控制按钮
     */
    private TextView mRecordController;
    /**
     * 录制删除
     */
    private CheckedTextView mRecordDelete;
    private CheckedTextView check_folder;
    private RelativeLayout cameraLayout;
    private RelativeLayout record_preview;
    private ImageView mFocusImage;
    private Animation mFocusAnimation;

    /**
     * Android资源字符串
     *
     * @param keyName
     * @return
     */
    protected String getStringFromResource(String keyName) {
        // Resolves the string by name at runtime; if no resource has that name, getIdentifier
        // gives 0 and getString throws Resources.NotFoundException.
        int id = getResources().getIdentifier(keyName, "string",
                mActivity.getPackageName());
        return getResources().getString(id);
    }

    // ============================================================
    // 界面控制方法
    // ============================================================

    /**
     * 更新按钮样式
     *
     * @param button
     * @param resId
     * @param colorID
     */
    protected void updateButtonStyle(TuSdkTextButton button, int resId, int colorID, boolean enabled) {
        // 设置图片资源
        button.setCompoundDrawables(null,
                TuSdkContext.getDrawable(resId), null, null);
        // 设置文字颜色
        button.setTextColor(TuSdkContext.getColor(colorID));
    }

    /**
     * 更新按钮状态
     *
     * @param button
     * @param enabled
     */
    protected void updateButtonStatus(TuSdkTextButton button, boolean enabled) {
        button.getId();

        // 设置可点击/不可点击 样式
        updateButtonStyle(button, 0, 0, enabled);
    }

    /**
     * 更新显示状态
     *
     * @param enabled
     */
    protected void updateShowStatus(boolean enabled) {


    }

    /**
     * 更新控件状态
     *
     * @param enabled
     */
    private void updateViewStatus(boolean enabled) {
    }

    /**
     * 显示成功
     *
     * @param enabled
     * @param result
     */
    public void updateViewOnMovieRecordComplete(boolean enabled,
                                                TuSDKVideoResult result) {
        // Clears any status message still showing, such as the saving status set when the state
        // turns to Saving, before the success message.
        TuSdk.messageHub().dismissRightNow();
        String msg = getStringFromResource("new_movie_saved");
        // mActived is true only between onResume and onPause, so messages are not shown while the
        // screen is in the background.
        if (mActived) {
            TuSdk.messageHub().showSuccess(mActivity, msg);
        }
        updateShowStatus(enabled);
        updateViewStatus(enabled);
        mProgressBar.setProgress(0);

        //这是视频录制的路径
        File outputTempFile = result.videoPath;
        // The path is written both to the shared static field and to the result intent, so either
        // way of reading it sees the same file.
        MCircleCreateActivity.videoPath = outputTempFile.getPath();
        // duration is the field last set by checkStatus; when it is 0 the static length keeps its
        // earlier value, while the intent still carries 0.
        if (duration > 0) {
            MCircleCreateActivity.videoLength = "" + duration;
        }

        Intent intent = new Intent();
        intent.putExtra("video_path", outputTempFile.getPath());
        intent.putExtra("video_length", duration);
        // The result must be set before finish so the caller receives it.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 显示失败
     *
     * @param type
     * @param enabled
     */
    public void updateViewOnMovieRecordFailed(RecordError type, boolean enabled) {

        // 转换错误字符串
        String msg = null;
        // Maps the SDK error to a message; InvalidRecordingTime shows nothing and only refreshes
        // the view state.
        if (type == RecordError.MoreMaxDuration) {
            msg = getStringFromResource("over_max_recordTime");
            if (mActived) {
                TuSdk.messageHub().showError(mActivity, msg);
            }
        } else if (type == RecordError.SaveFailed) {
            msg = getStringFromResource("new_movie_error_saving");
            if (mActived) {
                TuSdk.messageHub().showError(mActivity, msg);
            }
        } else if (type == RecordError.InvalidRecordingTime) {
            // 无效
        }
        updateShowStatus(enabled);
        updateViewStatus(enabled);
    }

    /**
     * 录制暂停
     */
    public void updateViewOnPauseRecording(boolean enabled) {
        updateShowStatus(false);
    }

    /**
     * 视频录制状态变更
     *
     * @param state
     * @param enabled
     */
    public void updateViewOnMovieRecordStateChanged(RecordState state, boolean enabled) {
        // 录制开始
        if (state == RecordState.Recording) {
            updateShowStatus(enabled);
        }
        // 录制暂停
        else if (state == RecordState.Paused) {
            // Places the marker at the same fraction of the display width as the bar's progress,
            // e.g. a 1080 px display at progress 40 gives 432 px; no marker is added while
            // progress is still 0.
            if (mProgressBar.getProgress() != 0) {
                addInteruptPoint(TuSdkContext.getDisplaySize().width * mProgressBar.getProgress() / 100);
            }
            // Each pause appends the cumulative progress, so the list reads like [0, 20, 45] after
            // two segments; the delete branch in onClick walks back through these boundaries.
            lastProgress = mProgressBar.getProgress();
            progressList.add(lastProgress);
            updateShowStatus(false);
        }
        // 录制结束
        else if (state == RecordState.RecordCompleted) {
            // The toast text ends with RECORD_TIME_MAX followed by "s", giving "…15s" with the
            // current constant.
            String msg = getStringFromResource("max_recordTime") + RECORD_TIME_MAX + "s";
            if (mActived) {
                TuSdk.messageHub().showToast(mActivity, msg);
            }
            updateShowStatus(false);
        }
        // 保存状态
        else if (state == RecordState.Saving) {
            String msg = getStringFromResource("new_movie_saving");
            if (mActived) {
                TuSdk.messageHub().setStatus(mActivity, msg);
            }
        }
    }

    // 更新进度条
    private void setTimeProgress(float duration, float progress) {
        // The SDK's progress is treated as a fraction, so 0.334 becomes 33.4 and ceil rounds it up
        // to 34.
        mProgressBar.setProgress((int) Math.ceil(progress * 100));
    }

    private void addInteruptPoint(float position) {
        // Each marker is a 3 px wide, full-height Button offset by a left margin; one is appended
        // per nonzero pause, the delete branch removes the last, and initProgressList removes them
        // all.
        Button layout = new Button(mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(3, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setBackgroundColor(TuSdkContext.getColor("lsq_progress_interupt_color"));
        params.setMargins((int) Math.ceil(position), 0, 0, 0);
        layout.setLayoutParams(params);
        interuptLayout.addView(layout);
    }


    @Override
    public int getContentViewId() {
        return R.layout.activity_video_recording;
    }


    @Override
    protected void findViewByids() {
        // The static instance and the keep-screen-on flag are set here, before the views are
        // looked up, so the display stays awake while recording.
        instance = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mProcessContainerLayout = (RelativeLayout) findViewById(R.id.lsq_process_container);
        mProgressBar = (ProgressBar) findViewById(R.id.lsq_record_progressbar);
        mProgressBar.setProgress(0);

        Button leftBtn = (Button) findViewById(R.id.lsq_minTimeBtn);
        int width = TuSdkContext.getScreenSize().width;
        // The ratio RECORD_TIME_MIN / RECORD_TIME_MAX places this button where the
        // minimum length falls on the screen width; for example, 1080 px gives 216 px minus the
        // converted button width.
        int left = (int) (width * RECORD_TIME_MIN / (float) RECORD_TIME_MAX) - TuSdkContext.dip2px(leftBtn.getWidth());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftBtn.getLayoutParams();
        params.leftMargin = left;
        // Markers are added to and removed from this container by position, so its child order
        // matches the order of pauses.
        interuptLayout = (RelativeLayout) findViewById(R.id.interuptLayout);

        //标题栏
        ttvTitle.setVisibility(View.GONE);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleBack = (TextView) findViewById(R.id.title_back);
        mTitleNext = (Button) findViewById(R.id.title_next);
        mCameraSwitch = (CheckBox) findViewById(R.id.record_camera_switcher);
        mRecordLed = (CheckBox) findViewById(R.id.record_camera_led);
        checkFolder = (CheckedTextView) findViewById(R.id.check_folder);
        mRecordController = (TextView) findViewById(R.id.record_controller);
        mRecordDelete = (CheckedTextView) findViewById(R.id.record_delete);
        cameraLayout = (RelativeLayout) findViewById(R.id.camera_layout);
        record_preview = (RelativeLayout) findViewById(R.id.record_preview);
        mFocusImage = (ImageView) findViewById(R.id.record_focusing);

    }

    private TuSDKRecordVideoCamera videoCamera;
    private boolean mRebuild;

    @Override
    protected void init(Bundle savedInstanceState) {

        // Seeds the list with 0 so a previous boundary always exists; a size above 1 then means at
        // least one recorded segment.
        progressList.add(0);
        // Capture settings: 20 fps, hardware codec, back camera; the camera view is then created
        // inside cameraLayout.
        TuSDKVideoCaptureSetting config = new TuSDKVideoCaptureSetting();
        config.fps = 20;
        config.videoAVCodecType = TuSDKVideoCaptureSetting.AVCodecType.HW_CODEC;

        config.facing = CameraConfigs.CameraFacing.Back;

        /**
         * 实例化相机视图
         */
        videoCamera = new TuSDKRecordVideoCamera(mActivity, config, cameraLayout);
        // Both limits are given in the same units as RECORD_TIME_MIN and RECORD_TIME_MAX; the
        // pause handler later reads the minimum back from the camera.
        videoCamera.setMinRecordingTime(RECORD_TIME_MIN);
        videoCamera.setMaxRecordingTime(RECORD_TIME_MAX);
        videoCamera.setEnableBeauty(true);
        videoCamera.setDisableContinueFoucs(true);
        videoCamera.setAntibandingMode(CameraConfigs.CameraAntibanding.Auto);
        videoCamera.setRecordMode(TuSDKRecordVideoCamera.RecordMode.Keep);

        // Finished recordings are also saved to the device album under the name given on the next
        // line.
        videoCamera.setSaveToAlbum(true);
        videoCamera.setSaveToAlbumName("mseek_video");

        /**
         * 设置输出选项
         */
        videoCamera.initOutputSettings();
        /**
         * 设置委托
         */
        videoCamera.setVideoDelegate(new TuSDKRecordVideoCamera.TuSDKRecordVideoCameraDelegate() {


            /**
             * 视频录制状态变更
             */
            @Override
            public void onMovieRecordStateChanged(RecordState state) {
                updateViewOnMovieRecordStateChanged(state, videoCamera.isRecording());
                // On Paused, the state handler first adds the marker and boundary, then the pause
                // handler runs with whether the recorded length has reached the minimum.
                if (state == RecordState.Paused) {
                    updateViewOnPauseRecording(videoCamera.getMovieDuration() >= videoCamera.getMinRecordingTime());
                }
            }

            /**
             * 录制失败
             */
            @Override
            public void onMovieRecordFailed(RecordError error) {
                updateViewOnMovieRecordFailed(error, videoCamera.isRecording());
            }

            /**
             * 录制完成
             */
            @Override
            public void onMovieRecordComplete(TuSDKVideoResult e) {
                updateViewOnMovieRecordComplete(videoCamera.isRecording(), e);
            }

            /**
             * 录制进度发生变化
             */
            @Override
            public void onMovieRecordProgressChanged(float duration, float progress) {
                // Each progress tick moves the bar; segment boundaries are read from it later when
                // a pause arrives.
                setTimeProgress(duration, progress);
            }
        });
    }


    /**
     * 录制开始最小时间 3 秒
     */
    public final static int RECORD_TIME_MIN = 3;

    /**
     * 录制开始最大时间 15 秒
     */
    public final static int RECORD_TIME_MAX = 15;
    private volatile boolean mPressedStatus;

    // ============================================================
    // 事件处理方法
    // ============================================================
    @Override
    protected void initListener() {
        mPressedStatus = true;
        titleBack.setOnClickListener(this);
        mTitleNext.setOnClickListener(this);
        checkFolder.setOnClickListener(this);
        mRecordDelete.setOnClickListener(this);
        // A touch listener is used instead of a click listener so both the press and the release
        // can be handled.
        mRecordController.setOnTouchListener(mOnVideoControllerTouchListener);
        mCameraSwitch.setOnClickListener(this);
        //是否支持手电
        if (VideoRecordingActivity.isSupportCameraLedFlash(getPackageManager())) {
            mRecordLed.setOnClickListener(this);
        } else {
            mRecordLed.setVisibility(View.GONE);
        }
        // An OutOfMemoryError while loading the focus image is caught and printed, leaving the
        // image unset and the screen running.
        try {
            mFocusImage.setImageResource(R.drawable.video_focus);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

    }

    /**
     * 录制控制事件
     */
    private View.OnTouchListener mOnVideoControllerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean acted = false;
            // Until init has created the camera, events are left unconsumed.
            if (videoCamera == null) return acted;

            // DOWN starts or continues recording and UP pauses it; other actions such as MOVE are
            // consumed with no effect.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onPressRecordButton();
                    break;
                case MotionEvent.ACTION_UP:
                    onReleaseRecordButton();
                    break;

                default:
                    break;
            }
            // Returning true consumes the gesture, so the view keeps getting the later events of
            // the same touch, including UP.
            acted = true;
            return acted;
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.title_next:
                // Progress bookkeeping and markers are reset before asking the SDK to finish; the
                // saved file then arrives through onMovieRecordComplete, which returns it and
                // finishes the screen.
                initProgressList();
                videoCamera.finishRecording();
                break;
            case R.id.record_camera_switcher:
                videoCamera.rotateCamera();
                break;
            case R.id.record_camera_led:
                // 切换闪光灯
                mFlashEnabled = !mFlashEnabled;
                // Switches between Torch and Off; the state lives in mFlashEnabled, which starts
                // false.
                videoCamera.setFlashMode(mFlashEnabled ? CameraConfigs.CameraFlash.Torch
                        : CameraConfigs.CameraFlash.Off);
                break;
            case R.id.check_folder: //选择手机里的视频
                // Opens a chooser for openable video content; the picked item comes back in
                // onActivityResult under REQUEST_CODE_IMPORT_VIDEO.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("video/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.record_camera_import_video_choose)),
                        REQUEST_CODE_IMPORT_VIDEO);

                break;
            case R.id.record_delete: //清除上一段视频
                // With the list [0, 20, 45], position is 1, the bar returns to 20 and the 45 entry
                // is removed, after the SDK drops its last fragment.
                if (progressList.size() > 1) {
                    videoCamera.popVideoFragment();
                    int position = progressList.size() - 2;
                    int indexProgress = progressList.get(position);
                    progressList.remove(position + 1);
                    mProgressBar.setProgress(indexProgress);
                    lastProgress = mProgressBar.getProgress();
                    if (mProgressBar.getProgress() == 0) {
                    }
                    // Removes the newest marker so the markers stay in line with the remaining
                    // segments.
                    if (interuptLayout.getChildCount() != 0) {
                        interuptLayout.removeViewAt(interuptLayout.getChildCount() - 1);
                    }
                    updateViewStatus(false);

                }

                // 同步导航按钮状态
                checkStatus();
                break;
        }
    }

    private boolean mFlashEnabled = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; super is still called afterwards unless the size
        // check below rejects the file and returns early.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_IMPORT_VIDEO:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null && StringUtil.isNotEmpty(Media.DATA)) {
                            // Reads the file path from the media DATA column; when that column
                            // holds null, UriUtils.getPath is tried instead.
                            Cursor cursor = getContentResolver().query(uri, new String[]{Media.DATA},
                                    null, null, null);
                            if (cursor != null) {
                                String path = "";
                                if (cursor.moveToNext()) {
                                    path = cursor.getString(0);
                                    if (path == null) {
                                        path = UriUtils.getPath(mActivity, uri);
                                    }
                                }
                                cursor.close();
                                // A null path or one that names no existing file ends the import
                                // without a result.
                                if (path == null || !new File(path).exists()) {
                                    break;
                                }
                                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                mmr.setDataSource(path);
                                // The duration metadata is in milliseconds and the integer
                                // division truncates before rounding, so 14900 ms becomes 14
                                // seconds.
                                int duration = Math.round(Integer.parseInt(mmr.extractMetadata(mmr.METADATA_KEY_DURATION)) / 1000);
                                try {
                                    // Releases the retriever once the duration has been read; an
                                    // exception here is only printed.
                                    mmr.release();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                File videoFile = new File(path);
                                if (videoFile.exists()) {
                                    try {
                                        FileInputStream fis = new FileInputStream(videoFile);
                                        long fileSize = fis.available();
                                        fis.close();
                                        // The byte count from available() is taken as the file
                                        // size. Files above max_length get a toast and this screen
                                        // stays open; only an accepted file becomes the shared
                                        // path and length.
                                        if (fileSize <= max_length) {
                                            MCircleCreateActivity.videoPath = path;
                                            MCircleCreateActivity.videoLength = "" + duration;
                                            Intent intent = new Intent();
                                            intent.putExtra("video_path", path);
                                            intent.putExtra("video_length", duration);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else {
                                            ToastsUtils.ShowToastString(mActivity, getString(R.string.video_max_length));
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Byte limit for imported videos, compared with the size read in onActivityResult; 22020096 is
     * 21 × 1024 × 1024.
     */
    private long max_length = 22020096L;

    /**
     * 识别当前设备支持闪光灯
     *
     * @param pm
     * @return
     */
    public static boolean isSupportCameraLedFlash(PackageManager pm) {
        // Scans the system's available features for FEATURE_CAMERA_FLASH; a null manager or
        // feature array counts as no flash.
        if (pm != null) {
            FeatureInfo[] features = pm.getSystemAvailableFeatures();
            if (features != null) {
                for (FeatureInfo f : features) {
                    if (f != null && PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) //判断设备是否支持闪光灯
                        return true;
                }
            }
        }
        return false;
    }

    private int lastProgress;
    private ArrayList<Integer> progressList = new ArrayList<Integer>();

    /**
     * Returns the progress state to what init set up: a list holding only the 0 seed, an empty bar
     * and no markers.
     */
    public void initProgressList() {
        lastProgress = 0;
        progressList.clear();
        progressList.add(0);
        mProgressBar.setProgress(0);
        interuptLayout.removeAllViews();
    }

    private int duration = 0;

    /**
     * 检查状态
     *
     * @return
     */
    private int checkStatus() {
        // The camera's length is cast to int, which truncates, so 2.9 becomes 2 and stays below
        // RECORD_TIME_MIN, leaving next disabled and grey.
        duration = (int) videoCamera.getMovieDuration();
        if (duration < RECORD_TIME_MIN) {
            // At zero recorded length the camera switch is made visible again.
            if (duration == 0) {
                mCameraSwitch.setVisibility(View.VISIBLE);
            }

            mTitleNext.setEnabled(false);
            mTitleNext.setTextColor(Color.parseColor("#4a4a4a"));
        } else {
            if (mTitleNext.getVisibility() != View.VISIBLE) {
                mTitleNext.setVisibility(View.VISIBLE);
            }
            mTitleNext.setEnabled(true);
            mTitleNext.setTextColor(Color.parseColor("#ffffff"));
            mRecordDelete.setVisibility(View.VISIBLE);
        }
        // The value is also kept in the duration field, which the completion handler puts into the
        // result.
        return duration;
    }

    /**
     * 取消删除操作
     *
     * @return
     */
    private boolean cancelDelete() {
        if (videoCamera != null) {
        }
        return false;
    }

    // ============================================================
    // 摄像头操作方法
    // ============================================================

    /**
     * 开始摄像捕获
     */
    protected void startCameraCapture() {
        // Each capture helper checks for null, since the camera only exists once init has run.
        if (videoCamera != null)
            videoCamera.startCameraCapture();
    }

    /**
     * 继续摄像捕获
     */
    protected void resumeCameraCapture() {
        if (videoCamera != null)
            videoCamera.resumeCameraCapture();
    }

    /**
     * 暂停摄像捕获
     */
    protected void pauseCameraCapture() {
        if (videoCamera != null)
            videoCamera.pauseCameraCapture();
    }

    /**
     * 停止摄像捕获
     */
    protected void stopCameraCapture() {
        if (videoCamera != null)
            videoCamera.stopCameraCapture();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A failure to start capture shows an alert built from the SDK's camera-permission-denied
        // strings and the app name, rather than letting the exception escape.
        try {
            startCameraCapture();
        } catch (Exception e) {
            String appName = ContextUtils.getAppName(this);
            String cameraMsg = TuSdkContext.getString("lsq_camera_permission_denied", appName);
            String cameraTitle = TuSdkContext.getString("lsq_camera_denied_title");
            String cancel = TuSdkContext.getString("lsq_button_close");
            TuSdkViewHelper.alert(null, this, cameraTitle, cameraMsg, cancel, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming capture and setting mActived here pairs with onPause, so messages only appear
        // while the screen is in front.
        resumeCameraCapture();
        mActived = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseCameraCapture();
        mActived = false;
    }

    /**
     * Starts true, so messages can show before the first onResume.
     */
    protected boolean mActived = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Capture is stopped before the camera is destroyed, and the static instance is cleared
        // only if it is this screen.
        stopCameraCapture();
        if (videoCamera != null)
            videoCamera.destroy();
        if (instance == this)
            instance = null;

    }

    // ============================================================
    // 事件分发
    // ============================================================

    /**
     * 录制前事件
     */
    protected void onPressRecordButton() {
        // 如果当前相机正在录制，返回
        if (videoCamera.isRecording())
            return;
        // A press while already recording is ignored; otherwise recording starts, or continues
        // after a pause.
        videoCamera.startRecording();

    }

    /**
     * 录制后事件
     */
    protected void onReleaseRecordButton() {
        // Pauses only if recording is in progress, then always refreshes the next and delete
        // buttons through checkStatus.
        if (videoCamera != null && videoCamera.isRecording()) {
            videoCamera.pauseRecording();
        }
        checkStatus();
    }
}
