/*
 * Sends POST requests through the shared HttpClient and wraps the raw reply in an ApiResponse,
 * marking a null reply as no response.
 */
package com.dradevik.modsbooz.settings;

import common.app.base.model.DataMap;
import common.app.base.network.HttpClient;
import common.app.base.network.RequestConfig;

public class ApiClient {

    private static ApiClient instance = null;

    private ApiClient() {
        // singleton
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            if (instance == null) {
                instance = new ApiClient();
            }
        }
        return instance;
    }

    private final ApiResponse sendPost(RequestConfig requestConfig, String apiPath, String params) {

        ApiResponse response = new ApiResponse();

        HttpClient client = HttpClient.getInstance();
        // The shared HttpClient is reconfigured on every call, so each request sets its own config
        // right before sending.
        client.setConfig(requestConfig);

        String res = client.post(apiPath, params);


        if (res == null) {
            response.setNoResponse();
        } else {
            response.setResult(res);
        }
        return response;
    }

    /**
     * Serializes the DataMap to JSON text and posts it with a JSON content type; params must not
     * be null.
     */
    public final ApiResponse postJson(String apiPath, DataMap params) {

        RequestConfig.Builder builder = new RequestConfig.Builder();
        builder.setContentType("application/json");

        RequestConfig requestConfig = builder.build();
        ApiResponse response = sendPost(requestConfig, apiPath, params.toJson().toString());
        return response;
    }
}
