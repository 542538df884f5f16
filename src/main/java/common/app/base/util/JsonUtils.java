/*
 * Parses JSON text into DataMap values; malformed input reaches the caller as a JSONException.
 */
package common.app.base.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import common.app.base.model.DataMap;

/**
 * Static helpers only; each call parses freshly and returns new DataMap wrappers.
 */
public class JsonUtils {

    public static ArrayList<DataMap> parseList(String json) throws JSONException {
        return toDataList(new JSONArray(json));
    }

    public static DataMap parseObject(String json) throws JSONException {
        return new DataMap(new JSONObject(json));
    }

    public static ArrayList<DataMap> toDataList(JSONArray array) throws JSONException {
        ArrayList<DataMap> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws when an element is not an object, so "[1]" fails while "[]"
            // gives an empty list.
            list.add(new DataMap(array.getJSONObject(i)));
        }
        return list;
    }
}
