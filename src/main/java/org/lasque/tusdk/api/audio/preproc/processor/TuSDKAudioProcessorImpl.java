/*
 * Wraps a pitch processor, hardware or software as chosen at construction, behind the audio
 * processor interface. Input buffers are queued into that processor, and its output comes back
 * through the pitchSync object, which forwards each buffer to the registered callback. A sound
 * type sets pitch and speed together and then notifies an optional listener. reset clears the
 * processor and goes back to the Normal sound type.
 */
package org.lasque.tusdk.api.audio.preproc.processor;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

import org.lasque.tusdk.core.media.codec.audio.TuSdkAudioInfo;
import org.lasque.tusdk.core.media.codec.audio.TuSdkAudioPitch;
import org.lasque.tusdk.core.media.codec.audio.TuSdkAudioPitchHardImpl;
import org.lasque.tusdk.core.media.codec.audio.TuSdkAudioPitchSoftImpl;
import org.lasque.tusdk.core.media.codec.sync.TuSdkAudioPitchSync;
import org.lasque.tusdk.core.utils.TLog;

/**
 * 音频处理器实现
 * 
 */
public final class TuSDKAudioProcessorImpl implements TuSDKAudioProcessor
{

    /**
     * Passes a null info, which the full constructor replaces with a default TuSdkAudioInfo, and
     * leaves hardware coding off.
     */
    public TuSDKAudioProcessorImpl()
    {
        this(null);
    }

    public TuSDKAudioProcessorImpl(TuSdkAudioInfo audioInfo)
    {
        this(audioInfo, false);
    }

    public TuSDKAudioProcessorImpl(TuSdkAudioInfo audioInfo, boolean enableHardCodec)
    {
        if (audioInfo == null)
        {
            audioInfo = new TuSdkAudioInfo();
        }

        // pitchSync is a field initializer, so it has already run before this body and is non-null
        // when handed over below.
        audioPitch = createPitchProcessor(audioInfo, enableHardCodec);
        audioPitch.setMediaSync(pitchSync);
    }

    private TuSdkAudioPitch audioPitch;
    private TuSDKSoundTypeChangeListener soundTypeChangeListener;
    private TuSDKSoundType soundType = TuSDKSoundType.Normal;
    private TuSDKAudioProcessCallback audioProcessCallback;
    /**
     * Bridges the pitch processor's output back to this class: each output buffer goes to
     * dispatchOutputBuffer, and release does nothing here.
     */
    private TuSdkAudioPitchSync pitchSync = new TuSdkAudioPitchSync()
    {
        @Override
        public void release()
        {
        }

        @Override
        public void syncAudioPitchOutputBuffer(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo)
        {
            dispatchOutputBuffer(byteBuffer, bufferInfo);
        }
    };

    private TuSdkAudioPitch createPitchProcessor(TuSdkAudioInfo audioInfo, boolean enableHardCodec)
    {
        // The shorter constructors pass false, so they always get the software implementation.
        return enableHardCodec ? (new TuSdkAudioPitchHardImpl(audioInfo)) : (new TuSdkAudioPitchSoftImpl(audioInfo));
    }

    private void dispatchOutputBuffer(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo)
    {
        // With no callback set, processed buffers are dropped.
        if (this.audioProcessCallback != null)
        {
            audioProcessCallback.onProcess(buffer, bufferInfo);
        }
    }

    private void notifySoundTypeChanged(TuSDKSoundType type)
    {
        if (soundTypeChangeListener != null)
        {
            soundTypeChangeListener.onSoundTypeChanged(type);
        }
    }

    /**
     * 更改音频参数
     * 
     * 变更输出类型和需要的用户先调用此方法进行变更后，再调用process
     * 
     * @param tuSdkAudioInfo
     */
    @Override
    public void changeAudioInfo(TuSdkAudioInfo tuSdkAudioInfo)
    {
        // A null info is logged and ignored, so the processor keeps its current format.
        if (tuSdkAudioInfo == null)
        {
            TLog.e(" %s change the AudioInfo is null !!!", TuSDKAudioProcessorImpl.class.getSimpleName() );
            return;
        }

        audioPitch.changeFormat(tuSdkAudioInfo);
    }

    /**
     * 处理音频
     * 
     * @param inputBuffer
     * @param bufferInfo
     */
    @Override
    public void processInputBuffer(ByteBuffer inputBuffer, MediaCodec.BufferInfo bufferInfo)
    {

        // Nothing is returned here; results arrive later through pitchSync and the process
        // callback.
        audioPitch.queueInputBuffer(inputBuffer, bufferInfo);
    }

    @Override
    public void release()
    {
        this.audioPitch.release();
    }

    @Override
    public void reset()
    {
        this.audioPitch.reset();
        // Restores Normal's pitch and speed after the processor reset and also fires the
        // sound-type listener.
        this.setSoundType(TuSDKSoundType.Normal);
    }

    /**
     * 设置音频处理回调
     * 
     * @param audioProcessCallback
     */
    @Override
    public void setAudioProcessCallback(TuSDKAudioProcessCallback audioProcessCallback)
    {
        this.audioProcessCallback = audioProcessCallback;
    }

    @Override
    public void setSoundType(TuSDKSoundType type)
    {
        if (this.soundType == null) return;
        this.soundType = type;
        // Pitch and speed both come from the enum constant, so each sound type is one fixed pair
        // of settings.
        this.audioPitch.changePitch(type.pitch);
        this.audioPitch.changeSpeed(type.speed);
        this.notifySoundTypeChanged(type);
    }

    @Override
    public void setSoundTypeChangeListener(TuSDKSoundTypeChangeListener typeChangeListener)
    {
        // The listener fires on every setSoundType call, including the one made by reset.
        this.soundTypeChangeListener = typeChangeListener;
    }
}
