/*
 * Bus payload wrapping one ComBean; the getter and setter share one private field, which is null
 * until set.
 */
package com.m.seek.android.model.eventbus;

import com.m.seek.android.model.ComBean;

public class ComBusBean extends BaseBusBean {
    public ComBean getComBean() {
        return refreshBean;
    }

    public void setComBean(ComBean refreshBean) {
        this.refreshBean = refreshBean;
    }

    private ComBean refreshBean;
}
