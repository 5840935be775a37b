package com.platform.gui.common.comparator;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Sorts a list of beans (or maps) in place by one of their properties: text by the collation of
 * the default locale, other comparable values naturally, missing values first.
 */
public class Sorter {

	public <T> void sort(List<T> list, String property, SortOrder order) {
		sort(list, property, order == SortOrder.DESC);
	}

	static <T> void sort(List<T> list, final String property, boolean descending) {
		if (list == null || list.size() < 2 || property == null) {
			return;
		}
		final Collator collator = Collator.getInstance();
		Comparator<T> c = new Comparator<T>() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public int compare(T o1, T o2) {
				Object v1 = value(o1, property);
				Object v2 = value(o2, property);
				if (v1 == null || v2 == null) {
					return v1 == v2 ? 0 : v1 == null ? -1 : 1;
				}
				if (v1 instanceof String && v2 instanceof String) {
					return collator.compare(v1, v2);
				}
				if (v1 instanceof Comparable && v1.getClass().isInstance(v2)) {
					return ((Comparable) v1).compareTo(v2);
				}
				return collator.compare(v1.toString(), v2.toString());
			}
		};
		Collections.sort(list, descending ? Collections.reverseOrder(c) : c);
	}

	private static Object value(Object bean, String property) {
		if (bean == null) {
			return null;
		}
		if (bean instanceof Map) {
			return ((Map<?, ?>) bean).get(property);
		}
		try {
			return PropertyUtils.getProperty(bean, property);
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot sort by " + property + " of "
					+ bean.getClass().getName(), e);
		}
	}
}
