/*
 * Base for tab fragments; it keeps the menu-entry DataMap the tab was built from, for subclasses
 * to use.
 */
package com.dradevik.modsbooz.fragment;

import androidx.fragment.app.Fragment;

import common.app.base.model.DataMap;

/**
 * A tab of a category, made from its menu entry.
 */
public abstract class BaseListFragment extends Fragment {
    protected DataMap tab;

    public BaseListFragment(DataMap tab) {
        this.tab = tab;
    }
}
