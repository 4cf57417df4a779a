// Stand-in for the TuSDK camera/video SDK's (org.lasque.tusdk) capture settings.
package org.lasque.tusdk.core.video;

import org.lasque.tusdk.core.utils.hardware.CameraConfigs;

public class TuSDKVideoCaptureSetting {
    public enum AVCodecType { HW_CODEC, SW_CODEC }

    public int fps = 30;
    public AVCodecType videoAVCodecType = AVCodecType.HW_CODEC;
    public CameraConfigs.CameraFacing facing = CameraConfigs.CameraFacing.Back;
}
