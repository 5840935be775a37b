package com.platform.gui.framework.action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * One page of a list for a data table of the pages: the records, the paging and sorting they
 * were taken with, the total number of records, and the messages of the operation.
 */
public class DataTable<E extends Serializable> implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final ObjectMapper mapper = new ObjectMapper()
			.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

	private String sort;
	private String dir;
	private int startIndex;
	private int pageSize;
	private int totalRecords;
	private List<E> records = new ArrayList<E>();
	private DataTableMessage returnMsgs;

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getDir() {
		return dir;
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

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	public List<E> getRecords() {
		return records;
	}

	public void setRecords(List<E> records) {
		this.records = records;
	}

	public DataTableMessage getReturnMsgs() {
		return returnMsgs;
	}

	public void setReturnMsgs(DataTableMessage returnMsgs) {
		this.returnMsgs = returnMsgs;
	}

	/** The table as JSON. */
	public String toJSONString() {
		try {
			return mapper.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException("Cannot write the table as JSON", e);
		}
	}
}
