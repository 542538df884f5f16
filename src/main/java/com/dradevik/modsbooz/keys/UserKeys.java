/*
 * String key names for user records: uid, country and time.
 */
package com.dradevik.modsbooz.keys;

public class UserKeys {
    public static String uidKey = "uid";
    public static String countryKey = "country";
    public static String timeKey = "time";
}
