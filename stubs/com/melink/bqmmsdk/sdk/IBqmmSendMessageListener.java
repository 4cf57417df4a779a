// Stand-in for the BQMM emoji keyboard SDK's (com.melink.bqmmsdk) send callback.
package com.melink.bqmmsdk.sdk;

import com.melink.bqmmsdk.bean.Emoji;

import java.util.List;

public interface IBqmmSendMessageListener {
    /** list: the typed text split into String parts and Emoji parts; isMixed: it holds an Emoji. */
    void onSendMixedMessage(List<Object> list, boolean isMixed);

    void onSendFace(Emoji emoji);
}
