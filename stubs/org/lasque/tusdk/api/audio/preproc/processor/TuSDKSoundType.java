// Stand-in for the TuSDK camera/video SDK's (org.lasque.tusdk) voice effect types: the pitch
// and speed factors each applies.
package org.lasque.tusdk.api.audio.preproc.processor;

public enum TuSDKSoundType {
    Normal(1f, 1f);

    public final float pitch;
    public final float speed;

    TuSDKSoundType(float pitch, float speed) {
        this.pitch = pitch;
        this.speed = speed;
    }
}
