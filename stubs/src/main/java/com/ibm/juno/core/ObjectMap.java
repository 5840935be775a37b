/*
 * Stand-in for the ObjectMap of the outside JSON/XML bean (de)serialiser API ("juno"), which no
 * registry serves: a JSON object as an ordered map from property names to values.
 */
package com.ibm.juno.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectMap extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public ObjectMap() {
	}

	public ObjectMap(Map<String, ?> m) {
		super(m);
	}

	/** Puts the entry and gives this map back, so entries can be chained. */
	public ObjectMap append(String key, Object value) {
		put(key, value);
		return this;
	}
}
