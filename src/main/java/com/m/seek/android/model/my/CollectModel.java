/*
 * Stores a collected item per user in the ObjectBox database. A record is matched by the pair of
 * source_id and myUid. The static helpers query, store or wipe records through DbHelper. An
 * instance's save first looks up a stored record for the same pair and copies its id, so saving
 * the same item again overwrites it rather than adding a duplicate. CollectModel_ supplies the
 * property handles used in these lookups.
 */
package com.m.seek.android.model.my;

import android.text.TextUtils;

import com.m.seek.android.utils.DbHelper;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.io.Serializable;
import java.util.List;

@Entity
public class CollectModel implements Serializable {

    @Id
    private long id;
    private String myUid;
    private String type;
    private String child_type;
    private String source_id;
    private String up_time;
    private String content;
    private String source_table_name;
    private String from;
    private String attach;
    private String uname;
    private String avatar;
    private String adapterType;

    public static CollectModel query(String sourceId,String myUid){
        // Looks up, through DbHelper, the first stored record that matches both sourceId and
        // myUid.
        return DbHelper.getInstance().queryFirst(CollectModel.class, CollectModel_.source_id, sourceId,CollectModel_.myUid,myUid);
    }

    public static void saveList(List<CollectModel> list){
        // Stores the list as given: unlike save, it neither checks myUid nor reuses the ids of
        // matching records.
        DbHelper.getInstance().putList(CollectModel.class, list);
    }

    public static void delete(){
        // Removes every CollectModel record for all users, not just the current one.
        DbHelper.getInstance().removeAll(CollectModel.class);
    }

    public CollectModel isExit() {
        // Same lookup as query, using this object's own source_id and myUid.
        CollectModel beforeModel = DbHelper.getInstance().queryFirst(CollectModel.class, CollectModel_.source_id, this.source_id,CollectModel_.myUid, this.myUid);
        if (beforeModel == null) {
            return null;
        }
        return beforeModel;
    }

    public void save(){
        // A record with a null or empty myUid is not stored at all.
        if(!TextUtils.isEmpty(myUid)){
            CollectModel beforeModel = isExit();
            if(beforeModel!=null){
                // Taking the stored record's id makes put overwrite that record. With id left at
                // 0, a second save of the same item would add another one.
                this.id=beforeModel.id;
            }
            DbHelper.getInstance().put(this);
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMyUid() {
        return myUid;
    }

    public void setMyUid(String myUid) {
        this.myUid = myUid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChild_type() {
        return child_type;
    }

    public void setChild_type(String child_type) {
        this.child_type = child_type;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getUp_time() {
        return up_time;
    }

    public void setUp_time(String up_time) {
        this.up_time = up_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource_table_name() {
        return source_table_name;
    }

    public void setSource_table_name(String source_table_name) {
        this.source_table_name = source_table_name;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(String adapterType) {
        this.adapterType = adapterType;
    }
}
