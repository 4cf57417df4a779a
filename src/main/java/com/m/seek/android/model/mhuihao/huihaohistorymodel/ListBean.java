/*
 * Wraps one history list item: a msg_type string, a MassBean and an untyped _mhao list. The
 * accessors do not link these three fields to one another.
 */
package com.m.seek.android.model.mhuihao.huihaohistorymodel;

import java.util.List;

 public class ListBean {
    private String msg_type;
    private MassBean mass;
    /**
     * Declared as List<?>, so callers can read its elements only as Object.
     */
    private List<?> _mhao;

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public MassBean getMass() {
        return mass;
    }

    public void setMass(MassBean mass) {
        this.mass = mass;
    }

    public List<?> get_mhao() {
        return _mhao;
    }

    public void set_mhao(List<?> _mhao) {
        this._mhao = _mhao;
    }
}
