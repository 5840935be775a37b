/*
 * Groups several form tables by name in a map and returns that map as a JSON object. The array
 * constructor fills the map through addFormTable. toJson serializes the whole object and keeps
 * only the map's entry, dropping the inherited name and lists.
 */
package com.platform.gui.ppm.common.util;

import com.ibm.juno.core.json.JsonSerializer;
import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.common.util.JSONUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.log4j.Logger;

public class FlowMultiFormTable extends FlowFormTable{
	private Map<String,FlowFormTable> multiFormTable;
	static Logger logger = Logger.getLogger(FlowMultiFormTable.class);
	/**
	 * This constructor leaves the map null, so setMultiFormTable must be called before
	 * addFormTable.
	 */
	public FlowMultiFormTable(){
		super();
	}
	public FlowMultiFormTable(FlowFormTable[] flowFormTableArray){
		multiFormTable=new HashMap<String,FlowFormTable>();
		for(FlowFormTable flowFormTable:flowFormTableArray){
			addFormTable(flowFormTable);
		}
	}
	public void addFormTable(FlowFormTable flowFormTable){
		// Tables with the same name replace one another, so only the last one added stays.
		this.multiFormTable.put(flowFormTable.getName(), flowFormTable);
	}
	public Map<String, FlowFormTable> getMultiFormTable() {
		return multiFormTable;
	}
	public void setMultiFormTable(Map<String, FlowFormTable> multiFormTable) {
		this.multiFormTable = multiFormTable;
	}
	
	public JSONObject toJson(){
		JSONObject json = null;
		try {
			// If either exception occurs, it is logged and the method returns null.
			json = JSONUtil.fromObjectToJSONObject(JsonSerializer.DEFAULT.serialize(this)).optJSONObject("multiFormTable");
		} catch (JSONException e) {
			logger.error(e.getMessage());
		} catch (SerializeException e) {
			logger.error(e.getMessage());
		}
		return json;

	}

}
