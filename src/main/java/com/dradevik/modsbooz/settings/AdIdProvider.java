/*
 * Typed getters and setters over string keys in PrefsStorage. They cover ad unit ids, country and
 * price settings, device report state, per-post like flags, a launch counter and a generated user
 * id. The apk URL and target package come from AdsConfig data instead. Every string read returns
 * "" for a key that was never written, so callers test for emptiness rather than null.
 */
package com.dradevik.modsbooz.settings;

import android.content.Context;

import com.dradevik.modsbooz.ads.AdsConfig;

import java.util.UUID;

import core.common.lib.storage.PrefsStorage;

/**
 * Ad ids, device report state and small user settings, kept in PrefsStorage.
 */
public class AdIdProvider {

    /**
     * Every key shares one preferences file, so the key literals below must stay distinct or one
     * setting would overwrite another.
     */
    private static void set(Context context, String key, String value) {
        PrefsStorage.putString(key, value, context);
    }

    private static String get(Context context, String key) {
        return PrefsStorage.getString(key, context);
    }

    public static void setAdmobAppId(Context context, String id) {
        set(context, "admob_app_id", id);
    }

    /**
     * Holds several banner ids joined by '#'; getBannerId reads them back one at a time.
     */
    public static void setAdmobBannerListId(Context context, String ids) {
        set(context, "admob_banner_list", ids);
    }

    public static void setAdmobFullId(Context context, String id) {
        set(context, "admob_full", id);
    }

    public static void setAdmobVideoId(Context context, String id) {
        set(context, "admob_video", id);
    }

    public static void setOtherAppId(Context context, String id) {
        set(context, "other_app_id", id);
    }

    public static void setOtherBannerId(Context context, String id) {
        set(context, "other_banner", id);
    }

    public static void setOtherFullId(Context context, String id) {
        set(context, "other_full", id);
    }

    public static void setOtherVideoId(Context context, String id) {
        set(context, "other_video", id);
    }

    /**
     * Stored exactly as given; getExcludedCountries reads the country_content value, not this one.
     */
    public static void setCountrySub(Context context, String countries) {
        set(context, "country_sub", countries);
    }

    public static void setCountryContent(Context context, String countries) {
        set(context, "country_content", countries);
    }

    public static void setPriceSub(Context context, String price) {
        set(context, "price_sub", price);
    }

    public static void setContentFree(Context context, String content) {
        set(context, "content_free", content);
    }

    public static void setContentRefund(Context context, String content) {
        set(context, "content_refund", content);
    }

    /**
     * Reads the key that setAdmobFullId writes, as getVideoId does for setAdmobVideoId.
     */
    public static String getFullId(Context context) {
        return get(context, "admob_full");
    }

    public static String getVideoId(Context context) {
        return get(context, "admob_video");
    }

    /**
     * Entry n of the '#'-separated banner list, or "" when the list is shorter.
     */
    public static String getBannerId(Context context, int n) {
        // Example: a stored "a#b" gives "a" for 0, "b" for 1 and "" for 2. An unset list reads as
        // "", which splits into one empty entry, so every n gives "".
        String[] ids = get(context, "admob_banner_list").split("#");
        return n >= 0 && n < ids.length ? ids[n] : "";
    }

    public static String getExcludedCountries(Context context) {
        return get(context, "country_content");
    }

    public static String getApkUrl(Context context) {
        // optString returns "" when apk_url is absent from the AdsConfig data; getTargetPackage
        // does the same for target_package.
        return AdsConfig.getInstance(context).getData().optString("apk_url", "");
    }

    public static String getTargetPackage(Context context) {
        return AdsConfig.getInstance(context).getData().optString("target_package", "");
    }

    /**
     * Stored under id_token, the key that getIdToken reads.
     */
    public static void saveFcmToken(Context context, String token) {
        set(context, "id_token", token);
    }

    public static String getIdToken(Context context) {
        return get(context, "id_token");
    }

    /**
     * Creates a random UUID on the first call and stores it, so later calls return the same id for
     * as long as the preferences are kept.
     */
    public static String getUid(Context context) {
        String uid = get(context, "uid");
        if (uid.isEmpty()) {
            uid = UUID.randomUUID().toString();
            set(context, "uid", uid);
        }
        return uid;
    }

    public static boolean isLiked(String postId, Context context) {
        // The key is "liked_" followed by the post id; for example, post 42 uses liked_42. Only
        // the stored text "true" counts as liked, so an unset key means not liked.
        return get(context, "liked_" + postId).equals("true");
    }

    public static void saveLikeState(String postId, Context context, boolean liked) {
        set(context, "liked_" + postId, String.valueOf(liked));
    }

    public static int getLaunchCount(Context context) {
        // Stored as a long and narrowed to an int; it reads 0 before the first setLaunchCount.
        return (int) PrefsStorage.getLong("launch_count", context, 0);
    }

    public static void setLaunchCount(Context context, int count) {
        PrefsStorage.putLong("launch_count", count, context);
    }

    /**
     * SubActivity sets this to the id of the category it opens.
     */
    public static String getCategory(Context context) {
        return get(context, "category");
    }

    public static void setCategory(Context context, String category) {
        set(context, "category", category);
    }

    public static String getLastLink(Context context) {
        return get(context, "last_link");
    }

    public static void setLastLink(Context context, String link) {
        set(context, "last_link", link);
    }

    /**
     * UpdateWorker compares the report's message id with this value to tell a new message from a
     * repeat.
     */
    public static String getLastMessageId(Context context) {
        return get(context, "last_message_id");
    }

    public static void setLastMessageId(Context context, String id) {
        set(context, "last_message_id", id);
    }

    public static String getLastStatus(Context context) {
        return get(context, "last_status");
    }

    public static void setLastStatus(Context context, String status) {
        set(context, "last_status", status);
    }

    /**
     * Epoch milliseconds of the last successful device report, or 0 if there has been none yet.
     */
    public static long getLastTimeRequest(Context context) {
        return PrefsStorage.getLong("last_time_request", context, 0);
    }

    public static void setLastTimeRequest(Context context, long time) {
        PrefsStorage.putLong("last_time_request", time, context);
    }
}
