package com.quadavio.library.loadImage;

/** Told how far a download has come, in percent (0-100). */
public interface ProgressListener {

    void onProgress(int progress);
}
