/*
 * Holds the figures for one cluster's dashboard: up and down host counts, a percentage, a CPU core
 * count, CPU and slot usage as preformatted strings, and used, total, running and other slot
 * counts. Only code in this package can call the constructor, and afterwards each field has a
 * public getter and setter. Nothing here derives or checks a value, so keeping the counts
 * consistent is up to the code that fills the object.
 */
package com.platform.gui.pac.batchservice;

public class DashboardInfo {
	private long usedSlots;
    private long totalSlots;
    private long runSlots;
    private long otherSlots;
    private String cpuusage;
    private String slotusage;
	private int upHosts;
	private int downHosts;
	/**
	 * Boxed, so it can hold null; getPercentNum then returns null, and unboxing that to a double
	 * throws NullPointerException.
	 */
	private Double percentNum;
    private String clusterName;
	private long cpuCores;
    
    
    /**
     * Arguments are positional and their order differs from the field order, with the four slot
     * counts last, so callers must match this list exactly.
     */
    DashboardInfo(String clusterName, int upHosts, int downHosts, Double percentNum, long cpuCores, String cpuusage, String slotusage,
    		      long usedSlots, long totalSlots, long runSlots, long otherSlots){
    	this.clusterName = clusterName;
    	this.upHosts = upHosts;
    	this.downHosts = downHosts;
		this.percentNum = percentNum;
		this.cpuCores = cpuCores;

        this.cpuusage = cpuusage; 
    	this.slotusage = slotusage;
    	this.usedSlots = usedSlots;
    	this.totalSlots = totalSlots;
    	this.runSlots = runSlots;
    	this.otherSlots = otherSlots;
	}

	public long getRunSlots() {
		return runSlots;
	}
	public void setRunSlots(long runSlots) {
		this.runSlots = runSlots;
	}

	public long getOtherSlots() {
		return otherSlots;
	}
	public void setOtherSlots(long otherSlots) {
		this.otherSlots = otherSlots;
	}

	public long getUsedSlots() {
		return usedSlots;
	}
	public void setUsedSlots(long usedSlots) {
		this.usedSlots = usedSlots;
	}
	public long getTotalSlots() {
		return totalSlots;
	}
	public void setTotalSlots(long totalSlots) {
		this.totalSlots = totalSlots;
	}
	public String getCpuusage() {
		return cpuusage;
	}
	public void setCpuusage(String cpuusage) {
		this.cpuusage = cpuusage;
	}
	public String getSlotusage() {
		return slotusage;
	}
	public void setSlotusage(String slotusage) {
		this.slotusage = slotusage;
	}
	public int getDownHosts() {
		return downHosts;
	}
	public void setDownHosts(int downHosts) {
		this.downHosts = downHosts;
	}
	public Double getPercentNum() {
		return percentNum;
	}
	public void setPercentNum(Double percentNum){
		this.percentNum = percentNum;
	}	
	public int getUpHosts() {
		return upHosts;
	}
	public void setUpHosts(int upHosts) {
		this.upHosts = upHosts;
	}
	public String getClusterName() {
		return clusterName;
	}
	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public long getCpuCores() {
		return cpuCores;
	}

	public void setCpuCores(long cpuCores) {
		this.cpuCores = cpuCores;
	}
}
