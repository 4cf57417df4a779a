// Stand-in for the Alibaba Cloud push SDK's push service: no push server is reached.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    void addAlias(String alias, CommonCallback callback);
}
