/*
 * Bundles a named list of record items and a list of return-message items into one object, and
 * turns that object into a JSON string with the Juno default JSON serializer.
 */
package com.platform.gui.ppm.common.util;

import com.ibm.juno.core.json.JsonSerializer;
import com.ibm.juno.core.serializer.SerializeException;

import java.util.List;

import org.apache.log4j.Logger;

public class FlowFormTable {
	private static Logger logger = Logger.getLogger(FlowFormTable.class);

	/**
	 * FlowMultiFormTable also uses this name as the map key when the table is added to it.
	 */
	private String name;
	private List<FlowFormTableItem> records;
	private List<FlowFormTableItem> returnMsgs;
	public FlowFormTable(){
		
	}
	public FlowFormTable(String name){
		this.name=name;
	}
	
	public void addReturnMessage(){
		
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<FlowFormTableItem> getRecords() {
		return records;
	}
	public void setRecords(List<FlowFormTableItem> records) {
		this.records = records;
	}
	public List<FlowFormTableItem> getReturnMsgs() {
		return returnMsgs;
	}
	public void setReturnMsgs(List<FlowFormTableItem> returnMsgs) {
		this.returnMsgs = returnMsgs;
	}
	
	public String toJsonStr() {
		try {
			return JsonSerializer.DEFAULT.serialize(this).toString();
		} catch (SerializeException e) {
			// A serialization failure is only logged, and callers then get an empty string instead
			// of an exception.
			logger.error(e);
		}
		return "";
	}
	
}
