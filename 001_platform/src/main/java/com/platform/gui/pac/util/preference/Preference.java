/*
 * Holds one view's list settings as a plain mutable bean covering paging, refresh, column choices,
 * sort order and search. Fields are read and written only through accessors, with no checks or
 * conversions, and the list setters keep the caller's list reference rather than a copy.
 */
package com.platform.gui.pac.util.preference;

import java.util.List;

public class Preference {
    private String type;
    /**
     * Kept as text; setMaxPageSize stores its maxAllowedPages argument here.
     */
    private String maxPageSize;
    private String refreshTime;
    /**
     * Is false until setEnableAutoRefresh is called.
     */
    private boolean enableAutoRefresh;
    
    /**
     * The string and list forms of the column choices are separate fields, and nothing in this
     * class keeps them consistent with each other.
     */
    private String selectedColumns;
    private String unSelectedColumns;
    
    private List<String> selectedColumnsList;
    private List<String> unSelectedColumnsList;
    
    private String orderBy;
    private String sortBy;
    
    private String searchableColumns;
    /**
     * Left out of the toString output.
     */
    private List<String> searchTerms;
    
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getMaxPageSize() {
        return maxPageSize;
    }
    public void setMaxPageSize(String maxAllowedPages) {
        this.maxPageSize = maxAllowedPages;
    }
    public String getRefreshTime() {
        return refreshTime;
    }
    public void setRefreshTime(String refreshTime) {
        this.refreshTime = refreshTime;
    }
    public boolean isEnableAutoRefresh() {
        return enableAutoRefresh;
    }
    public void setEnableAutoRefresh(boolean enableAutoRefresh) {
        this.enableAutoRefresh = enableAutoRefresh;
    }
    public String getSelectedColumns() {
        return selectedColumns;
    }
    public void setSelectedColumns(String selectedColumns) {
        this.selectedColumns = selectedColumns;
    }
    public String getUnSelectedColumns() {
        return unSelectedColumns;
    }
    public void setUnSelectedColumns(String unSelectedColumns) {
        this.unSelectedColumns = unSelectedColumns;
    }
    public List<String> getSelectedColumnsList() {
        return selectedColumnsList;
    }
    public void setSelectedColumnsList(List<String> selectedColumnsList) {
        this.selectedColumnsList = selectedColumnsList;
    }
    public List<String> getUnSelectedColumnsList() {
        return unSelectedColumnsList;
    }
    public void setUnSelectedColumnsList(List<String> unSelectedColumnsList) {
        this.unSelectedColumnsList = unSelectedColumnsList;
    }
    public String getOrderBy() {
        return orderBy;
    }
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
    public String getSortBy() {
        return sortBy;
    }
    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }
    public String getSearchableColumns() {
        return searchableColumns;
    }
    public void setSearchableColumns(String searchableColumns) {
        this.searchableColumns = searchableColumns;
    }

    /**
     * Lists every field except searchTerms; lists print through their own toString, and unset
     * fields print as null.
     */
    public String toString(){
 	   return "Preference [" +
 	   		"type=" + type + 
 	   		", maxPageSize=" + maxPageSize + 
 	   		", refreshTime=" + refreshTime + 
 	   		", enableAutoRefresh=" + enableAutoRefresh + 
 	   		", selectedColumns=" + selectedColumns + 
 	   		", unSelectedColumns=" + unSelectedColumns + 
 	   		", selectedColumnsList=" + selectedColumnsList + 
 	   		", unSelectedColumnsList=" + unSelectedColumnsList + 
 	   		", orderBy=" + orderBy + 
 	   		", sortBy=" + sortBy + 
 	   		", searchableColumns=" + searchableColumns + "]"; 
 	   }
	public List<String> getSearchTerms() {
		return searchTerms;
	}
	public void setSearchTerms(List<String> searchTerms) {
		this.searchTerms = searchTerms;
	}
}
