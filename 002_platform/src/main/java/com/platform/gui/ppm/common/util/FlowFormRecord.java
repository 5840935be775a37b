/*
 * Holds one name/value pair and orders pairs by name. Names found in a fixed column list come
 * first, in list order, and every other name follows in alphabetical order.
 */
package com.platform.gui.ppm.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FlowFormRecord implements Comparable<FlowFormRecord> {
	private String name;
	private String value;
	
	// Column list order; names not listed here sort after these.
	private String[] names = new String[]{
			"[flow name]", 
			"[job name]", 
			"[submission form]", 
			"[flow user]", 
			"[job id]",
			"[submitter]",
			"[command]",
			"[state]",
			"[exit code]",
			"[cpu usage]",
			"[start time]",
			"[finish time]"
	};
	
	List<String> nameOrder = new ArrayList<String>(Arrays.asList(names));
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	@Override
	public int compareTo(FlowFormRecord o) {
		// Names are lowercased before the lookup, so "[Job Name]" finds index 1 and sorts before
		// "[state]" at index 7. Both names must be non-null, or toLowerCase throws
		// NullPointerException.
		int key1 = nameOrder.indexOf(this.getName().toLowerCase());
		int key2 = nameOrder.indexOf(o.getName().toLowerCase());
		
		if(key1 < 0 && key2 < 0) {
			// Unlisted names that differ only in case, such as "Alpha" and "alpha", are ordered
			// case-sensitively, so the uppercase one comes first.
			if (this.getName().toLowerCase().equals(o.getName().toLowerCase())) {
				return this.getName().compareTo(o.getName());
			} else {
				return this.getName().compareToIgnoreCase(o.getName());
			}
		}else if(key1 < 0 && key2 >= 0){
			return 1;
		}else if(key1 >= 0 && key2 < 0){
			return -1;
		}else{
			if(key1 == key2){
				return 0;
			}else if(key1 < key2){
				return -1;
			}else{
				return 1;
			}
		}
	}
}
