// Stand-in for the TuSDK camera/video SDK's (org.lasque.tusdk) audio processor interface that
// the first commit's TuSDKAudioProcessorImpl implements.
package org.lasque.tusdk.api.audio.preproc.processor;

import android.media.MediaCodec;

import org.lasque.tusdk.core.media.codec.audio.TuSdkAudioInfo;

import java.nio.ByteBuffer;

public interface TuSDKAudioProcessor {
    void changeAudioInfo(TuSdkAudioInfo audioInfo);

    void processInputBuffer(ByteBuffer inputBuffer, MediaCodec.BufferInfo bufferInfo);

    void release();

    void reset();

    void setAudioProcessCallback(TuSDKAudioProcessCallback callback);

    void setSoundType(TuSDKSoundType type);

    void setSoundTypeChangeListener(TuSDKSoundTypeChangeListener listener);
}
