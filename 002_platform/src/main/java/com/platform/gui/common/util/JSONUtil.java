package com.platform.gui.common.util;

import java.util.List;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

import com.ibm.juno.core.serializer.SerializeException;

/**
 * Conversions between the program's objects and JSON: beans, maps and JSON text to JSON
 * objects; lists, arrays and JSON text to JSON arrays; and back.
 */
public class JSONUtil {

	private JSONUtil() {
	}

	/** A bean, a map or JSON object text as a JSON object. */
	public static JSONObject fromObjectToJSONObject(Object object) throws JSONException, SerializeException {
		if (object == null) {
			return new JSONObject();
		}
		if (object instanceof JSONObject) {
			return (JSONObject) object;
		}
		if (object instanceof String) {
			return new JSONObject((String) object);
		}
		JSONArray wrapper = new JSONArray();
		wrapper.add(object);
		return wrapper.getJSONObject(0);
	}

	/** A collection, an array, a map's values, or JSON array text as a JSON array. */
	public static JSONArray fromObjectToJSONArray(Object object) throws JSONException, SerializeException {
		if (object == null) {
			return new JSONArray();
		}
		if (object instanceof JSONArray) {
			return (JSONArray) object;
		}
		if (object instanceof String) {
			return new JSONArray((String) object);
		}
		if (object instanceof java.util.Map) {
			return new JSONArray(((java.util.Map<?, ?>) object).values());
		}
		if (object.getClass().isArray()) {
			JSONArray a = new JSONArray();
			int n = java.lang.reflect.Array.getLength(object);
			for (int i = 0; i < n; i++) {
				a.add(fromValue(java.lang.reflect.Array.get(object, i)));
			}
			return a;
		}
		if (object instanceof java.util.Collection) {
			JSONArray a = new JSONArray();
			for (Object o : (java.util.Collection<?>) object) {
				a.add(fromValue(o));
			}
			return a;
		}
		JSONArray a = new JSONArray();
		a.add(fromValue(object));
		return a;
	}

	/** The elements of a JSON array as objects of type (by their properties). */
	public static <T> List<T> JSONArrayToList(JSONArray array, Class<T> type) throws JSONException {
		try {
			return BEANS.convertValue(array, BEANS.getTypeFactory().constructCollectionType(List.class, type));
		} catch (IllegalArgumentException e) {
			throw new JSONException("Cannot convert to " + type.getName() + ": " + e.getMessage(), e);
		}
	}

	/** A JSON object as an object of the class named (by its properties). */
	public static Object JSONObjectToBean(JSONObject object, String className) throws JSONException {
		try {
			return BEANS.convertValue(object, Class.forName(className));
		} catch (ClassNotFoundException | IllegalArgumentException e) {
			throw new JSONException("Cannot convert to " + className + ": " + e.getMessage(), e);
		}
	}

	private static Object fromValue(Object value) throws JSONException, SerializeException {
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof JSONObject || value instanceof JSONArray) {
			return value;
		}
		if (value instanceof java.util.Collection || value.getClass().isArray()) {
			return fromObjectToJSONArray(value);
		}
		return fromObjectToJSONObject(value);
	}

	private static final com.fasterxml.jackson.databind.ObjectMapper BEANS = new com.fasterxml.jackson.databind.ObjectMapper()
			.configure(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(com.fasterxml.jackson.databind.SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
}
