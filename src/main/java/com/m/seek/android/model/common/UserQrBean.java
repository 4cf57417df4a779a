/*
 * Holds the QR card as five strings with getters and setters and no behaviour. It is Serializable
 * so the card can be passed on in one piece.
 */
package com.m.seek.android.model.common;

import java.io.Serializable;

/**
 * The user's QR card: name, avatar, QR picture and invite code.
 */
public class UserQrBean implements Serializable {

    private String nickname;
    private String avatar;
    private String qrcode;
    private String invitecode;
    /**
     * price is text, not a number. Nothing here parses it, so a reader that needs arithmetic must
     * convert it and handle null or non-numeric values.
     */
    private String price;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
