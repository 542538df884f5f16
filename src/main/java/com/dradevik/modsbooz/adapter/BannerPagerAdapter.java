/*
 * Supplies a fixed set of five image pages to a ViewPager, each page a pager_item layout whose
 * image view shows a bundled banner drawable. instantiateItem inflates and attaches a page and
 * returns that same view as its key, which isViewFromObject and destroyItem then rely on.
 */
package com.dradevik.modsbooz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.dradevik.modsbooz.R;

public class BannerPagerAdapter extends PagerAdapter {
    private Context context;

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Positions 0 to 3 map to banner_4, banner_2, banner_3 and banner_1; position 4, and any other
     * value, falls back to banner_5.
     */
    private int getBannerResource(int position) {
        switch (position) {
            case 0:
                return R.drawable.banner_4;
            case 1:
                return R.drawable.banner_2;
            case 2:
                return R.drawable.banner_3;
            case 3:
                return R.drawable.banner_1;
            default:
                return R.drawable.banner_5;
        }
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Page keys are the page views themselves, so an identity comparison is enough.
        return obj == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.pager_item, null);
        ((ImageView) view.findViewById(R.id.image)).setImageDrawable(this.context.getResources().getDrawable(getBannerResource(position)));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
