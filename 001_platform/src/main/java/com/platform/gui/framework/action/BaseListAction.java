/*
 * Serves as the base for list actions that return one page of records as a data table. Struts
 * fills the sort column, direction, start offset and page size from the request. The generate
 * methods copy that paging state, together with a total count, the page's records and success and
 * failure messages, into a DataTable, and the String variants return that table's JSON form.
 */
package com.platform.gui.framework.action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseListAction extends BaseAction {
    private static final long serialVersionUID = 1L;

    private static final int DEFAULT_PAGE_SIZE = 10;
    private static final String DEFAULT_DIR = "DESC";
    protected String sort;
    /**
     * These defaults give a first page of ten rows in descending order when the request sends no
     * paging parameters.
     */
    protected String dir = DEFAULT_DIR;
    protected int startIndex = 0;
    protected int results = DEFAULT_PAGE_SIZE;

    /**
     * total and list are passed through unchanged, so the total can differ from list.size() when
     * the list holds only one page.
     */
    protected <E extends Serializable> DataTable<E> generateJSONDataTable(int total, List<E> list,
                                                                          DataTableMessage returnMsgs) {
        DataTable<E> datatable = new DataTable<E>();
        datatable.setSort(sort);
        datatable.setDir(dir);
        datatable.setStartIndex(startIndex);
        datatable.setPageSize(results);
        datatable.setTotalRecords(total);
        datatable.setRecords(list);
        datatable.setReturnMsgs(returnMsgs);
        return datatable;
    }

    /**
     * Works like the other overload but wraps the two message lists in a new DataTableMessage that
     * keeps the given list references.
     */
    protected <E extends Serializable> DataTable<E> generateJSONDataTable(int total, List<E> list,
                                                                          List<String> successMsgs, List<String> failureMsgs) {
        DataTable<E> datatable = new DataTable<E>();
        datatable.setSort(sort);
        datatable.setDir(dir);
        datatable.setStartIndex(startIndex);
        datatable.setPageSize(results);
        datatable.setTotalRecords(total);
        datatable.setRecords(list);
        datatable.setReturnMsgs(new DataTableMessage(successMsgs, failureMsgs));
        return datatable;
    }

    protected <E extends Serializable> String generateJSONDataTableString(int total,
                                                                          List<E> list, List<String> successMsgs, List<String> failureMsgs) {
        return generateJSONDataTable(total, list, successMsgs, failureMsgs)
                .toJSONString();
    }

    /**
     * The table gets a DataTableMessage with two empty lists.
     */
    protected <E extends Serializable> String generateJSONDataTableString(int total,
                                                                          List<E> list) {
        return generateJSONDataTable(total, list, new ArrayList<String>(),
                new ArrayList<String>()).toJSONString();
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * Upper-cases on read, so "asc" from the client is reported as "ASC"; the stored field, and
     * the value copied into the DataTable, keep the original case.
     */
    public String getDir() {
        return dir.toUpperCase();
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }
}
