// Stand-in for the TuSDK camera/video SDK's (org.lasque.tusdk) processed audio callback.
package org.lasque.tusdk.api.audio.preproc.processor;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public interface TuSDKAudioProcessCallback {
    void onProcess(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);
}
