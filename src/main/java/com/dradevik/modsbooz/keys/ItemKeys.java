/*
 * String key names for item records. AdsConfig reads "disable" by its literal text rather than
 * through disableKey.
 */
package com.dradevik.modsbooz.keys;

public class ItemKeys {
    public static String idKey = "id";
    public static String nameKey = "name";
    public static String imageKey = "image";
    public static String thumbnailKey = "thumbnail";
    public static String countKey = "count";
    public static String menusKey = "menus";
    public static String disableKey = "disable";
    public static String typeKey = "type";
}
