package com.dradevik.modsbooz.adapter;

import android.os.Parcelable;

import androidx.fragment.app.i;
import androidx.fragment.app.n;

import c.e.a.c.a_2;

import com.dradevik.modsbooz.fragment.BaseListFragment;
import com.dradevik.modsbooz.fragment.GridListFragment;
import com.dradevik.modsbooz.fragment.LinearListFragment;

import java.util.ArrayList;

/**
 * One page per item. Each page's fragment is built from its item, and the tab title comes from the
 * item's "name" field.
 */
public class TabPagerAdapter extends n {
    ArrayList<a_2> items = new ArrayList<>();

    public TabPagerAdapter(i fm) {
        super(fm);
    }

    @Override
    public int a() {
        return this.items.size();
    }

    // The first tab shows a linear list, the others a grid
    @Override
    public BaseListFragment c(int pos) {
        return pos == 0 ? new LinearListFragment(this.items.get(pos)) : new GridListFragment(this.items.get(pos));
    }

    @Override
    public CharSequence a(int position) {
        return this.items.get(position).a("name", "");
    }

    /**
     * The items are copied, so later edits to the caller's list do not change the tabs.
     */
    public void setItems(ArrayList<a_2> theItems) {
        this.items.clear();
        this.items.addAll(theItems);

        b();
    }

    @Override
    public Parcelable c() {
        return null;
    }
}
