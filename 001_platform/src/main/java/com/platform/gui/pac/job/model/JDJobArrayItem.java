/*
 * Job-array item that holds its element jobs and summarises them by status. getItemsStatusMap
 * recounts the elements on each call into five categories, so a map given to setItemsStatusMap is
 * replaced on the next read.
 */
package com.platform.gui.pac.job.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JDJobArrayItem extends JDJobItem {


    private List<JDJobItem> items;
    private Map<String, Integer> itemsStatusMap;
    private String itemsStatus;

    public List<JDJobItem> getItems() {
        return items;
    }

    public void setItems(List<JDJobItem> items) {
        this.items = items;
    }

    public Map<String, Integer> getItemsStatusMap() {
        this.itemsStatusMap = new HashMap<String, Integer>();
        this.itemsStatusMap.put("RUNNING",0);
        this.itemsStatusMap.put("PENDING",0);
        this.itemsStatusMap.put("DONE",0);
        this.itemsStatusMap.put("EXIT",0);
        this.itemsStatusMap.put("SUSPENDED",0);
        
        Integer number = null;
        
        // A null item list gives all five counts at zero.
        if(items!=null){
        	for (int i=0;i<items.size();i++){
        		JDJobItem jobItem = items.get(i);
        		String jobStatus = jobItem.getStatus();
        		String itemStatus = "";
        		// Everything up to and including a "*" is dropped first, so "X*PEND" is read as
        		// PEND. A null status throws at this point.
        		if (jobStatus.indexOf("*") != -1) {
    				jobStatus = jobStatus.substring(jobStatus.indexOf("*") + 1);
        		}
        		
        		// Short and long names fall into one category: RUN and RUNNING both count as
        		// RUNNING, and USUSP, SSUSP and PSUSP all count as SUSPENDED.
        		switch(jobStatus){
        		case "RUNNING": case "RUN":
        			itemStatus = "RUNNING";
        			break;
        		case "PENDING": case "PEND":
        			itemStatus = "PENDING";
        			break;
        		case "DONE":
        			itemStatus = "DONE";
        			break;
        		case "EXIT":
        			itemStatus = "EXIT";
        			break;
        		case "USUSP": case "SSUSP": case "PSUSP":
        			itemStatus = "SUSPENDED";
        			break;
        		}
        		
        		number = this.itemsStatusMap.get(itemStatus);
        		// statuses outside the known categories are not counted
        		if (number == null) {
        			continue;
        		}
        		number = number + 1;
        		this.itemsStatusMap.put(itemStatus, number);
        		
        	}
        	
        	
        }

        // Example: statuses RUN, PEND, USUSP, DONE and UNKNOWN give RUNNING 1, PENDING 1,
        // SUSPENDED 1, DONE 1 and EXIT 0. UNKNOWN leaves itemStatus empty and is skipped.
        return itemsStatusMap;
    }

    public void setItemsStatusMap(Map<String, Integer> itemsStatusMap) {
        this.itemsStatusMap = itemsStatusMap;
    }

    @Override
    public String getType() {
        return "jobarray";
    }

	public String getItemsStatus() {
		return itemsStatus;
	}

	public void setItemsStatus(String itemsStatus) {
		this.itemsStatus = itemsStatus;
	}
    
}
