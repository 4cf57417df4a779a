/*
 * Serializable snapshot of the user's check-in state, with the same day, flag and two counters as
 * CheckInOptModel, all unparsed strings. The two classes share no type, so a value of one cannot
 * be passed where the other is expected.
 */
package com.m.seek.android.model.my;

import java.io.Serializable;

/**
 * Check-in state of the user.
 */
public class CheckInfoModel implements Serializable {

    private String day;
    private String is_check;
    private String con_num;
    private String total_num;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }

    public String getCon_num() {
        return con_num;
    }

    public void setCon_num(String con_num) {
        this.con_num = con_num;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }
}
