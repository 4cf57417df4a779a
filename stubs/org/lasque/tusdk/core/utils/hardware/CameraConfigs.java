// Stand-in for the TuSDK camera/video SDK's (org.lasque.tusdk) camera settings.
package org.lasque.tusdk.core.utils.hardware;

public class CameraConfigs {
    public enum CameraFacing { Back, Front }

    public enum CameraAntibanding { Auto, RATE_50HZ, RATE_60HZ, Off }

    public enum CameraFlash { Off, On, Auto, Torch }
}
