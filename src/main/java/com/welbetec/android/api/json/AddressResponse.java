/*
 * Null-tolerant wrapper around an org.json node, used to read JSON response bodies. parse
 * tokenizes text, and wrap keeps only JSON objects and arrays, converting Maps and Collections
 * into them. Any other value leaves the wrapper empty. Every accessor falls back to a shared empty
 * object or array or to an empty wrapper, so chained lookups such as getObject("results").toList()
 * give empty results instead of throwing on missing or mismatched data.
 */
package com.welbetec.android.api.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AddressResponse {
    /**
     * These shared fallbacks are returned by getObject and getArray for every non-matching
     * wrapper, so they must not be modified by callers.
     */
    private static final JSONObject EMPTY_OBJECT = new JSONObject();
    private static final JSONArray EMPTY_ARRAY = new JSONArray();
    /**
     * Holds only a JSONObject, a JSONArray or null, and is set once by wrap.
     */
    private Object value;

    public static AddressResponse wrap(Object value) {
        AddressResponse wrapper = new AddressResponse();
        if (value instanceof JSONArray || value instanceof JSONObject) {
            wrapper.value = value;
        }
        // A Map is copied into a new JSONObject and a Collection into a new JSONArray. Strings,
        // numbers, booleans and null match no branch and give an empty wrapper.
        if (value instanceof Map) {
            wrapper.value = new JSONObject((Map<?, ?>) value);
        }
        if (value instanceof Collection<?>) {
            wrapper.value = new JSONArray((Collection<?>) value);
        }
        return wrapper;
    }

    /**
     * Wraps a fresh empty JSONObject, so getObject on the result returns a distinct object rather
     * than EMPTY_OBJECT.
     */
    public static AddressResponse empty() {
        return wrap(new HashMap<>());
    }

    /**
     * Tokenizer errors are swallowed and leave the wrapper empty. For example, [1,2] gives an
     * array wrapper, while a quoted string, a number or malformed text gives an empty one, because
     * wrap drops values that are not containers.
     */
    public static AddressResponse parse(String json) {
        Object node = null;
        try {
            if (json != null && json.length() >= 0)
                node = new JSONTokener(json).nextValue();
        } catch (Exception ignore) {
        }

        return wrap(node);
    }

    public JSONObject getObject() {
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        return EMPTY_OBJECT;
    }

    /**
     * Missing keys, scalar values and non-object receivers all yield an empty wrapper, never null,
     * so further chained calls stay valid.
     */
    public AddressResponse getObject(String name) {
        if (value instanceof JSONObject) {
            return wrap(((JSONObject) value).opt(name));
        }
        return wrap(null);
    }

    public JSONArray getArray() {
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        return EMPTY_ARRAY;
    }

    /**
     * An index out of range makes opt return null, which gives an empty wrapper.
     */
    public AddressResponse getItem(int position) {
        if (value instanceof JSONArray) {
            Object obj = ((JSONArray) value).opt(position);
            return wrap(obj);
        }
        return wrap(null);
    }

    /**
     * Missing keys and non-object wrappers fall back to optString's default instead of throwing.
     */
    public String getString(String name) {
        return getObject().optString(name);

    }

    public boolean getBoolean(String name) {
        return getObject().optBoolean(name);
    }

    public Iterator<String> keys(){
        return getObject().keys();
    }

    @Override
    public String toString() {
        if (value instanceof JSONArray) {
            return ((JSONArray) value).toString();
        }
        if (value instanceof JSONObject) {
            return ((JSONObject) value).toString();
        }
        return "";
    }

    public String getString(int position) {
        return this.getArray().optString(position);
    }

    /**
     * A missing or non-numeric value gives NaN from optDouble, while getInt gives 0 from optInt.
     */
    public double getDouble(String name) {
        return getObject().optDouble(name);
    }

    public int getInt(String name) {
        return getObject().optInt(name);
    }

    /**
     * Arrays keep their element order. Objects yield their values in keys() iteration order and
     * drop the keys. Nested scalars become empty wrappers, so for example ["a",{"x":1}] gives one
     * empty wrapper and one object wrapper.
     */
    public ArrayList<AddressResponse> toList() {

        ArrayList<AddressResponse> list = new ArrayList();

        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                list.add(i, wrap(array.opt(i)));
            }
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                Object obj = object.opt(keys.next());
                list.add(AddressResponse.wrap(obj));
            }
        }

        return list;
    }

    /**
     * The casts are unchecked and elements are returned as stored (JSONObject, String, Integer and
     * so on), so a wrong T fails only when the caller uses an element.
     */
    public <T> ArrayList<T> toRawList() {
        ArrayList<T> list = new ArrayList();

        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                list.add((T) array.opt(i));
            }
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                Object obj = object.opt(keys.next());
                list.add((T) obj);
            }
        }

        return list;
    }

    /**
     * Returns the values under the results member, or an empty list when it is absent or not a
     * container.
     */
    public ArrayList<AddressResponse> getResults() {
        return getObject("results").toList();
    }

    /**
     * Strips the [" and "] markers wherever they occur; for example, a value stored as ["Main St"]
     * reads as Main St.
     */
    public String getCleanString(String key) {
        String s = getString(key);
        return s == null ? "" : s.replace("[\"", "").replace("\"]", "");
    }

}
