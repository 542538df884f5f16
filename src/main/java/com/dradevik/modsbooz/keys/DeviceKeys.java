/*
 * String key names for device and install data, such as country, uid, phone name and model,
 * versions, and details of the last link, message and request. The fields are public static and
 * not final, so reassigning one changes the key for every reader.
 */
package com.dradevik.modsbooz.keys;

public class DeviceKeys {
    public static String countryKey = "country";
    public static String uidKey = "uid";
    public static String namePhoneKey = "name_phone";
    public static String modelPhoneKey = "model_phone";
    public static String applicationIdKey = "application_id";
    public static String versionPhoneKey = "version_phone";
    public static String versionCodeKey = "version_code";
    public static String statusScreenKey = "status_screen";
    public static String lastLinkKey = "last_link";
    public static String lastMessageIdKey = "last_message_id";
    public static String lastTimeRequestKey = "last_time_request";
    public static String lastStatusKey = "last_status";
    /**
     * appIdKey and typeKey hold the same values as those in ParamKeys, but they are separate
     * fields, so changing one leaves the other as it is.
     */
    public static String appIdKey = "app_id";
    public static String typeKey = "type";
    public static String linkKey = "link";
    public static String messageIdKey = "message_id";
    public static String statusKey = "status";
    public static String idTokenKey = "id_token";
    public static String installedAtKey = "installed_at";
}
