/*
 * Stand-in for the outside JSON library org.apache.commons.json (served by no registry): a JSON
 * object as a map of names to values (strings, numbers, booleans, JSONObjects, JSONArrays or
 * beans), written as JSON text by toString().
 */
package org.apache.commons.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class JSONObject extends HashMap {

	private static final long serialVersionUID = 1L;

	public JSONObject() {
	}

	/** The object of that JSON text. */
	public JSONObject(String json) {
		Object o = JSON.read(json);
		if (!(o instanceof JSONObject)) {
			throw new JSONException("Not a JSON object: " + json);
		}
		putAll((JSONObject) o);
	}

	public JSONObject(Map map) {
		putAll((Map) JSON.wrap(map));
	}

	public JSONObject put(String key, Object value) {
		super.put(key, value);
		return this;
	}

	public JSONObject put(String key, boolean value) {
		return put(key, (Object) Boolean.valueOf(value));
	}

	public JSONObject put(String key, int value) {
		return put(key, (Object) Integer.valueOf(value));
	}

	public JSONObject put(String key, long value) {
		return put(key, (Object) Long.valueOf(value));
	}

	public Object get(String key) {
		return super.get(key);
	}

	public boolean has(String key) {
		return containsKey(key);
	}

	public boolean isNull(String key) {
		return super.get(key) == null;
	}

	/** The value of key as text; throws when there is none. */
	public String getString(String key) {
		Object v = required(key);
		return v.toString();
	}

	public int getInt(String key) {
		Object v = required(key);
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		try {
			return Integer.parseInt(v.toString().trim());
		} catch (NumberFormatException e) {
			throw new JSONException("Not a number: " + key, e);
		}
	}

	public JSONObject getJSONObject(String key) {
		Object v = JSON.fromObject(required(key));
		if (!(v instanceof JSONObject)) {
			throw new JSONException("Not a JSON object: " + key);
		}
		return (JSONObject) v;
	}

	/** The JSON object of key, null when there is none or it is not an object. */
	public JSONObject optJSONObject(String key) {
		Object v = JSON.fromObject(super.get(key));
		return v instanceof JSONObject ? (JSONObject) v : null;
	}

	public JSONArray getJSONArray(String key) {
		Object v = JSON.fromObject(required(key));
		if (!(v instanceof JSONArray)) {
			throw new JSONException("Not a JSON array: " + key);
		}
		return (JSONArray) v;
	}

	public Iterator keys() {
		return keySet().iterator();
	}

	public int length() {
		return size();
	}

	private Object required(String key) {
		Object v = super.get(key);
		if (v == null) {
			throw new JSONException("No value for " + key);
		}
		return v;
	}

	/** The object as JSON text. */
	@Override
	public String toString() {
		return JSON.write(this);
	}
}
