/*
 * Wraps one JSONObject with typed put methods and lenient get methods, turns it into a URL-encoded
 * query string, and parcels it as JSON text so it can travel in Intents. The wrapped object is
 * shared, not copied: toJson and the JSONObject constructor both expose the same instance.
 */
package common.app.base.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A map of JSON values. It travels in Intents as a Parcelable, written as its JSON text.
 */
public class DataMap implements Parcelable {

    private final JSONObject values;

    public DataMap() {
        this(new JSONObject());
    }

    public DataMap(JSONObject values) {
        this.values = values;
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void put(String key, Object value) {
        try {
            // JSONObject.put throws for non-finite numbers such as NaN. The error is printed and
            // the map is left unchanged.
            values.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any value comes back as its text: a number as "12", a list as its JSON.
     */
    public String getString(String key, String defaultValue) {
        // isNull is true both for a missing key and for a JSON null, so both return the default
        // instead of the text "null".
        if (values.isNull(key)) {
            return defaultValue;
        }
        return values.optString(key, defaultValue);
    }

    /**
     * A number, or a text that reads as one; anything else gives the default.
     */
    public int getInt(String key, int defaultValue) {
        // Example: the number 12, the text "12" and 12.7 all give 12, while "abc" gives the
        // default.
        return values.optInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Accepts JSON booleans and the texts "true" and "false" in any letter case; anything else
        // gives the default.
        return values.optBoolean(key, defaultValue);
    }

    public JSONObject toJson() {
        return values;
    }

    public String toQueryString() {
        StringBuilder query = new StringBuilder();
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (query.length() > 0) {
                query.append('&');
            }
            // Keys follow the JSONObject's iteration order; for example, cat "5" and page 1 give
            // cat=5&page=1. A nested value is written as its encoded JSON text.
            query.append(Uri.encode(key)).append('=').append(Uri.encode(values.optString(key)));
        }
        return query.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(values.toString());
    }

    public static final Creator<DataMap> CREATOR = new Creator<DataMap>() {
        @Override
        public DataMap createFromParcel(Parcel source) {
            try {
                // Text that cannot be parsed yields an empty map instead of an exception.
                return new DataMap(new JSONObject(source.readString()));
            } catch (JSONException e) {
                return new DataMap();
            }
        }

        @Override
        public DataMap[] newArray(int size) {
            return new DataMap[size];
        }
    };
}
