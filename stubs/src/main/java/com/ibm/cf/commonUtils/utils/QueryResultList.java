// Stand-in for the common utilities library of the alert rule engine client: a query's result.
package com.ibm.cf.commonUtils.utils;

import java.util.ArrayList;
import java.util.List;

public class QueryResultList<T> {
	private final List<T> list;

	public QueryResultList(List<T> list) {
		this.list = list == null ? new ArrayList<T>() : list;
	}

	public List<T> getList() {
		return list;
	}
}
