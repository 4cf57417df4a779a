/*
 * Carries start-up switches as plain data. Three nested types describe an entrance, a deposit
 * option and a gift. The outer bean holds five entrances by name, a list of deposits, a list of
 * gifts and three loose strings. Nothing is validated or defaulted: every value is whatever was
 * set, and null if it never was. Each nested type is Serializable too, because serializing the
 * outer bean walks into every field and would throw NotSerializableException on a field that is
 * not.
 */
package com.m.seek.android.model.common;

import java.io.Serializable;
import java.util.List;

/**
 * Switches the server sends at start: which entrances to show and where they lead, the
 * deposit options and the gifts.
 */
public class DisplayAbleSettingBean implements Serializable {

    /**
     * Each entrance is null unless it is set, since no default is created. A reader must check for
     * null before calling getShow or getUrl.
     */
    private Entrance mbao;
    private Entrance lucky;
    private Entrance o2o;
    private Entrance quick;
    private Entrance activity;
    /**
     * The setter keeps the list reference it is given without copying it. Changes to that list
     * later show through getDeposit.
     */
    private List<Deposit> deposit;
    /**
     * This follows the same rule as deposit: held by reference, and null when never set.
     */
    private List<Gift> gift;
    private String cs_qrcode_pic;
    private String invite_code;
    /**
     * It is held as text, not a boolean. No parsing happens here, so any test of the flag is made
     * by the reader.
     */
    private String show_redpacket;

    public Entrance getMbao() {
        return mbao;
    }

    public void setMbao(Entrance mbao) {
        this.mbao = mbao;
    }

    public Entrance getLucky() {
        return lucky;
    }

    public void setLucky(Entrance lucky) {
        this.lucky = lucky;
    }

    public Entrance getO2o() {
        return o2o;
    }

    public void setO2o(Entrance o2o) {
        this.o2o = o2o;
    }

    public Entrance getQuick() {
        return quick;
    }

    public void setQuick(Entrance quick) {
        this.quick = quick;
    }

    public Entrance getActivity() {
        return activity;
    }

    public void setActivity(Entrance activity) {
        this.activity = activity;
    }

    public List<Deposit> getDeposit() {
        return deposit;
    }

    public void setDeposit(List<Deposit> deposit) {
        this.deposit = deposit;
    }

    public List<Gift> getGift() {
        return gift;
    }

    public void setGift(List<Gift> gift) {
        this.gift = gift;
    }

    public String getCs_qrcode_pic() {
        return cs_qrcode_pic;
    }

    public void setCs_qrcode_pic(String cs_qrcode_pic) {
        this.cs_qrcode_pic = cs_qrcode_pic;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getShow_redpacket() {
        return show_redpacket;
    }

    public void setShow_redpacket(String show_redpacket) {
        this.show_redpacket = show_redpacket;
    }

    /**
     * One switchable entrance. All five values are strings stored as sent, so show is a textual
     * flag that the reader compares itself.
     */
    public static class Entrance implements Serializable {
        private String show;
        private String url;
        private String icon;
        private String icon_ext;
        private String title;

        public String getShow() {
            return show;
        }

        public void setShow(String show) {
            this.show = show;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon_ext() {
            return icon_ext;
        }

        public void setIcon_ext(String icon_ext) {
            this.icon_ext = icon_ext;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * One deposit option. recommend stays a string, and nothing in this class interprets it.
     */
    public static class Deposit implements Serializable {
        private String name;
        private String icon;
        private String recommend;
        private String buy_pic_url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getRecommend() {
            return recommend;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public String getBuy_pic_url() {
            return buy_pic_url;
        }

        public void setBuy_pic_url(String buy_pic_url) {
            this.buy_pic_url = buy_pic_url;
        }

    }

    /**
     * One gift. is_free and bp are left as strings, so any flag test or arithmetic on them needs
     * the reader's own parsing and a guard against null.
     */
    public static class Gift implements Serializable {
        private String gift_id;
        private String name;
        private String pic_url;
        private String is_free;
        private String bp;

        public String getGift_id() {
            return gift_id;
        }

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getIs_free() {
            return is_free;
        }

        public void setIs_free(String is_free) {
            this.is_free = is_free;
        }

        public String getBp() {
            return bp;
        }

        public void setBp(String bp) {
            this.bp = bp;
        }

    }
}
