/*
 * Connects screens to ApiService. The action number picks which call runs on the background
 * thread, and the returned ApiResponse becomes onSuccess or onFail on the main thread. Parameters
 * must be added with addParam before execute.
 */
package com.dradevik.modsbooz.settings;

import android.content.Context;

import common.app.base.model.DataMap;
import core.common.lib.network.RequestCallback;

/**
 * Runs the ApiService call for its action in the background with the DataMap added under
 * "parram", then tells the callback on the main thread.
 */
public class ContentLoader extends ApiTask {

    private final RequestCallback callback;
    private final int action;

    public ContentLoader(RequestCallback callback, int action, Context context) {
        // No host and no progress message are passed; BaseTask keeps only the context.
        super(null, 0, context);
        this.callback = callback;
        this.action = action;
    }

    @Override
    protected Object doInBackground(Object[] paramsObj) {
        // Null when nothing was added under "parram", as for actions 1 and 2; the calls that take
        // params receive that null.
        DataMap params = (DataMap) this.params.get("parram");
        switch (action) {
            case 1:
                return ApiService.fetchCategories();
            case 2:
                return ApiService.fetchAdSettings(context);
            case 3:
                return ApiService.likePost(params);
            case 4:
            case 5:
                return ApiService.getPostCount(params);
            case 6:
                return ApiService.fetchComments(params);
            case 7:
                return ApiService.saveComment(params);
            case 9:
                return ApiService.fetchCategoriesWithParams(params);
            default:
                // Action 8, or any number not listed, has no call and throws on the background
                // thread.
                throw new IllegalArgumentException("No call for action " + action);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        ApiResponse response = (ApiResponse) result;
        // Only STATUS_OK counts as success. A status of 0, 2 or 3 goes to onFail with the
        // response's message.
        if (response.getStatus() == ApiResponse.STATUS_OK) {
            callback.onSuccess(action, response.getResult(), response.getMessage());
        } else {
            callback.onFail(action, response.getMessage());
        }
    }
}
