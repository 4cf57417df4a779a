// Stand-in for the UpYun storage SDK's (com.upyun.library) progress callback.
package com.upyun.library.listener;

public interface UpProgressListener {
    void onRequestProgress(long bytesWrite, long contentLength);
}
