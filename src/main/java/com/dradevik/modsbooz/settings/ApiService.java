/*
 * Provides static calls to the app's remote endpoints, each returning only after the reply string
 * comes back from the shared HttpClient. GET calls go through fetchUrl and POST calls through
 * ApiClient. When the status is not OK, each method returns the ApiResponse untouched. Otherwise
 * it replaces the result with parsed data (a list, an object, or the text OK for ad settings) and
 * switches to an error status if parsing fails. fetchAdSettings also stores the ad and pricing
 * settings in AdsConfig and AdIdProvider for the rest of the app.
 */
package com.dradevik.modsbooz.settings;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.dradevik.modsbooz.MyApplication;
import com.dradevik.modsbooz.ads.AdsConfig;
import com.dradevik.modsbooz.keys.DeviceKeys;
import com.dradevik.modsbooz.keys.ParamKeys;
import com.dradevik.modsbooz.keys.PostKeys;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.app.base.model.DataMap;
import common.app.base.network.HttpClient;
import common.app.base.network.RequestConfig;
import common.app.base.util.JsonUtils;

public class ApiService {

    /**
     * Uses a default RequestConfig. A null reply becomes a no-response status; otherwise the raw
     * body is stored as the result.
     */
    private static final ApiResponse fetchUrl(String urlStr) {

        RequestConfig.Builder builder = new RequestConfig.Builder();

        RequestConfig requestConfig = builder.build();

        HttpClient client = HttpClient.getInstance();
        client.setConfig(requestConfig);

        String res = client.get(urlStr);


        ApiResponse response = new ApiResponse();
        if (res == null) {
            response.setNoResponse();
        } else {
            response.setResult(res);
        }
        return response;
    }

    /**
     * Joins the query string with ?, or with & when the base already has a query. For example, a
     * base ending in ?s=x with params rendered as a=1 gives ?s=x&a=1. Null params return the base
     * unchanged.
     */
    public static String buildUrl(String baseUrl, DataMap params) {
        if (params == null) {
            return baseUrl;
        }else{
            return baseUrl + (baseUrl.contains("?") ? "&" : "?") + params.toQueryString();
        }
    }

    /**
     * Parses the whole body as a JSON list. On a parse failure the status becomes an error and the
     * exception is also sent to the app tracker.
     */
    public static ApiResponse fetchCategories() {
        ApiResponse apiResponse = fetchUrl("http://content-server.example/category.php");
        if(apiResponse.getStatus() != ApiResponse.STATUS_OK){
            return apiResponse;
        }
        try {
            apiResponse.setResult(JsonUtils.parseList(apiResponse.getBody()));
        } catch (Exception e) {
            e.printStackTrace();
            apiResponse.setError();

            MyApplication.getInstance().trackException(e);
        }
        return apiResponse;
    }


    /**
     * Posts a device report as JSON and parses the object reply. The report holds the last message
     * id, application id, version code, upper-cased locale country, uid, maker, model, OS release,
     * token, last request time, last link and status, and the content time.
     */
    public static ApiResponse sendPushNotification(Context context) {

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        DataMap pushObject = new DataMap();
        pushObject.putString(DeviceKeys.lastMessageIdKey, AdIdProvider.getLastMessageId(context));
        pushObject.putString(DeviceKeys.applicationIdKey, "com.dradevik.modsbooz");
        pushObject.put(DeviceKeys.versionCodeKey, 103);
        pushObject.putString(DeviceKeys.countryKey, context.getResources().getConfiguration().locale.getCountry().toUpperCase()); //Get country
        pushObject.putString(DeviceKeys.uidKey, AdIdProvider.getUid(context));
        pushObject.putString(DeviceKeys.namePhoneKey, Build.MANUFACTURER);
        pushObject.putString(DeviceKeys.modelPhoneKey, Build.MODEL);
        pushObject.putString(DeviceKeys.versionPhoneKey, Build.VERSION.RELEASE);
        pushObject.putString(DeviceKeys.idTokenKey, AdIdProvider.getIdToken(context));
        // isInteractive exists from API 20 (KITKAT_WATCH), so older devices send no screen state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            pushObject.putString(DeviceKeys.statusScreenKey, !pm.isInteractive() ? "Off" : "On");
        }
        pushObject.put(DeviceKeys.lastTimeRequestKey, AdIdProvider.getLastTimeRequest(context));

        pushObject.putString(DeviceKeys.lastLinkKey, AdIdProvider.getLastLink(context));
        pushObject.putString(DeviceKeys.lastStatusKey, AdIdProvider.getLastStatus(context));

        pushObject.put(DeviceKeys.installedAtKey, AdsConfig.getLastContentTime(context));

        ApiResponse apiResponse = ApiClient.getInstance().postJson("https://push-server.example/api/notification", pushObject);
        // Only an OK reply is parsed. A parse failure sets the error status without reporting to
        // the tracker.
        if (apiResponse.getStatus() == ApiResponse.STATUS_OK) {
            String body = apiResponse.getBody();
            try {
                apiResponse.setResult(JsonUtils.parseObject(body));
            } catch (JSONException e) {
                e.printStackTrace();
                apiResponse.setError();
            }
        }
        return apiResponse;
    }

    /**
     * Same flow as fetchCategories, with params appended to the query through buildUrl.
     */
    public static ApiResponse fetchCategoriesWithParams(DataMap params) {
        ApiResponse apiResponse = fetchUrl(buildUrl("http://content-server.example/category.php", params));
        if(apiResponse.getStatus() != ApiResponse.STATUS_OK){
            return apiResponse;
        }
        try {
            apiResponse.setResult(JsonUtils.parseList(apiResponse.getBody()));
        } catch (Exception e) {
            e.printStackTrace();
            apiResponse.setError();

            MyApplication.getInstance().trackException(e);
        }
        return apiResponse;
    }

    public static ApiResponse fetchComments(DataMap params) {
        // The base already carries a query, so buildUrl joins params with &.
        ApiResponse apiResponse = fetchUrl(buildUrl("http://content-server.example/api.php?comment&pid=1", params));
        if(apiResponse.getStatus() != ApiResponse.STATUS_OK){
            return apiResponse;
        }
        try {
            apiResponse.setResult(JsonUtils.parseList(apiResponse.getBody()));
        } catch (Exception e) {
            e.printStackTrace();
            apiResponse.setError();

            MyApplication.getInstance().trackException(e);
        }
        return apiResponse;
    }


    /**
     * Posts the comment fields as JSON and parses the reply as an object; any exception while
     * parsing sets the error status.
     */
    public static ApiResponse saveComment(DataMap params) {

        ApiResponse response = ApiClient.getInstance().postJson("http://content-server.example/api.php?savecomment", params);
        if(response.getStatus() != ApiResponse.STATUS_OK){
            return response;
        }
        try {
            String body = response.getBody();
            response.setResult(JsonUtils.parseObject(body));

        } catch (Exception e) {
            e.printStackTrace();
            response.setError();
        }
        return response;
    }

    public static ApiResponse likePost(DataMap params) {

        // Posts the params as JSON and parses the object reply, setting the error status if the
        // body is not valid JSON.
        ApiResponse response = ApiClient.getInstance().postJson("http://content-server.example/api.php?reaction=like&pid=1", params);
        if(response.getStatus() != ApiResponse.STATUS_OK){
            return response;
        }
        String body = response.getBody();
        try {
            response.setResult(JsonUtils.parseObject(body));
        } catch (JSONException e) {
            e.printStackTrace();
            response.setError();
        }
        return response;
    }

    public static ApiResponse getPostCount(DataMap params) {
        // Same POST-and-parse flow as likePost, against the view-count endpoint.
        ApiResponse response = ApiClient.getInstance().postJson("http://content-server.example/api.php?postcount=view&pid=1", params);
        if(response.getStatus() != ApiResponse.STATUS_OK){
            return response;
        }
        String body = response.getBody();
        try {
            response.setResult(JsonUtils.parseObject(body));
        } catch (JSONException e) {
            e.printStackTrace();
            response.setError();
        }
        return response;
    }

    /**
     * Converts the body into a list of DataMaps with JsonUtils.toDataList, and that list becomes
     * the result. The loop reads image and name with getString, which throws for a missing key, so
     * one element lacking either key turns the whole call into an error.
     */
    public static ApiResponse fetchMinions(DataMap params) {

        ApiResponse response = fetchUrl(buildUrl("http://content-server.example/api.php?s=minion", params));
        if(response.getStatus() != ApiResponse.STATUS_OK){
            return response;
        }

        String body = response.getBody();
        try {
            JSONArray jsonArray = new JSONArray(body);
            ArrayList<DataMap> result = JsonUtils.toDataList(jsonArray);
            for (int i = 0; i < jsonArray.length(); i++) {
                DataMap item = new DataMap();
                JSONObject comment = jsonArray.getJSONObject(i);
                item.putString(PostKeys.imageKey, comment.getString(PostKeys.imageKey));
                item.putString(PostKeys.nameKey, comment.getString(PostKeys.nameKey));
            }
            response.setResult(result);
        } catch (JSONException e) {
            e.printStackTrace();
            response.setError();
        }
        return response;
    }

    /**
     * Fetches the fixed category 5 list from a URL without added parameters and parses it as a
     * JSON list.
     */
    public static ApiResponse fetchCategory5(DataMap params) {

        String urlStr = "http://content-server.example/category.php?cat=5";

        ApiResponse apiResponse = fetchUrl(urlStr);
        if(apiResponse.getStatus() != ApiResponse.STATUS_OK){
            return apiResponse;
        }
        try {
            apiResponse.setResult(JsonUtils.parseList(apiResponse.getBody()));
        } catch (Exception e) {
            e.printStackTrace();
            apiResponse.setError();

            MyApplication.getInstance().trackException(e);
        }
        return apiResponse;
    }

    /**
     * Downloads the ad configuration, stores the whole JSON through AdsConfig.saveData, then
     * copies ad unit ids and pricing flags into AdIdProvider. On success the result becomes the
     * text OK; any exception sets the error status and is reported to the tracker.
     */
    public static ApiResponse fetchAdSettings(Context context) {

        ApiResponse apiResponse = fetchUrl("https://config-server.example/setting/admob/get_adsid.php?app_id=com.dradevik.modsbooz");
        if(apiResponse.getStatus() != ApiResponse.STATUS_OK){
            return apiResponse;
        }
        try {

            JSONObject jsonObject = new JSONObject(apiResponse.getBody());

            AdsConfig.saveData(jsonObject, context);

            JSONObject advertisement = new JSONObject(apiResponse.getBody());

            String listAds = advertisement.optString("list_ads", "");
            // optString returns "null" for a JSON null, hence the extra check. With no list_ads,
            // the top-level keys hold the AdMob ids. Otherwise list_ads is a JSON array string:
            // admob entries set the AdMob ids, any other type sets the other-network ids, and
            // later entries overwrite earlier ones of the same kind.
            if(listAds.isEmpty() || listAds.equals("null")){
                //Admob
                AdIdProvider.setAdmobAppId(context, advertisement.optString(ParamKeys.appIdKey, ""));
                AdIdProvider.setAdmobBannerListId(context, advertisement.optString(ParamKeys.bannerListKey, ""));
                AdIdProvider.setAdmobFullId(context, advertisement.optString(ParamKeys.fullKey, ""));
                AdIdProvider.setAdmobVideoId(context, advertisement.optString(ParamKeys.videoKey, ""));
            }else{

                JSONArray ads = new JSONArray(listAds);

                for (int i = 0; i < ads.length(); i++) {
                    JSONObject item = ads.getJSONObject(i);

                    if(item.optString(ParamKeys.typeKey, "").equals("admob")){
                        AdIdProvider.setAdmobAppId(context, item.optString(ParamKeys.appIdKey, ""));
                        AdIdProvider.setAdmobBannerListId(context, item.optString(ParamKeys.bannerListKey, ""));
                        AdIdProvider.setAdmobFullId(context, item.optString(ParamKeys.fullKey, ""));
                        AdIdProvider.setAdmobVideoId(context, item.optString(ParamKeys.videoKey, ""));
                    }else{
                        //Other
                        AdIdProvider.setOtherAppId(context, item.optString(ParamKeys.appIdKey, ""));
                        AdIdProvider.setOtherBannerId(context, item.optString(ParamKeys.bannerKey, ""));
                        AdIdProvider.setOtherFullId(context, item.optString(ParamKeys.fullKey, ""));
                        AdIdProvider.setOtherVideoId(context, item.optString(ParamKeys.videoKey, ""));
                    }
                }
            }

            AdIdProvider.setCountrySub(context, advertisement.optString(ParamKeys.isCountrySubKey, "")); //Subscribtion
            AdIdProvider.setCountryContent(context, advertisement.optString(ParamKeys.isCountryContentKey, ""));//Content

            // getString throws when a pricing key is missing. That makes the whole call an error
            // even though the ad ids above have already been saved.
            AdIdProvider.setPriceSub(context, advertisement.getString(ParamKeys.priceSubKey));
            AdIdProvider.setContentFree(context, advertisement.getString(ParamKeys.contentFreeKey));
            AdIdProvider.setContentRefund(context, advertisement.getString(ParamKeys.contentRefundKey));
            apiResponse.setResult("OK");
        } catch (Exception e) {
            e.printStackTrace();
            apiResponse.setError();

            MyApplication.getInstance().trackException(e);
        }
        return apiResponse;
    }
}
