/*
 * Home screen: shows a banner pager and a category list, then starts a background load of
 * categories. The result fills the list, or the error is shown as a toast. The callback field
 * exists before onCreate, but it can only fire after execute, and by then categoryAdapter is set.
 */
package com.dradevik.modsbooz.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dradevik.modsbooz.R;
import com.dradevik.modsbooz.adapter.BannerPagerAdapter;
import com.dradevik.modsbooz.adapter.CategoryAdapter;
import com.dradevik.modsbooz.settings.ContentLoader;

import java.util.ArrayList;

import common.app.base.model.DataMap;
import core.common.lib.network.RequestCallback;

/**
 * Home: the banner pages and the categories from the content server.
 */
public class MainActivity extends BaseSwipeActivity {
    CategoryAdapter categoryAdapter;

    RequestCallback apiCallback = new RequestCallback() {
        @Override
        public void onSuccess(int action, Object data, String message) {
            super.onSuccess(action, data, message);
            // The loader passes the ApiResponse result through unchanged. For action 1 it is cast
            // to a list of DataMap rows, which replace the adapter's items.
            categoryAdapter.setItems((ArrayList<DataMap>) data);
        }

        @Override
        public void onFail(int action, String message) {
            super.onFail(action, message);
            showMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupActivity(this);

        ViewPager bannerPager = findViewById(R.id.viewPager);
        bannerPager.setAdapter(new BannerPagerAdapter(this));

        categoryAdapter = new CategoryAdapter(this);
        RecyclerView categoryList = findViewById(R.id.listCategory);
        categoryList.setLayoutManager(new LinearLayoutManager(this));
        categoryList.setAdapter(categoryAdapter);

        // Action 1 selects ApiService.fetchCategories in ContentLoader. The load starts after the
        // adapter is attached, so the callback always has a list to fill.
        new ContentLoader(apiCallback, 1, this).execute();
    }
}
