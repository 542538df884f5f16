/*
 * String key names for configuration parameters: app id, the banner, full and video ad ids,
 * country switches, subscription price and content options. The fields are public, static and
 * reassignable, so a change affects every reader.
 */
package com.dradevik.modsbooz.keys;

public class ParamKeys {
    public static String typeKey = "type";
    public static String appIdKey = "app_id";
    public static String bannerKey = "banner";
    public static String bannerListKey = "banner_list";
    public static String fullKey = "full";
    public static String videoKey = "video";
    public static String isCountrySubKey = "is_country_sub";
    public static String isCountryContentKey = "is_country_content";
    public static String priceSubKey = "price_sub";
    public static String contentFreeKey = "content_free";
    public static String contentRefundKey = "content_refun";
}
