// Stand-in for the TuSDK camera/video SDK's (org.lasque.tusdk) hardware pitch processor. The
// SDK's audio DSP is not rebuilt: buffers pass through unchanged to the sync, whatever pitch and
// speed are set.
package org.lasque.tusdk.core.media.codec.audio;

import android.media.MediaCodec;

import org.lasque.tusdk.core.media.codec.sync.TuSdkAudioPitchSync;

import java.nio.ByteBuffer;

public class TuSdkAudioPitchHardImpl implements TuSdkAudioPitch {
    private TuSdkAudioInfo audioInfo;
    private TuSdkAudioPitchSync sync;

    public TuSdkAudioPitchHardImpl(TuSdkAudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    @Override
    public void setMediaSync(TuSdkAudioPitchSync sync) {
        this.sync = sync;
    }

    @Override
    public void changeFormat(TuSdkAudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    @Override
    public void changePitch(float pitch) {
    }

    @Override
    public void changeSpeed(float speed) {
    }

    @Override
    public boolean queueInputBuffer(ByteBuffer inputBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (sync == null || inputBuffer == null) {
            return false;
        }
        sync.syncAudioPitchOutputBuffer(inputBuffer, bufferInfo);
        return true;
    }

    @Override
    public void reset() {
    }

    @Override
    public void release() {
        if (sync != null) {
            sync.release();
        }
        sync = null;
    }
}
