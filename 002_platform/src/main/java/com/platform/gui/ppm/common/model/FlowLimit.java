/*
 * Mutable holder of resource limits tied to one host string. CPU and run time are FlowTime
 * objects, while file, core file, memory, data and stack sizes are strings; every field starts
 * null.
 */
package com.platform.gui.ppm.common.model;

public class FlowLimit {
	private String host;
	private FlowTime maxCpuTime;
	private FlowTime maxRunTime;
	/**
	 * Size limits are kept as raw strings, so any text is accepted and no units are parsed or
	 * checked here.
	 */
	private String maxFileSize;
	private String maxCoreFileSize;
	private String maxMemorySize;
	private String maxDataSize;
	private String maxStackSize;
	
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	
	public FlowTime getMaxCpuTime() {
		return maxCpuTime;
	}
	public void setMaxCpuTime(FlowTime maxCpuTime) {
		this.maxCpuTime = maxCpuTime;
	}
	public FlowTime getMaxRunTime() {
		return maxRunTime;
	}
	public void setMaxRunTime(FlowTime maxRunTime) {
		this.maxRunTime = maxRunTime;
	}
	public String getMaxFileSize() {
		return maxFileSize;
	}
	public void setMaxFileSize(String maxFileSize) {
		this.maxFileSize = maxFileSize;
	}
	public String getMaxCoreFileSize() {
		return maxCoreFileSize;
	}
	public void setMaxCoreFileSize(String maxCoreFileSize) {
		this.maxCoreFileSize = maxCoreFileSize;
	}
	public String getMaxMemorySize() {
		return maxMemorySize;
	}
	public void setMaxMemorySize(String maxMemorySize) {
		this.maxMemorySize = maxMemorySize;
	}
	public String getMaxDataSize() {
		return maxDataSize;
	}
	public void setMaxDataSize(String maxDataSize) {
		this.maxDataSize = maxDataSize;
	}
	public String getMaxStackSize() {
		return maxStackSize;
	}
	public void setMaxStackSize(String maxStackSize) {
		this.maxStackSize = maxStackSize;
	}
}
