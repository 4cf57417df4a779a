/*
 * Walks a region tree one level at a time. The levels stack holds the array shown at each depth,
 * and ids and names hold the choice made at each depth. A row tap records that choice and then
 * either pushes the place's children and redraws, or, at a leaf or the last slot, returns both
 * arrays as the result. Back pops a level and clears its slot, so stack depth and filled slots
 * stay in step.
 */
package com.m.seek.android.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.MyUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择所在地: province, then city, then area, from the regions that ship with the app
 * (assets/regions.json: id, name, name_en, children). A place without children ends the pick.
 * The result holds "extra_abbr_ids" and "extra_abbr_names", arrays indexed by Region ordinals;
 * levels the place does not have stay "".
 */
public class EditLocationInfoActivity extends BaseActivity {

    private ListView regionList;
    /** the list shown at each level; levels.get(0) is the provinces */
    private final List<JSONArray> levels = new ArrayList<>();
    /**
     * One slot per level. The stack never grows past this length because pick stops descending at
     * the last slot.
     */
    private final String[] ids = new String[Region.values().length];
    private final String[] names = new String[Region.values().length];

    @Override
    public int getContentViewId() {
        return R.layout.activity_edit_location_info;
    }

    @Override
    protected void findViewByids() {
        regionList = findViewById(R.id.lv_region);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setTitle(R.string.select_region);
        // Slots start as "" so that levels never reached are returned as empty strings rather than
        // null.
        for (int i = 0; i < ids.length; i++) {
            ids[i] = "";
            names[i] = "";
        }
        levels.add(loadRegions());
        show();
    }

    @Override
    protected void initListener() {
        setBackListener();
        regionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the top list because show built the adapter from
                // that same list, in the same order.
                pick(levels.get(levels.size() - 1).getJSONObject(position));
            }
        });
    }

    private void pick(JSONObject place) {
        // Stack depth selects the slot: with only the provinces shown, level is 0; after one
        // descent, it is 1.
        int level = levels.size() - 1;
        ids[level] = place.getString("id");
        names[level] = name(place);
        JSONArray children = place.getJSONArray("children");
        // Descends only when the place has a non-empty children array and a further slot exists;
        // otherwise this choice is final even if children remain. For example, with three slots, a
        // pick at level 2 returns at once.
        if (children != null && !children.isEmpty() && level + 1 < ids.length) {
            levels.add(children);
            show();
            return;
        }
        Intent result = new Intent();
        // Slots deeper than the chosen place still hold "".
        result.putExtra("extra_abbr_ids", ids);
        result.putExtra("extra_abbr_names", names);
        setResult(RESULT_OK, result);
        finish();
        Anim.exit(mActivity);
    }

    private void show() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < levels.get(levels.size() - 1).size(); i++) {
            labels.add(name(levels.get(levels.size() - 1).getJSONObject(i)));
        }
        regionList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }

    /**
     * Uses "name" when the app language is "zh" or the place has no "name_en"; otherwise it uses
     * the English name.
     */
    private String name(JSONObject place) {
        String en = place.getString("name_en");
        return "zh".equals(MyUtils.getLanguage()) || en == null ? place.getString("name") : en;
    }

    /** Back goes up one level; from the provinces it leaves without a result. */
    @Override
    public void onBackPressed() {
        // Example: after a province is picked the stack holds two lists. Back removes the cities,
        // leaving size 1, and clears slot 0 so the province can be picked again.
        if (levels.size() > 1) {
            levels.remove(levels.size() - 1);
            ids[levels.size() - 1] = "";
            names[levels.size() - 1] = "";
            show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the asset the same way as the country list but parses it into an untyped JSONArray. On
     * IOException it returns an empty array, so the first level shows no rows.
     */
    private JSONArray loadRegions() {
        try (InputStream in = getAssets().open("regions.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return JSON.parseArray(out.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }
}
