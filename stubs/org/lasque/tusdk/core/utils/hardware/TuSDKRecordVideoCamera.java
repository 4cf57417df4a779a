// Stand-in for the TuSDK camera/video SDK's (org.lasque.tusdk) recording camera. There is no
// camera device behind it: nothing is captured, so the recorded length stays 0; recording
// start/pause report their states, and finishing reports InvalidRecordingTime (shorter than the
// minimum) as the SDK does for a too-short clip.
package org.lasque.tusdk.core.utils.hardware;

import android.content.Context;
import android.widget.RelativeLayout;

import org.lasque.tusdk.core.video.TuSDKVideoCaptureSetting;
import org.lasque.tusdk.core.video.TuSDKVideoResult;

/**
 * Camera and recording settings are only stored and never applied to any device, as the SDK's
 * camera would apply them. rotateCamera only flips the facing in the shared capture setting, and
 * the capture calls only set a flag.
 */
public class TuSDKRecordVideoCamera {
    public enum RecordState { Recording, Paused, RecordCompleted, Saving, SaveCompleted, Canceled }

    public enum RecordError { Unknow, InvalidRecordingTime, MoreMaxDuration, SaveFailed, NotEnoughSpace }

    public enum RecordMode { Normal, Keep }

    public interface TuSDKRecordVideoCameraDelegate {
        void onMovieRecordComplete(TuSDKVideoResult result);

        void onMovieRecordProgressChanged(float duration, float progress);

        void onMovieRecordStateChanged(RecordState state);

        void onMovieRecordFailed(RecordError error);
    }

    private final TuSDKVideoCaptureSetting setting;
    private TuSDKRecordVideoCameraDelegate delegate;
    private int minRecordingTime;
    private int maxRecordingTime;
    private RecordMode recordMode = RecordMode.Normal;
    private boolean saveToAlbum;
    private String saveToAlbumName;
    private boolean enableBeauty;
    private boolean disableContinueFocus;
    private CameraConfigs.CameraAntibanding antibanding;
    private CameraConfigs.CameraFlash flashMode = CameraConfigs.CameraFlash.Off;
    private boolean capturing;
    private boolean recording;

    /**
     * Context and holderView are ignored, so no preview is added to the layout, unlike the SDK's
     * camera, which shows its preview there.
     */
    public TuSDKRecordVideoCamera(Context context, TuSDKVideoCaptureSetting setting, RelativeLayout holderView) {
        this.setting = setting;
    }

    public void setMinRecordingTime(int seconds) { this.minRecordingTime = seconds; }
    public int getMinRecordingTime() { return minRecordingTime; }
    public void setMaxRecordingTime(int seconds) { this.maxRecordingTime = seconds; }
    public void setEnableBeauty(boolean enable) { this.enableBeauty = enable; }
    public void setDisableContinueFoucs(boolean disable) { this.disableContinueFocus = disable; }
    public void setAntibandingMode(CameraConfigs.CameraAntibanding mode) { this.antibanding = mode; }
    public void setRecordMode(RecordMode mode) { this.recordMode = mode; }
    public void setSaveToAlbum(boolean save) { this.saveToAlbum = save; }
    public void setSaveToAlbumName(String name) { this.saveToAlbumName = name; }
    public void setFlashMode(CameraConfigs.CameraFlash mode) { this.flashMode = mode; }
    public void setVideoDelegate(TuSDKRecordVideoCameraDelegate delegate) { this.delegate = delegate; }

    public void initOutputSettings() {
    }

    public void startCameraCapture() { capturing = true; }
    public void resumeCameraCapture() { capturing = true; }
    public void pauseCameraCapture() { capturing = false; }
    public void stopCameraCapture() { capturing = false; recording = false; }

    public void rotateCamera() {
        setting.facing = setting.facing == CameraConfigs.CameraFacing.Back
                ? CameraConfigs.CameraFacing.Front : CameraConfigs.CameraFacing.Back;
    }

    public boolean isRecording() { return recording; }

    /** Seconds recorded: always 0, since no camera delivers frames. */
    public float getMovieDuration() { return 0f; }

    public void startRecording() {
        if (recording) return;
        recording = true;
        if (delegate != null) delegate.onMovieRecordStateChanged(RecordState.Recording);
    }

    public void pauseRecording() {
        if (!recording) return;
        recording = false;
        if (delegate != null) delegate.onMovieRecordStateChanged(RecordState.Paused);
    }

    public void finishRecording() {
        recording = false;
        if (delegate != null) delegate.onMovieRecordFailed(RecordError.InvalidRecordingTime);
    }

    /** Drops the newest recorded fragment; there are none to drop. */
    public void popVideoFragment() {
    }

    public void destroy() {
        stopCameraCapture();
        delegate = null;
    }
}
