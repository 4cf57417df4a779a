/*
 * Stores a per-user detail list of ResultBean items in ObjectBox, with the whole list kept in one
 * JSON string column through ResultConverter. Every lookup and delete here filters on uid equal to
 * the current session uid, so rows of other logged-in users stay hidden. save and saveList first
 * look up the stored row by id under that uid and reuse its id, so the put overwrites the row
 * instead of adding one. save also merges lists, with the stored items appended after the incoming
 * ones.
 */
package com.m.seek.android.model.database.mhuihao;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.mhuihao.mhuihaodetaillist.ResultBean;
import com.m.seek.android.utils.DbHelper;

import io.objectbox.Property;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Entity
public class MHuiHaoHaoDetailListModel  extends DataListBaseBean<ResultBean> {

    /**
     * MHuiHaoHaoDetailListModelCursor.put writes the id it gets back into this field after every
     * write.
     */
    long id;

    public long uid;

    public long getId() {
        return id;
    }

    /**
     * Also stamps uid with the current session uid. save and saveList assign id directly to the
     * field, so an object they touch keeps whatever uid it already had.
     */
    public void setId(long id) {

        this.id = id;
        // 记录归属当前登录用户
        this.uid = SessionManager.getInstance().getUid();
    }

    public long getUid() {
        return uid;
    }

    /**
     * Persisted as a JSON string. The cursor leaves a null list out of the write.
     */
    @Convert(converter = ResultConverter.class, dbType = String.class)
    public List<ResultBean> list;

    @Override
    public List<ResultBean> getList() {
        return list;
    }

    @Override
    public void setList(List<ResultBean> list) {
        this.list = list;
    }


    /**
     * Parses code with Long.valueOf, so a null or non-numeric code throws NumberFormatException.
     * Returns the first row whose property p equals that number and whose uid is the session uid,
     * or null.
     */
    public static MHuiHaoHaoDetailListModel queryMhuihaoListData(Class cls,Property p, String code) {


        return (MHuiHaoHaoDetailListModel) DbHelper.getInstance().getBox(cls).query()
                .equal(p, Long.valueOf(code).longValue())
                .and()
                .equal(MHuiHaoHaoDetailListModel_.uid,SessionManager.getInstance().getUid())
                .build().findFirst();

    }

    public static MHuiHaoHaoDetailListModel isExit(MHuiHaoHaoDetailListModel mHuiHaoDeatilListBean) {
        // Looks up the stored row with the same id under the current session uid, and returns it
        // or null.
        MHuiHaoHaoDetailListModel stored = queryMhuihaoListData(MHuiHaoHaoDetailListModel.class, MHuiHaoHaoDetailListModel_.id, String.valueOf(mHuiHaoDeatilListBean.id));
        if (stored != null) {
            return stored;
        } else {
            return null;
        }
    }

    /**
     * 删除表中的某个元素
     */
    public static void removeUserItem(Class cls,Property key, String value) {
        // A null value removes nothing. Otherwise value is parsed as a long, and a non-numeric
        // value throws. Every row of the current uid whose key equals that number is removed.
        if (value != null) {
            DbHelper.getInstance().getBox(cls).query().equal(MHuiHaoHaoDetailListModel_.uid,SessionManager.getInstance().getUid())
                    .equal(key, Long.valueOf(value).longValue())
                    .build().remove();
        }
    }

    /**
     * Works on the argument, not on this. Example: stored list [A, B] and incoming [C] give [C, A,
     * B], saved under the stored id. If the incoming list is null or empty, the stored items are
     * not carried over and the put replaces them.
     */
    public void save(MHuiHaoHaoDetailListModel MHuiHaoHaoBen) {
        MHuiHaoHaoDetailListModel e = isExit(MHuiHaoHaoBen);
        if (e != null) {
            MHuiHaoHaoBen.id = e.id;
            List<ResultBean> dblist = e.getList();
            if (dblist != null && MHuiHaoHaoBen.getList() != null && MHuiHaoHaoBen.getList().size() > 0) {
                MHuiHaoHaoBen.getList().addAll(MHuiHaoHaoBen.getList().size(), dblist);
            }
        }
        DbHelper.getInstance().put(MHuiHaoHaoBen);

    }

    /**
     * 保存数据到本地
     */
    public static void saveList(Map<String, MHuiHaoHaoDetailListModel> map) {

        // An empty map returns before any lookup. Unlike save, no stored list is merged, so each
        // put replaces the stored list.
        List<MHuiHaoHaoDetailListModel> listMap = new ArrayList<>(map.values());
        if (listMap == null || listMap.size() == 0) return;
        List<MHuiHaoHaoDetailListModel> models = new ArrayList<>();
        for (int i = 0; i < listMap.size(); i++) {
            MHuiHaoHaoDetailListModel MHuiHaoHaoBen = listMap.get(i);
            MHuiHaoHaoDetailListModel e = isExit(MHuiHaoHaoBen);
            if (e != null) {
                MHuiHaoHaoBen.id = e.id;

            }
            models.add(MHuiHaoHaoBen);
        }

        // All models are written in one batch call.
        DbHelper.getInstance().putList(MHuiHaoHaoDetailListModel.class, models);
    }

    /**
     * Converts with fastjson. A null column reads back as a null list. The cursor only calls
     * convertToDatabaseValue for a non-null list.
     */
    public static class ResultConverter implements PropertyConverter<List<ResultBean>, String> {
        @Override
        public List<ResultBean> convertToEntityProperty(String databaseValue) {
            return databaseValue != null ? JSON.parseArray(databaseValue, ResultBean.class) : null;
        }

        @Override
        public String convertToDatabaseValue(List<ResultBean> entityProperty) {
            return JSON.toJSONString(entityProperty);
        }
    }
}
