/*
 * Extends DataListBaseBean's list of BonuspointsModel entries with one extra field, the total
 * bonus points kept as a string.
 */
package com.m.seek.android.model.my;

import com.m.seek.android.model.DataListBaseBean;

public class Bonuspoints extends DataListBaseBean<BonuspointsModel> {

    private String totalBonusPoint;

    public String getTotalBonusPoint() {
        return totalBonusPoint;
    }

    public void setTotalBonusPoint(String totalBonusPoint) {
        this.totalBonusPoint = totalBonusPoint;
    }
}
