/*
 * Same loading and adapter as the one-column list; only the createLayoutManager hook changes,
 * giving a two-column grid.
 */
package com.dradevik.modsbooz.fragment;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.base.model.DataMap;

/**
 * The tab's posts in two columns.
 */
public class GridListFragment extends LinearListFragment {

    public GridListFragment(DataMap tab) {
        super(tab);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }
}
