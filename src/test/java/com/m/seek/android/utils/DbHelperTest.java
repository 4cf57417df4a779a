/*
 * Checks DbHelper's property queries on LoginBean rows. Two rows that differ in islogin are
 * matched by a boolean, by id and by a null uid. The store is emptied before and after, because it
 * keeps rows between tests.
 */
package com.m.seek.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.database.LoginBean_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The queries the session rests on: by a property, only the matching rows; no key, no list. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    @Test
    @SuppressWarnings("unchecked")
    public void queryByPropertyReturnsOnlyMatchingRows() {
        DbHelper db = DbHelper.getInstance();
        db.removeAll(LoginBean.class);
        LoginBean out = new LoginBean();
        out.setUid("901");
        out.setIslogin(false);
        LoginBean in = new LoginBean();
        in.setUid("902");
        in.setIslogin(true);
        db.put(out);
        db.put(in);

        // Only the row with islogin true matches, so the list holds exactly one row, uid "902".
        List<LoginBean> loggedIn = db.query(LoginBean.class, LoginBean_.islogin, true);
        assertEquals(1, loggedIn.size());
        assertEquals("902", loggedIn.get(0).getUid());
        assertEquals("901", ((LoginBean) db.queryFirst(LoginBean.class, LoginBean_.id, 901L)).getUid());
        // A null value returns null rather than an empty list; the cast picks the String overload
        // of query.
        assertNull(db.query(LoginBean.class, LoginBean_.uid, (String) null));
        db.removeAll(LoginBean.class); // the store outlives a test
    }
}
