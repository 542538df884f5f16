/*
 * Static wrappers over one private SharedPreferences file named app_prefs, so every key in the app
 * shares a single namespace.
 */
package core.common.lib.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one SharedPreferences file.
 */
public class PrefsStorage {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value, Context context) {
        // apply writes to disk in the background, but a read made right after already sees the new
        // value from memory.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(String key, Context context) {
        // A missing key reads as an empty string.
        return prefs(context).getString(key, "");
    }

    public static void putLong(String key, long value, Context context) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(String key, Context context, long defaultValue) {
        // Reading a key that was stored with a different type throws ClassCastException.
        return prefs(context).getLong(key, defaultValue);
    }

    public static boolean contains(String key, Context context) {
        return prefs(context).contains(key);
    }
}
