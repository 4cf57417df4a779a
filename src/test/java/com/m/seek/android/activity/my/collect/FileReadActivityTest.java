/*
 * Seeds one favourite whose child_type is files and whose attach field holds the file's name,
 * type, size and URL as a JSON string. It then signs the user in and opens CollectActivity
 * directly. Clicking the only row must start FileReadActivity, and opening that intent must show
 * the name taken from attach.
 */
package com.m.seek.android.activity.my.collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.model.my.CollectModel;
import com.m.seek.android.utils.DbHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A file among my favourites opens FileReadActivity, which shows the file's name. */
@RunWith(RobolectricTestRunner.class)
public class FileReadActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    @After
    public void tearDown() {
        // the favourites list stores its rows
        DbHelper.getInstance().removeAll(CollectModel.class);
    }

    @Test
    public void fileFavouriteOpensAndShowsItsName() throws Exception {
        JSONObject me = StandIn.user(app.server, "Me");
        // new JSONObject(true) keeps insertion order, so attach serialises with its keys in the
        // order they are put.
        JSONObject attach = new JSONObject(true);
        attach.put("file_name", "minutes.pdf");
        attach.put("file_type", "pdf");
        attach.put("file_size", "12KB");
        attach.put("file_url", app.server.address() + "/files/minutes.pdf");
        JSONObject fav = new JSONObject(true);
        fav.put("type", "message");
        fav.put("child_type", "files");
        fav.put("source_id", "9001");
        fav.put("source_table_name", "message");
        fav.put("up_time", "1700000000");
        fav.put("content", "");
        fav.put("from", "Me");
        // attach is stored as a JSON string, not as a nested object, the same form the favourites
        // record keeps it in.
        fav.put("attach", attach.toJSONString());
        fav.put("uname", "Me");
        fav.put("avatar", "");
        JSONArray favourites = new JSONArray();
        favourites.add(fav);
        me.put("favorites", favourites);
        StandIn.signIn(me);

        CollectActivity collect = app.open(CollectActivity.class, new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class));
        final ListView list = (ListView) collect.findViewById(R.id.recyvle_collect_list);
        // The adapter may not be set yet when the activity opens, so it is checked for null before
        // its count is read.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        // A files favourite must start FileReadActivity rather than the detail screen that a text
        // favourite opens.
        Intent next = shadowOf(collect).getNextStartedActivity();
        assertEquals(FileReadActivity.class.getName(), next.getComponent().getClassName());

        FileReadActivity file = app.open(FileReadActivity.class, next);
        assertEquals("minutes.pdf", ((TextView) file.findViewById(R.id.tv_file_name)).getText().toString());
    }
}
