/*
 * Turns a list of tab descriptions into pager pages. The first entry becomes a LinearListFragment
 * and the rest become GridListFragments, each built around its own entry. Each entry's "name"
 * field becomes the tab title.
 */
package com.dradevik.modsbooz.adapter;

import android.os.Parcelable;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import common.app.base.model.DataMap;

import com.dradevik.modsbooz.fragment.BaseListFragment;
import com.dradevik.modsbooz.fragment.GridListFragment;
import com.dradevik.modsbooz.fragment.LinearListFragment;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    ArrayList<DataMap> items = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    // The first tab shows a linear list, the others a grid
    @Override
    public BaseListFragment getItem(int pos) {
        return pos == 0 ? new LinearListFragment(this.items.get(pos)) : new GridListFragment(this.items.get(pos));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.items.get(position).getString("name", "");
    }

    public void setItems(ArrayList<DataMap> theItems) {
        this.items.clear();
        this.items.addAll(theItems);

        // Calling notifyDataSetChanged after replacing the entries makes the pager refresh its tab
        // count and titles.
        notifyDataSetChanged();
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no page or fragment state for the pager to restore.
        return null;
    }
}
