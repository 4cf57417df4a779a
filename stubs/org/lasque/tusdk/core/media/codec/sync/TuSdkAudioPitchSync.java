// Stand-in for the TuSDK camera/video SDK's (org.lasque.tusdk) pitch output receiver.
package org.lasque.tusdk.core.media.codec.sync;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public interface TuSdkAudioPitchSync {
    void syncAudioPitchOutputBuffer(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    void release();
}
