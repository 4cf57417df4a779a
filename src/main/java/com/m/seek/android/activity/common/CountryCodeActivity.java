/*
 * Loads the bundled country list from assets as JSON, shows it in a vertical RecyclerView, and on
 * a tap returns the chosen entry's prefix and localized names as an OK result before closing.
 * Setup runs through BaseActivity's hooks: the layout id, the view lookup, init and the listener
 * hook.
 */
package com.m.seek.android.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.R;
import com.m.seek.android.adapters.common.CountryCodeAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.model.login.CountryPhoneCodeBean;
import com.m.seek.android.utils.Anim;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家区号. The countries ship with the app (assets/country_code.json). The picked one goes
 * back to the caller (request 4001) as "countryCode" and its names "country", "country_en",
 * "country_ja" and "country_ko".
 */
public class CountryCodeActivity extends BaseActivity {

    private RecyclerView countryList;

    @Override
    public int getContentViewId() {
        return R.layout.activity_country_code;
    }

    @Override
    protected void findViewByids() {
        countryList = findViewById(R.id.rv_country_code);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setTitle(R.string.select_country_code);
        countryList.setLayoutManager(new LinearLayoutManager(this));
        // The list is read synchronously before the adapter exists. If the asset cannot be read,
        // the adapter gets an empty list and the screen shows no rows.
        CountryCodeAdapter adapter = new CountryCodeAdapter(this, loadCountries());
        adapter.setClick(new CountryCodeAdapter.IItemClick() {
            @Override
            public void onClick(View v, int position, CountryPhoneCodeBean data) {
                Intent result = new Intent();
                result.putExtra("countryCode", data.getPrefix());
                result.putExtra("country", data.getCountry());
                result.putExtra("country_en", data.getCountry_en());
                result.putExtra("country_ja", data.getCountry_ja());
                result.putExtra("country_ko", data.getCountry_ko());
                // The result is set before finish() so it travels back to the caller. Anim.exit
                // then runs on the closing screen.
                setResult(RESULT_OK, result);
                finish();
                Anim.exit(mActivity);
            }
        });
        countryList.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        setBackListener();
    }

    /**
     * Copies the asset in 4096-byte chunks into memory, decodes it as UTF-8, and lets fastjson map
     * each array element to a CountryPhoneCodeBean. An IOException is printed and yields an empty
     * list; parse errors are not caught here and propagate.
     */
    private List<CountryPhoneCodeBean> loadCountries() {
        try (InputStream in = getAssets().open("country_code.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 only at end of stream, so a short read just appends fewer bytes and
            // the loop continues.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return JSON.parseArray(out.toString("UTF-8"), CountryPhoneCodeBean.class);
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
