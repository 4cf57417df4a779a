package com.m.seek.android.model.eventbus;

import java.io.Serializable;

/**
 * Base of the EventBus events; a subclass that carries a payload returns it from getInfo().
 */
public class BaseBusBean implements Serializable {

    public Object getInfo() {
        return null;
    }
}
