/*
 * Mutable holder for one row of host affinity output: a NUMA id, requested and total memory as
 * display strings, the layout type (V1 or V2) and the hierarchy of sockets and cores beneath it.
 * HostAffinityUtil fills these rows while parsing and sets numaId to -1 for rows that have no real
 * NUMA node.
 */
package com.platform.gui.pac.host.model;

public class HostAffinity {
	private int numaId;
	private String requestMem;
	private String totalMem;
	private NUMAHierarchy numaHierarchy;
	private String type;
	
	public String getType()
	{
		return type;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	
	public int getNumaId() {
		return numaId;
	}
	public void setNumaId(int numaId) {
		this.numaId = numaId;
	}
	public String getRequestMem() {
		return requestMem;
	}
	public void setRequestMem(String requestMem) {
		this.requestMem = requestMem;
	}
	public String getTotalMem() {
		return totalMem;
	}
	public void setTotalMem(String totalMem) {
		this.totalMem = totalMem;
	}
	public NUMAHierarchy getNumaHierarchy() {
		return numaHierarchy;
	}
	public void setNumaHierarchy(NUMAHierarchy numaHierarchy) {
		this.numaHierarchy = numaHierarchy;
	}
}
