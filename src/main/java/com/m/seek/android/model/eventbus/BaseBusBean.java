package com.m.seek.android.model.eventbus;

import java.io.Serializable;

/**
 * Base of the EventBus events; a subclass that carries a payload returns it from getInfo().
 */
public class BaseBusBean implements Serializable {

    /** What happened; its meaning depends on the event (for a voice call: 0 invite, 1 hang up, 2 group, 3 connected). */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getInfo() {
        return null;
    }
}
