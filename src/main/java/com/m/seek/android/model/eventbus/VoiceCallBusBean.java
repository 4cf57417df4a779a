/*
 * Bus payload whose only constructor stores the given name in the public value field.
 */
package com.m.seek.android.model.eventbus;

public class VoiceCallBusBean extends BaseBusBean {
    public VoiceCallBusBean(String name) {
        this.value = name;
    }

    public String value;
}
