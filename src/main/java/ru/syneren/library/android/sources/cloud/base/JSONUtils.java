/*
 * Normalizes JSON input into arrays and walks nested JSON along a path of keys. A string parses
 * either as an array or as an object, and an object is wrapped into a one-element array.
 * getJSONParam steps through the keys: an Integer key indexes into an array, wrapping an object
 * first, and a String key reads an object field. The typed wrappers then convert the value found,
 * and parse or lookup failures give null or a default rather than an exception.
 */
package ru.syneren.library.android.sources.cloud.base;

import java.text.NumberFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    public static JSONArray getJSONArray(String jsonAsString) {

        JSONArray json;
        try {
            json = new JSONArray(jsonAsString);
        } catch (JSONException je) {
            try {
                // Fallback when the text is not an array: parse it as an object and wrap it
                // through the Object overload, so "{"a":1}" becomes [{"a":1}].
                json = getJSONArray(new JSONObject(jsonAsString));
            } catch (Throwable t1) {
                t1.printStackTrace();
                json = null;
            }
        }

        return json;
    }

    public static JSONArray getJSONArray(Object jsonAsObject) {
        if (jsonAsObject == null) return null;
        if (jsonAsObject instanceof JSONArray) return (JSONArray) jsonAsObject;
        if (jsonAsObject instanceof JSONObject) {
            JSONArray array = new JSONArray();
            array.put((JSONObject) jsonAsObject);
            return array;
        }
        if (jsonAsObject instanceof String) {
            return getJSONArray((String) jsonAsObject);
        }
        return null;
    }

    public static Object getJSONParam(Object jsonData, Object... keys) {
        try {
            Object temp = jsonData;
            for (Object key : keys) {
                // An Integer key first turns the current value into an array, so an object counts
                // as index 0: keys ("items", 0) on {"items":{"a":1}} give {"a":1}.
                if (key.getClass() == Integer.class)
                    temp = getJSONArray(temp)
                            .get((int) key);
                // A String key on a non-object, a missing field, an index out of range or a null
                // key all throw, and the catch turns that into null; keys of other types are
                // skipped.
                if (key.getClass() == String.class)
                    temp = ((JSONObject) temp).get(String.valueOf(key));

            }
            return temp;
        } catch (Throwable ignored) {}
        return null;
    }

    public static JSONArray getArrayJSONParam(Object jsonData, Object... keys) {
        return getJSONArray(getJSONParam(jsonData, keys));
    }

    public static String getStringJSONParam(Object jsonData, Object... keys) {
        Object obj = getJSONParam(jsonData, keys);
        return obj != null ? String.valueOf(obj) : null;
    }

    /**
     * Returns 0 when the value is missing or is neither a Number nor a String, and -1 when a
     * string cannot be parsed; parsing uses the default locale's number format.
     */
    public static Number getNumberJSONParam(Object jsonData, Object... keys) {
        Object obj = getJSONParam(jsonData, keys);
        if (obj != null) {
            if (obj instanceof Number) {
                return (Number) obj;
            } else if (obj instanceof String) {
                try {
                    return NumberFormat.getInstance().parse((String)obj);
                } catch (Throwable t) {
                    return -1;
                }
            }
        }
        return 0;
    }
}
