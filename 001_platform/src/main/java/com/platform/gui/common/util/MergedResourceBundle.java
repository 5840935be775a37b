package com.platform.gui.common.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * A resource bundle made of several: the keys of each merged bundle, a later one's value winning
 * over an earlier one's.
 */
public class MergedResourceBundle extends ResourceBundle {

	private final Map<String, Object> values = new HashMap<String, Object>();

	/** Adds the keys of bundle (replacing the values of keys merged before). */
	public void merge(ResourceBundle bundle) {
		if (bundle == null) {
			return;
		}
		for (String key : bundle.keySet()) {
			values.put(key, bundle.getObject(key));
		}
	}

	@Override
	protected Object handleGetObject(String key) {
		return values.get(key);
	}

	@Override
	public Enumeration<String> getKeys() {
		return Collections.enumeration(values.keySet());
	}
}
