// Stand-in for the UpYun storage SDK's (com.upyun.library) completion callback.
package com.upyun.library.listener;

public interface UpCompleteListener {
    void onComplete(boolean isSuccess, String result);
}
