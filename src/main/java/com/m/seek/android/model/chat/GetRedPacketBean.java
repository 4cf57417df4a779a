/*
 * Serializable holder for three red-packet state values (has_get_repacket, is_over, can_open) with
 * plain getters and setters. Each value is kept as raw text, so callers compare strings rather
 * than booleans.
 */
package com.m.seek.android.model.chat;

import java.io.Serializable;

public class GetRedPacketBean implements Serializable{
    private String has_get_repacket;
    private String is_over;
    private String can_open;
    public String getHas_get_repacket() {
        return has_get_repacket;
    }

    public void setHas_get_repacket(String has_get_repacket) {
        this.has_get_repacket = has_get_repacket;
    }

    public String getIs_over() {
        return is_over;
    }

    public void setIs_over(String is_over) {
        this.is_over = is_over;
    }

    public String getCan_open() {
        return can_open;
    }

    public void setCan_open(String can_open) {
        this.can_open = can_open;
    }
}
