/*
 * Bus payload that adds a single flag, which stays false until setHasNew is called.
 */
package com.m.seek.android.model.eventbus;

public class ChatRoomBusBean extends BaseBusBean {
    private boolean isHasNew;

    public boolean isHasNew() {
        return isHasNew;
    }

    public void setHasNew(boolean hasNew) {
        isHasNew = hasNew;
    }
}
