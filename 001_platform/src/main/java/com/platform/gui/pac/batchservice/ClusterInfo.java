/*
 * Holds one cluster's summary: its name, an integer status, a master name, server and client
 * counts, and four string arrays. The constructor and the array setters store clones of the arrays
 * they are given, so later writes to the caller's arrays do not reach this object, while the array
 * getters hand back the stored arrays themselves.
 */
package com.platform.gui.pac.batchservice;

public class ClusterInfo {
	private String clusterName;
	private int status;
	private String masterName; 
    private int numServers;
    private int numClients;
    private String[] resources;
    private String[] hostTypes;
    private String[] hostModels;
    private String[] admins;
    
    /**
     * Package-private, so only code in this package can build one. The clones are shallow, and a
     * null array argument throws NullPointerException from clone().
     */
    ClusterInfo(String clusterName, int status, String masterName, int numServers, int numClients, 
    		String[] resources, String[] hostTypes, String[] hostModels, String[] admins){
    	this.clusterName = clusterName;
    	this.status = status;
    	this.masterName = masterName;
    	this.numServers = numServers;
    	this.numClients = numClients;
    	this.resources = resources.clone(); 
    	this.hostTypes = hostTypes.clone();
    	this.hostModels = hostModels.clone(); 
    	this.admins = admins.clone();
    }
	public String getClusterName() {
		return clusterName;
	}
	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMasterName() {
		return masterName;
	}
	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}
	public int getNumServers() {
		return numServers;
	}
	public void setNumServers(int numServers) {
		this.numServers = numServers;
	}
	public int getNumClients() {
		return numClients;
	}
	public void setNumClients(int numClients) {
		this.numClients = numClients;
	}
	/**
	 * Returns the stored array, not a copy, so writes into it change this object; the other array
	 * getters behave the same way.
	 */
	public String[] getResources() {
		return resources;
	}
	public void setResources(String[] resources) {
		this.resources = resources.clone();
	}
	public String[] getHostTypes() {
		return hostTypes;
	}
	public void setHostTypes(String[] hostTypes) {
		this.hostTypes = hostTypes.clone();
	}
	public String[] getHostModels() {
		return hostModels;
	}
	public void setHostModels(String[] hostModels) {
		this.hostModels = hostModels.clone();
	}
	public String[] getAdmins() {
		return admins;
	}
	public void setAdmins(String[] admins) {
		this.admins = admins.clone();
	}
    
    
}
