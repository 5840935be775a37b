/*
 * Orders beans by one named property, reading it through a WrapDynaBean and calling the property's
 * compareTo by reflection.
 */
package com.platform.gui.pac.util;

import java.util.Comparator;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.beanutils.WrapDynaBean;

public class MyComparator<T> implements Comparator<T> {

	private String field;

	private boolean isDesc;

	public MyComparator(String field, boolean isDesc) {
		this.field = field;
		this.isDesc = isDesc;
	}

	@Override
	public int compare(T o1, T o2) {
		DynaBean dynabean1 = new WrapDynaBean(o1);
		Object property1 = dynabean1.get(field);

		DynaBean dynabean2 = new WrapDynaBean(o2);
		Object property2 = dynabean2.get(field);
		int ret = 0;
		try {
			// Descending order swaps the operands. If the reflective compareTo call fails, for
			// instance on a null property, the pair counts as equal and 0 is returned.
			if (isDesc) {
				Object obj = MethodUtils.invokeMethod(property2, "compareTo", property1);
				ret = (Integer)obj;
			}
			else {
				Object obj = MethodUtils.invokeMethod(property1, "compareTo", property2);
				ret = (Integer)obj;
			}
			return ret;
		}
		catch (Exception e) {
			return 0;
		}
	}
}
