/*
 * Stand-in for the outside JSON library org.apache.commons.json (served by no registry): a JSON
 * array as a list of values, written as JSON text by toString().
 */
package org.apache.commons.json;

import java.util.ArrayList;
import java.util.Collection;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class JSONArray extends ArrayList {

	private static final long serialVersionUID = 1L;

	public JSONArray() {
	}

	/** The array of that JSON text. */
	public JSONArray(String json) {
		Object o = JSON.read(json);
		if (!(o instanceof JSONArray)) {
			throw new JSONException("Not a JSON array: " + json);
		}
		addAll((JSONArray) o);
	}

	public JSONArray(Collection values) {
		addAll((Collection) JSON.wrap(values));
	}

	public JSONArray put(Object value) {
		add(value);
		return this;
	}

	public int length() {
		return size();
	}

	public String getString(int index) {
		Object v = get(index);
		if (v == null) {
			throw new JSONException("No value at " + index);
		}
		return v.toString();
	}

	public JSONObject getJSONObject(int index) {
		Object v = JSON.fromObject(get(index));
		if (!(v instanceof JSONObject)) {
			throw new JSONException("Not a JSON object at " + index);
		}
		return (JSONObject) v;
	}

	/** The array as JSON text. */
	@Override
	public String toString() {
		return JSON.write(this);
	}
}
