/*
 * Named host group that keeps the raw host-list string and a list parsed from it once, in the
 * constructor; setHostList changes only the string, and setHostArray changes only the list.
 */
package com.platform.gui.pac.batchservice;

import java.util.ArrayList;

public class HostGroup {
    private String name;
    private String hostList;
    private ArrayList<String> hostArray;
    
    HostGroup(String gname, String hostList){
    	
    	this.name = gname;
    	this.hostList = hostList;   	
    	hostArray = new ArrayList<String>();
    	// Splits on single spaces: "a b" gives [a, b], two spaces in a row add an empty entry, and
    	// a null hostList throws NullPointerException.
    	String[] hl = hostList.split(" ");
    	for(String host: hl){
    		hostArray.add(host);
    	}
    }

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHostList() {
		return hostList;
	}

	public void setHostList(String hostList) {
		this.hostList = hostList;
	}

	public ArrayList<String> getHostArray() {
		return hostArray;
	}

	public void setHostArray(ArrayList<String> hostArray) {
		this.hostArray = hostArray;
	}
    
 
}
