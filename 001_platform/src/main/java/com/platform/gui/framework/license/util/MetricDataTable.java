package com.platform.gui.framework.license.util;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlRootElement;

import com.platform.gui.common.util.TableMessage;

/**
 * The answer of a session or usage operation of the web services: the records it concerns and
 * the messages of what succeeded and failed.
 */
@XmlRootElement(name = "MetricDataTable")
public class MetricDataTable<T> {

	private int totalRecords;
	private List<T> records = new ArrayList<T>();
	private TableMessage returnMsgs;

	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	public List<T> getRecords() {
		return records;
	}

	public void setRecords(List<T> records) {
		this.records = records;
	}

	public TableMessage getReturnMsgs() {
		return returnMsgs;
	}

	public void setReturnMsgs(TableMessage returnMsgs) {
		this.returnMsgs = returnMsgs;
	}
}
