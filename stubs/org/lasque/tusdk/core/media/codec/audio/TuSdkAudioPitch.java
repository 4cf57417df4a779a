// Stand-in for the TuSDK camera/video SDK's (org.lasque.tusdk) pitch/speed processor.
package org.lasque.tusdk.core.media.codec.audio;

import android.media.MediaCodec;

import org.lasque.tusdk.core.media.codec.sync.TuSdkAudioPitchSync;

import java.nio.ByteBuffer;

public interface TuSdkAudioPitch {
    void setMediaSync(TuSdkAudioPitchSync sync);

    void changeFormat(TuSdkAudioInfo audioInfo);

    void changePitch(float pitch);

    void changeSpeed(float speed);

    boolean queueInputBuffer(ByteBuffer inputBuffer, MediaCodec.BufferInfo bufferInfo);

    void reset();

    void release();
}
