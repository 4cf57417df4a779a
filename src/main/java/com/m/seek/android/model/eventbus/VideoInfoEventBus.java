/*
 * Bus payload holding one VideoInfo; because getInfo overrides a superclass method, code holding a
 * BaseBusBean reference also reads this field.
 */
package com.m.seek.android.model.eventbus;

import com.m.seek.android.model.videoinfo.VideoInfo;

public class VideoInfoEventBus extends BaseBusBean {
    private VideoInfo info;

    @Override
    public VideoInfo getInfo() {
        return info;
    }

    public void setInfo(VideoInfo info) {
        this.info = info;
    }
}
