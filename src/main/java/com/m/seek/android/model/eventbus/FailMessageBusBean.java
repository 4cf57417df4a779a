/*
 * Bus payload carrying a single ReceivedMessage, null until setMessage runs; PushMessageBusBean
 * holds the same field but is a separate type.
 */
package com.m.seek.android.model.eventbus;

import com.m.seek.android.model.database.chat.ReceivedMessage;

public class FailMessageBusBean extends BaseBusBean  {

    private ReceivedMessage message;

    public ReceivedMessage getMessage() {
        return message;
    }

    public void setMessage(ReceivedMessage message) {
        this.message = message;
    }
}
