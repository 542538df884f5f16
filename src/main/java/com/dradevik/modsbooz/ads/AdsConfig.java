/*
 * Reads an ads configuration stored as JSON text under the "dataAds" preference and answers flags,
 * product ids and show intervals from it. saveData writes that JSON, and every getter parses it
 * again through getData, so a new save takes effect on the next call. Two timestamps in
 * preferences are written by saveAdsTime and saveContentTime. canShowAds and shouldShowContent
 * compare the time since those stamps against minute intervals from the config. getInstance keeps
 * one shared instance bound to the first Context it is given.
 */
package com.dradevik.modsbooz.ads;

import android.content.Context;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import core.common.lib.storage.PrefsStorage;

public class AdsConfig {

    private String logTag = "AdmobLoader";
    Context context;
    public static AdsConfig instance;

    public AdsConfig(Context context){
        this.context = context;
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static AdsConfig getInstance(Context context){
        if(instance == null){
            instance = new AdsConfig(context);
        }
        return instance;
    }

    public static void saveData(JSONObject jsonObject, Context context) {
        String data = jsonObject.toString();
        PrefsStorage.putString("dataAds", data, context);
    }

    public static long getLastContentTime(Context context) {
        // Defaults to the current time when nothing is saved, so the elapsed time computed from it
        // comes out near zero.
        long lastTime = PrefsStorage.getLong(AdsConfig.timeShowContentKey, context, Calendar.getInstance().getTimeInMillis());
        return lastTime;
    }

    public static long getLastAdsTime(Context context) {
        long lastTime = PrefsStorage.getLong(AdsConfig.timeShowAdsKey, context, Calendar.getInstance().getTimeInMillis());
        return lastTime;
    }

    public boolean canShowAds() {
        // With no saved ads time, the first ad is allowed without looking at the interval.
        boolean isCheckTimeAds = PrefsStorage.contains(AdsConfig.timeShowAdsKey, context);
        if (!isCheckTimeAds) {
            return true;
        }
        long timeNow = Calendar.getInstance().getTimeInMillis();
        long lasTime = timeNow - getLastAdsTime(context);

        // Example: time_show 2 gives an interval of 120000 ms, so 90000 ms since the last ad
        // returns false and 130000 ms returns true. Exactly equal still counts as too soon.
        if (lasTime <= this.getShowAdsInterval()) {
            return false;
        }
        return true;
    }

    public boolean shouldShowContent() {
        // There is no contains check here. An unsaved content time defaults to now, so elapsed is
        // about 0 and the result is false until a time is saved and the interval has passed.
        long timeNow = Calendar.getInstance().getTimeInMillis();
        long lasTime = timeNow - getLastContentTime(context);
        if (lasTime > this.getContentInterval()) {
            return true;
        }
        return false;
    }

    public JSONObject getData() {
        JSONObject joData = new JSONObject();
        try {
            // If the stored text does not parse, the error is printed and an empty object is
            // returned. Every getter then falls back to its own default.
            String dataS = PrefsStorage.getString("dataAds", context);
            JSONObject jsonObj = new JSONObject(dataS);

            joData = jsonObj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return joData;
    }

    public String getProductId() {
        String productId = "full_product";
        // The value is parsed again with new JSONArray, so it must be JSON array text. If it is
        // missing or not an array, parsing fails and the default id is kept.
        String list_product = getData().optString("list_product", "");
        try {
            JSONArray jsonArray = new JSONArray(list_product);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // An entry counts as enabled only when disable is present and false. The first
                // enabled entry wins, and its id is empty if it has none.
                boolean status = jsonObject.optBoolean("disable", true);
                if (!status) {
                    productId = jsonObject.optString("id", "");
                    return productId;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return productId;
    }

    public String getSubId() {
        String productId = "month_5dola";
        // Same selection as getProductId, but over list_sub and with its own default id.
        String list_product = getData().optString("list_sub", "");
        try {
            JSONArray jsonArray = new JSONArray(list_product);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                boolean status = jsonObject.optBoolean("disable", true);
                if (!status) {
                    productId = jsonObject.optString("id", "");
                    return productId;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return productId;
    }

    public int getShowAdsInterval() {
        // The config value is in minutes, e.g. time_show 3 gives 3 * 1000 * 60 = 180000 ms. A
        // missing key gives 60000 ms.
        int time = getData().optInt("time_show", 1) * 1000 * 60;
        return time;
    }

    public int getContentInterval() {
        // timeShowContentKey serves both as the preference key for the last content time and as
        // the config key for this interval.
        int time = getData().optInt(AdsConfig.timeShowContentKey, 1) * 1000 * 60;
        return time;
    }

    public boolean isApk() {
        return getData().optBoolean("is_apk", false);
    }

    public boolean isAdsEnabled() {
        return getData().optBoolean("is_ads", false);
    }

    public boolean isIap() {
        return getData().optBoolean("iap", false);
    }

    public boolean isInHide() {
        return getData().optBoolean("is_in_hide", false);
    }

    public boolean isOutHide() {
        return getData().optBoolean("is_out_hide", false);
    }

    public boolean isProduct() {
        return getData().optBoolean("is_product", false);
    }

    /**
     * Both keys are public, static and reassignable, and every read and write of the two
     * timestamps goes through them.
     */
    public static String timeShowContentKey = "time_show_content";
    public static String timeShowAdsKey = "timeShowAds";

    public void saveContentTime() {
        PrefsStorage.putLong(AdsConfig.timeShowContentKey, Calendar.getInstance().getTimeInMillis(), context);
    }

    /**
     * AdsManager calls this when an interstitial closes, which restarts the canShowAds interval.
     */
    public void saveAdsTime() {
        PrefsStorage.putLong(AdsConfig.timeShowAdsKey, Calendar.getInstance().getTimeInMillis(), context);
    }
}
