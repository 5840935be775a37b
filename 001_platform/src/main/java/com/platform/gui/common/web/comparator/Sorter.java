package com.platform.gui.common.web.comparator;

import java.util.List;

/**
 * Sorts a list of beans in place by one of their properties (as the common Sorter does).
 */
public class Sorter {

	public <T> void sort(List<T> list, String property, SortOrder order) {
		new com.platform.gui.common.comparator.Sorter().sort(list, property,
				order == SortOrder.DESC ? com.platform.gui.common.comparator.SortOrder.DESC
						: com.platform.gui.common.comparator.SortOrder.ASC);
	}
}
