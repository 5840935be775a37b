package com.platform.gui.pac.application.util;

import java.util.ArrayList;
import java.util.List;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

import com.platform.gui.common.web.comparator.SortOrder;
import com.platform.gui.common.web.comparator.Sorter;
import com.platform.gui.pac.util.json.JsonDataTableModel;

/**
 * The JSON data tables of the application lists: the request's paging and sorting parameters
 * (startIndex, results, sort, dir), and the page of the data they select.
 */
public class JSONDataTableUtils {

	/** A table with the request's startIndex (default 0), page size (results), sort and dir. */
	public static JsonDataTableModel initJSONDataTable(HttpServletRequest request) {
		JsonDataTableModel table = new JsonDataTableModel();
		table.setStartIndex(toInt(request.getParameter("startIndex"), 0));
		String results = request.getParameter("results");
		if (StringUtils.isNumeric(results) && !results.isEmpty()) {
			table.setPageSize(Integer.valueOf(results));
		}
		table.setSort(request.getParameter("sort"));
		table.setDir(request.getParameter("dir"));
		return table;
	}

	/**
	 * Sorts the data by the table's sort property ("desc" dir: descending) and puts the page from
	 * startIndex (pageSize rows; all without a page size) into the table; total is the number of
	 * rows of all pages.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void setupJSONDataTable(List data, JsonDataTableModel table, int total) {
		List rows = data == null ? new ArrayList() : data;
		if (StringUtils.isNotEmpty(table.getSort()) && !rows.isEmpty()) {
			new Sorter().sort(rows, table.getSort(), "desc".equalsIgnoreCase(table.getDir()) ? SortOrder.DESC : SortOrder.ASC);
		}
		int from = table.getStartIndex() == null ? 0 : Math.max(0, Math.min(table.getStartIndex(), rows.size()));
		int to = table.getPageSize() == null ? rows.size() : Math.min(rows.size(), from + table.getPageSize());
		table.setRecords(new ArrayList(rows.subList(from, to)));
		table.setTotalRecords(total);
	}

	private static int toInt(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
