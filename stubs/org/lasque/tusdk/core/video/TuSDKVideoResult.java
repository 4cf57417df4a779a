// Stand-in for the TuSDK camera/video SDK's (org.lasque.tusdk) recording result.
package org.lasque.tusdk.core.video;

import java.io.File;

public class TuSDKVideoResult {
    public File videoPath;
}
