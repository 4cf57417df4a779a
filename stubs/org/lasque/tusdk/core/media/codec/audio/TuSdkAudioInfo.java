// Stand-in for the TuSDK camera/video SDK's (org.lasque.tusdk) PCM audio format.
package org.lasque.tusdk.core.media.codec.audio;

public class TuSdkAudioInfo {
    public int sampleRate = 44100;
    public int channelCount = 2;
    public int bitWidth = 16;
}
