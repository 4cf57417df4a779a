// Stand-in for the Alibaba Cloud push SDK's Xiaomi channel registration: nothing is registered.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
