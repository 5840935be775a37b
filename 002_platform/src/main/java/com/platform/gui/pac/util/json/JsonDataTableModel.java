package com.platform.gui.pac.util.json;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a data table as the pages and the web services hand it to the browser: the records
 * of the page, where the page starts, how large it is, how it is sorted, the total count and the
 * success/failure messages of the action that built it.
 */
@XmlRootElement(name = "JsonDataTableModel")
@SuppressWarnings({"rawtypes"})
public class JsonDataTableModel {
	private List records = new ArrayList();
	private int totalRecords;
	private int total;
	private Integer startIndex = 0;
	private Integer pageSize;
	private String sort;
	private String dir;
	private String resolution;
	private TableMessage returnMsgs = new TableMessage();

	public List getRecords() {
		return records;
	}
	public void setRecords(List records) {
		this.records = records;
	}
	public int getRecordsReturned() {
		return records == null ? 0 : records.size();
	}
	public int getTotalRecords() {
		return totalRecords;
	}
	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public Integer getStartIndex() {
		return startIndex;
	}
	public void setStartIndex(Integer startIndex) {
		this.startIndex = startIndex;
	}
	public Integer getPageSize() {
		return pageSize;
	}
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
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
	public String getResolution() {
		return resolution;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	public TableMessage getReturnMsgs() {
		return returnMsgs;
	}
	public void setReturnMsgs(TableMessage returnMsgs) {
		this.returnMsgs = returnMsgs;
	}
}
