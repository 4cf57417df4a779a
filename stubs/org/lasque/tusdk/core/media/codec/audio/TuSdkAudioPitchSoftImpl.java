// Stand-in for the TuSDK camera/video SDK's (org.lasque.tusdk) software pitch processor. The
// SDK's audio DSP is not rebuilt: it passes buffers through unchanged, as the hardware one does.
package org.lasque.tusdk.core.media.codec.audio;

public class TuSdkAudioPitchSoftImpl extends TuSdkAudioPitchHardImpl {

    public TuSdkAudioPitchSoftImpl(TuSdkAudioInfo audioInfo) {
        super(audioInfo);
    }
}
