/*
 * Stand-in for the outside JSON library org.apache.commons.json (served by no registry): reading
 * and writing JSON text with Jackson, for JSONObject and JSONArray.
 */
package org.apache.commons.json;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

final class JSON {

	static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true)
			.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

	private JSON() {
	}

	static String write(Object value) {
		try {
			return MAPPER.writeValueAsString(value);
		} catch (JsonProcessingException e) {
			throw new JSONException("Cannot write JSON: " + e.getMessage(), e);
		}
	}

	static Object read(String text) {
		try {
			return wrap(MAPPER.readValue(text, Object.class));
		} catch (JsonProcessingException e) {
			throw new JSONException("Not valid JSON: " + e.getMessage(), e);
		}
	}

	/** Maps become JSONObjects and collections JSONArrays, all the way down. */
	@SuppressWarnings("unchecked")
	static Object wrap(Object value) {
		if (value instanceof JSONObject || value instanceof JSONArray) {
			return value;
		}
		if (value instanceof Map) {
			JSONObject o = new JSONObject();
			for (Map.Entry<Object, Object> e : ((Map<Object, Object>) value).entrySet()) {
				o.put(String.valueOf(e.getKey()), wrap(e.getValue()));
			}
			return o;
		}
		if (value instanceof Collection) {
			JSONArray a = new JSONArray();
			for (Object v : (Collection<Object>) value) {
				a.add(wrap(v));
			}
			return a;
		}
		return value;
	}

	/** A bean, map, collection or array as JSONObject/JSONArray/plain values. */
	static Object fromObject(Object value) {
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof JSONObject || value instanceof JSONArray) {
			return value;
		}
		return wrap(MAPPER.convertValue(value, Object.class));
	}

	static <T> T toBean(Object json, Class<T> type) {
		return MAPPER.convertValue(json, type);
	}

	static <T> List<T> toList(JSONArray array, Class<T> type) {
		return MAPPER.convertValue(array, MAPPER.getTypeFactory().constructCollectionType(List.class, type));
	}
}
