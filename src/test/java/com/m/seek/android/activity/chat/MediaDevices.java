package com.m.seek.android.activity.chat;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Test-side stand-ins for what a device or a native library does in the chat's media bubbles:
 * the microphone and the GIF library's native decoder (which has no JVM build).
 */
final class MediaDevices {

    private MediaDevices() {
    }

    /** The voice bubble's animated icon without the GIF library's native decoder (no JVM build of it). */
    @Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
    public static class GifDecoder {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected int getWidth() {
            return 1;
        }

        @Implementation
        protected int getHeight() {
            return 1;
        }
    }

    /** The device's recorder: writes what it "heard" into the output file once stopped. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        private String path;

        @Implementation
        @Override
        protected void setOutputFile(String path) {
            super.setOutputFile(path);
            this.path = path;
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                Files.write(new File(path).toPath(), "#!AMR\n voice".getBytes("UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
