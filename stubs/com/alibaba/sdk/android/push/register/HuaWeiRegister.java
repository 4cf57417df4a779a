// Stand-in for the Alibaba Cloud push SDK's Huawei channel registration: nothing is registered.
package com.alibaba.sdk.android.push.register;

import android.app.Application;

public class HuaWeiRegister {
    public static boolean register(Application application) {
        return false;
    }
}
