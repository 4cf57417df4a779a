// Stand-in for the TuSDK camera/video SDK's (org.lasque.tusdk) voice effect change callback.
package org.lasque.tusdk.api.audio.preproc.processor;

public interface TuSDKSoundTypeChangeListener {
    void onSoundTypeChanged(TuSDKSoundType type);
}
