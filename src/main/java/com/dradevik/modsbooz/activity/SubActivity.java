/*
 * Shows one category that was passed in the launching Intent. Its name becomes the title, its id
 * is saved as the current category, and each object in its menus JSON array becomes one tab page.
 */
package com.dradevik.modsbooz.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.dradevik.modsbooz.MyApplication;
import com.dradevik.modsbooz.R;
import com.dradevik.modsbooz.adapter.TabPagerAdapter;
import com.dradevik.modsbooz.keys.ItemKeys;
import com.dradevik.modsbooz.settings.AdIdProvider;

import org.json.JSONException;

import common.app.base.model.DataMap;
import common.app.base.util.JsonUtils;

/**
 * A category: one tab per entry of its menus.
 */
public class SubActivity extends BaseSwipeActivity {
    DataMap category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);
        setupActivity(this);

        // The Intent must carry a DataMap under "data". Without it, category is null and the next
        // line throws.
        category = getIntent().getParcelableExtra("data");
        setTitle(category.getString(ItemKeys.nameKey, ""));
        AdIdProvider.setCategory(this, getCategoryType());

        TabPagerAdapter tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        ViewPager pager = findViewById(R.id.viewPager);
        pager.setAdapter(tabAdapter);
        try {
            // When the menus key is missing, "[]" is parsed and there are no tabs. Malformed JSON
            // is sent to analytics as an exception and the pager stays empty.
            tabAdapter.setItems(JsonUtils.parseList(category.getString(ItemKeys.menusKey, "[]")));
        } catch (JSONException e) {
            MyApplication.getInstance().trackException(e);
        }
    }

    public String getCategoryType() {
        return category.getString(ItemKeys.idKey, "");
    }
}
