package com.m.seek.android.model.mhuihao;

import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.database.mhuihao.MhaoBean;

import java.io.Serializable;

/**
 * A page of the followed official accounts, with the ids that were removed (delete) or
 * disabled (disable), comma separated, and the advert to show.
 */
public class MHuiHaoListModel extends DataListBaseBean<MhaoBean> implements Serializable {

    private String delete;
    private String disable;
    private MhaoAdModel showMhaoAd;

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public String getDisable() {
        return disable;
    }

    public void setDisable(String disable) {
        this.disable = disable;
    }

    public MhaoAdModel getShowMhaoAd() {
        return showMhaoAd;
    }

    public void setShowMhaoAd(MhaoAdModel showMhaoAd) {
        this.showMhaoAd = showMhaoAd;
    }
}
