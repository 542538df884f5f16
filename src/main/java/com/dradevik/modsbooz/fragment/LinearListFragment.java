/*
 * Shows a tab's posts in a RecyclerView. onCreateView builds the adapter and the list, then starts
 * a background request filtered by the tab's id. The result replaces the adapter's rows, or the
 * error appears as a long toast. Subclasses change only the layout, through createLayoutManager.
 */
package com.dradevik.modsbooz.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradevik.modsbooz.R;
import com.dradevik.modsbooz.adapter.ItemAdapter;
import com.dradevik.modsbooz.keys.ItemKeys;
import com.dradevik.modsbooz.settings.ContentLoader;

import java.util.ArrayList;

import common.app.base.model.DataMap;
import core.common.lib.network.RequestCallback;

/**
 * The tab's posts in one column.
 */
public class LinearListFragment extends BaseListFragment {
    ItemAdapter itemAdapter;
    RecyclerView listView;
    /**
     * Sent as the page and per_page request values, so the request asks for page 1 with 20 posts.
     */
    int page = 1, perPage = 20;

    RequestCallback apiCallback = new RequestCallback() {
        @Override
        public void onSuccess(int action, Object data, String message) {
            super.onSuccess(action, data, message);
            itemAdapter.setItems((ArrayList<DataMap>) data);
        }

        @Override
        public void onFail(int action, String message) {
            super.onFail(action, message);
            // listView is assigned before execute, so it is always set when this callback runs.
            Toast.makeText(listView.getContext(), message, Toast.LENGTH_LONG).show();
        }
    };

    public LinearListFragment(DataMap tab) {
        super(tab);
    }

    /**
     * Called once for each onCreateView. Override it to lay out the same rows differently.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        itemAdapter = new ItemAdapter(getActivity(), tab.getString(ItemKeys.idKey, ""), this);
        listView = view.findViewById(R.id.listItem);
        listView.setLayoutManager(createLayoutManager());
        listView.setAdapter(itemAdapter);

        DataMap params = new DataMap();
        // Example: a tab with id "5" sends cat "5", per_page 20 and page 1.
        params.putString("cat", tab.getString(ItemKeys.idKey, ""));
        params.putInt("per_page", perPage);
        params.putInt("page", page);
        // Action 9 maps to ApiService.fetchCategoriesWithParams, which receives the map stored
        // under "parram".
        ContentLoader request = new ContentLoader(apiCallback, 9, getActivity());
        request.addParam("parram", params);
        request.execute();
        return view;
    }

    /**
     * Binds the shown rows again after a banner came or went.
     */
    public void reloadList() {
        // Rebinds the current rows without changing or reloading the data.
        itemAdapter.notifyDataSetChanged();
    }
}
