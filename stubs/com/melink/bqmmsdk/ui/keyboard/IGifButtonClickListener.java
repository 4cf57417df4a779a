// Stand-in for the BQMM emoji keyboard SDK's (com.melink.bqmmsdk) GIF tab callback.
package com.melink.bqmmsdk.ui.keyboard;

public interface IGifButtonClickListener {
    void didClickGifTab();
}
