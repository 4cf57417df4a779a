/*
 * Wraps one result entry with a message type, a MassBean and a MhaoBean, and orders entries by the
 * mass's send time.
 */
package com.m.seek.android.model.mhuihao.mhuihaodetaillist;

import android.support.annotation.NonNull;

import com.m.seek.android.model.database.mhuihao.MhaoBean;

public class ResultBean implements Comparable<ResultBean>{

    private String msg_type;
    private long id;
    private MassBean mass;
    private MhaoBean _mhao;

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

    public MhaoBean get_mhao() {
        return _mhao;
    }

    public void set_mhao(MhaoBean _mhao) {
        this._mhao = _mhao;
    }

    @Override
    public int compareTo(@NonNull ResultBean o) {

        // Both sides need a non-null mass, and sendTime must be all digits, or this throws a
        // NullPointerException or NumberFormatException.
        String a=getMass().getSendTime();
        String b=o.getMass().getSendTime();
        long mmA=Long.parseLong(a);
        long mmB=Long.parseLong(b);
        if(a.length()==10){ //如果sendTime是10位，就转化为13位的时间戳精度与别人统一
            mmA=Long.parseLong(a)*1000;
        }
        if(b.length()==10){
            mmB=Long.parseLong(b)*1000;
        }
        // Ascending by time: for example "1500000000" becomes 1500000000000 and sorts before a
        // 13-digit "1500000000500".
        if(mmA>mmB){
            return 1;
        }else if(mmA<mmB){
            return -1;
        }
        return  0;
    }
}
