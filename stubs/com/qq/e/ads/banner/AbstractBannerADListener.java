// Stand-in for the Tencent GDT ad SDK's banner listener: the hooks do nothing by default.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {
    public abstract void onNoAD(AdError error);

    public abstract void onADReceiv();

    public void onADClicked() {
    }

    public void onADExposure() {
    }

    public void onADClosed() {
    }
}
