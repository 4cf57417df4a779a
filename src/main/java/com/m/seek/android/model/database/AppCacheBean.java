/*
 * Keeps small typed settings in ObjectBox, one row per key with a separate slot for each value
 * type. The save* factories build a bean through a private constructor that fills one slot, then
 * upsert it. The user variants look up by key and stamp the current session uid; the NoUser
 * variants look up by key alone. The get* readers return the matching slot of the row found, or a
 * default when none is found. deleteUserData and deleteOutTimeData remove rows by uid or by date
 * range.
 */
package com.m.seek.android.model.database;

import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.util.DateUtils;

import io.objectbox.annotation.Entity;

import java.util.Date;
import java.util.List;

@Entity
public class AppCacheBean {
    /**
     * id is the ObjectBox key: 0 before the first put, then the value put assigned. uid ties a row
     * to a signed-in user.
     */
    private long id;
    private long uid;

    /**
     * Each row sets only one value slot; the others keep their Java defaults (null, 0, false). A
     * reader for a different type returns that default rather than the caller's fallback: for
     * example, saveInt("k", 5) followed by getLong("k", 7) returns 0.
     */
    private String key;
    private String value_s;
    private int value_i;
    private long value_l;
    private float value_f;
    private double value_d;
    private boolean value_b;
    private java.util.Date date;

    /**
     * The constructors are private, so new rows come only from the save* factories, each of which
     * fills the key and one value slot.
     */
    private AppCacheBean() {
    }

    private AppCacheBean(String key, String value) {
        this.key = key;
        this.value_s = value;
    }

    private AppCacheBean(String key, int value) {
        this.key = key;
        this.value_i = value;
    }

    private AppCacheBean(String key, long value) {
        this.key = key;
        this.value_l = value;
    }

    private AppCacheBean(String key, float value) {
        this.key = key;
        this.value_f = value;
    }

    private AppCacheBean(String key, double value) {
        this.key = key;
        this.value_d = value;
    }

    private AppCacheBean(String key, boolean value) {
        this.key = key;
        this.value_b = value;
    }

    /**
     * Returns the bean after save, by which time its id holds the row's id.
     */
    public static AppCacheBean saveString(String key, String value) {

        AppCacheBean appCacheBean = new AppCacheBean(key, value);
        appCacheBean.save();
        return appCacheBean;
    }

    public static AppCacheBean saveInt(String key, int value) {

        AppCacheBean appCacheBean = new AppCacheBean(key, value);
        appCacheBean.save();
        return appCacheBean;
    }

    public static AppCacheBean saveLong(String key, long value) {

        AppCacheBean appCacheBean = new AppCacheBean(key, value);
        appCacheBean.save();
        return appCacheBean;
    }

    public static AppCacheBean saveFloat(String key, float value) {

        AppCacheBean appCacheBean = new AppCacheBean(key, value);
        appCacheBean.save();
        return appCacheBean;
    }

    public static AppCacheBean saveDouble(String key, double value) {

        AppCacheBean appCacheBean = new AppCacheBean(key, value);
        appCacheBean.save();
        return appCacheBean;
    }

    public static AppCacheBean saveBoolean(String key, boolean value) {

        AppCacheBean appCacheBean = new AppCacheBean(key, value);
        appCacheBean.save();
        return appCacheBean;
    }

    /**
     * Upserts by key alone through saveNoUser. uid is never set, so it stays 0 on the bean.
     */
    public static AppCacheBean saveStringNoUser(String key, String value) {

        AppCacheBean appCacheBean = new AppCacheBean(key, value);
        appCacheBean.saveNoUser();
        return appCacheBean;
    }

    public static AppCacheBean saveIntNoUser(String key, int value) {

        AppCacheBean appCacheBean = new AppCacheBean(key, value);
        appCacheBean.saveNoUser();
        return appCacheBean;
    }

    public static AppCacheBean saveLongNoUser(String key, long value) {

        AppCacheBean appCacheBean = new AppCacheBean(key, value);
        appCacheBean.saveNoUser();
        return appCacheBean;
    }

    public static AppCacheBean saveFloatNoUser(String key, float value) {

        AppCacheBean appCacheBean = new AppCacheBean(key, value);
        appCacheBean.saveNoUser();
        return appCacheBean;
    }

    public static AppCacheBean saveDoubleNoUser(String key, double value) {

        AppCacheBean appCacheBean = new AppCacheBean(key, value);
        appCacheBean.saveNoUser();
        return appCacheBean;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue_s() {
        return value_s;
    }

    public void setValue_s(String value_s) {
        this.value_s = value_s;
    }

    public int getValue_i() {
        return value_i;
    }

    public void setValue_i(int value_i) {
        this.value_i = value_i;
    }

    public long getValue_l() {
        return value_l;
    }

    public void setValue_l(long value_l) {
        this.value_l = value_l;
    }

    public float getValue_f() {
        return value_f;
    }

    public void setValue_f(float value_f) {
        this.value_f = value_f;
    }

    public double getValue_d() {
        return value_d;
    }

    public void setValue_d(double value_d) {
        this.value_d = value_d;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public boolean isValue_b() {
        return value_b;
    }

    public void setValue_b(boolean value_b) {
        this.value_b = value_b;
    }

    /**
     * Sets date to now plus the given number of days. The 24L forces long arithmetic, so large day
     * counts do not overflow int; for example, day = 3 adds 3 × 86,400,000 = 259,200,000 ms.
     */
    public void setDate(int day) {
        java.util.Date date = new java.util.Date();
        date.setTime(System.currentTimeMillis() + day * 24L * 60 * 60 * 1000);
        this.date = date;
    }

    /**
     * Removes every row whose uid equals the given one, and does nothing when the query finds
     * none.
     */
    public static void deleteUserData(long uid) {
        List<AppCacheBean> list = DbHelper.getInstance().query(AppCacheBean.class, AppCacheBean_.uid, uid);
        if (list != null && list.size() != 0) {
            DbHelper.getInstance().remove(AppCacheBean.class, list);
        }
    }


    /**
     * Removes rows whose date lies between a fixed start date and the current time, meaning rows
     * set by setDate(int) whose day count has already run out.
     */
    public static void deleteOutTimeData() {
        Date date1 = DateUtils.parse("2018-01-01", "yyyy-MM-dd");
        Date date2 = new Date(System.currentTimeMillis());

        List<AppCacheBean> list = DbHelper.getInstance().query(AppCacheBean.class, AppCacheBean_.date, date1, date2);
        if (list != null && list.size() != 0) {
            DbHelper.getInstance().remove(AppCacheBean.class, list);
        }


    }


    /**
     * Looks up a row with the same key for the current uid and reuses its id before put, so put
     * overwrites that row instead of adding a second one. With no match the id stays as it was, 0
     * for a fresh bean, and put inserts a new row. uid is stamped before the put, so the row
     * belongs to the session user.
     */
    public void save() {
        long uid = SessionManager.getInstance().getUid();

        AppCacheBean oldBean = queryToUser(key);
        if (oldBean != null) {
            setId(oldBean.getId());
        }
        setUid(uid);
        DbHelper.getInstance().put(this);

    }

    /**
     * Performs the same upsert matched on key alone, so it overwrites whichever row
     * DbHelper.queryFirst returns for that key.
     */
    public void saveNoUser() {

        AppCacheBean oldBean = query(key);
        if (oldBean != null) {
            setId(oldBean.getId());
        }
        DbHelper.getInstance().put(this);

    }

    public static AppCacheBean query(String key) {


        return DbHelper.getInstance().queryFirst(AppCacheBean.class, AppCacheBean_.key, key);
    }

    /**
     * Matches on both key and the current session uid; every reader without NoUser in its name
     * goes through here.
     */
    public static AppCacheBean queryToUser(String key) {
        long uid = SessionManager.getInstance().getUid();

        return DbHelper.getInstance().queryFirst(AppCacheBean.class, AppCacheBean_.key, key, AppCacheBean_.uid, uid);
    }

    public static String getString(String key) {

        return getString(key, "");
    }

    /**
     * When a row exists its value_s is returned even if null, so def is used only when no row is
     * found.
     */
    public static String getString(String key, String def) {
        String value = def;
        AppCacheBean bean = queryToUser(key);
        if (bean != null) {


            value = bean.value_s;


        }
        return value;
    }

    public static Long getLong(String key) {

        return getLong(key, 0);
    }

    /**
     * Returns a boxed Long built from the primitive result; the one-argument form defaults to 0.
     */
    public static Long getLong(String key, long def) {

        long value = def;
        AppCacheBean bean = queryToUser(key);
        if (bean != null) {


            value = bean.value_l;


        }
        return value;
    }

    public static int getInt(String key) {

        return getInt(key, 0);
    }

    public static int getInt(String key, int def) {

        int value = def;
        AppCacheBean bean = queryToUser(key);
        if (bean != null) {


            value = bean.value_i;


        }
        return value;
    }

    public static float getFloat(String key) {

        return getFloat(key, 0);
    }

    public static float getFloat(String key, float def) {

        float value = def;
        AppCacheBean bean = queryToUser(key);
        if (bean != null) {


            value = bean.value_f;


        }
        return value;
    }

    public static double getDouble(String key) {

        return getDouble(key, 0);
    }

    /**
     * Unlike the other one-argument readers, this one defaults to true rather than false or 0.
     */
    public static boolean getBoolean(String key) {

        return getBoolean(key, true);
    }

    public static double getDouble(String key, double def) {

        double value = def;
        AppCacheBean bean = queryToUser(key);
        if (bean != null) {


            value = bean.value_d;


        }
        return value;
    }

    public static boolean getBoolean(String key, boolean def) {

        boolean value = def;
        AppCacheBean bean = queryToUser(key);
        if (bean != null) {


            value = bean.value_b;


        }
        return value;
    }

    /**
     * NoUser readers take no default argument: they return an empty string for strings and 0 for
     * numbers when query(key) finds nothing.
     */
    public static String getStringNoUser(String key) {

        String value = "";
        AppCacheBean bean = query(key);
        if (bean != null) {

            value = bean.value_s;


        }
        return value;
    }

    public static Long getLongNoUser(String key) {


        long value = 0;
        AppCacheBean bean = query(key);
        if (bean != null) {


            value = bean.value_l;


        }
        return value;
    }

    public static int getIntNoUser(String key) {


        int value = 0;
        AppCacheBean bean = query(key);
        if (bean != null) {


            value = bean.value_i;


        }
        return value;
    }

    public static float getFloatNoUser(String key) {


        float value = 0;
        AppCacheBean bean = query(key);
        if (bean != null) {


            value = bean.value_f;


        }
        return value;
    }

    public static double getDoubleNoUser(String key) {


        double value = 0;
        AppCacheBean bean = query(key);
        if (bean != null) {


            value = bean.value_d;


        }
        return value;
    }


}
