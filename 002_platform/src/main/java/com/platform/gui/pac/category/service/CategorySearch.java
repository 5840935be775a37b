package com.platform.gui.pac.category.service;

import java.beans.PropertyDescriptor;

import org.springframework.beans.BeanUtils;

/** Word matching of the category services' searches. */
final class CategorySearch {

	/** Match all words. */
	static final int AND = 1;

	private CategorySearch() {
	}

	/**
	 * Whether the bean's columns (bean property names) hold the words, case-insensitively: with
	 * AND each word must be in some column, else one word is enough. An empty word matches all.
	 */
	static boolean matches(Object bean, String[] columns, int operator, String[] words) {
		if (words == null || words.length == 0) {
			return true;
		}
		boolean all = true;
		boolean any = false;
		for (String word : words) {
			boolean found = false;
			for (String column : columns) {
				Object value = value(bean, column);
				if (value != null && value.toString().toLowerCase().contains(word.toLowerCase())) {
					found = true;
					break;
				}
			}
			all &= found;
			any |= found;
		}
		return operator == AND ? all : any;
	}

	private static Object value(Object bean, String column) {
		PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(bean.getClass(), column);
		if (pd == null || pd.getReadMethod() == null) {
			return null;
		}
		try {
			return pd.getReadMethod().invoke(bean);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}
}
