/*
 * Plain serializable holder for one bill entry, filled through its setters and read through its
 * getters with no logic in between. Every field is a String, so amounts and times arrive as text,
 * and any parsing to numbers or dates is left to the code that reads them.
 */
package com.m.seek.android.model.my;

import java.io.Serializable;

/**
 * A line of the bonus point bill; billType "1" is income.
 */
public class BonuspointsModel implements Serializable {

    private String title;
    private String detail;
    /**
     * The points are kept as text, so a null or non-numeric value passes through unchanged;
     * callers that add or format points must check it first.
     */
    private String bonusPoint;
    /**
     * This is a plain string, so a caller must match the text "1" exactly.
     */
    private String billType;
    private String logType;
    private String logTime;
    private String actionType;
    private String ext;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getBonusPoint() {
        return bonusPoint;
    }

    public void setBonusPoint(String bonusPoint) {
        this.bonusPoint = bonusPoint;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
