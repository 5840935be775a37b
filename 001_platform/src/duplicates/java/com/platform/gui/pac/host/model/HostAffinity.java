/*
 * Holds one NUMA node's affinity data as filled in by HostAffinityUtil: the node id, the requested
 * and total memory as already formatted display strings, and the node's socket hierarchy.
 */
package com.platform.gui.pac.host.model;

public class HostAffinity {
    
    /**
     * HostAffinityUtil sets -1 here when the output lists sockets without any NUMA line.
     */
    private int numaId;
    
    private String requestMem;
    
    private String totalMem;
    
    private NUMAHierarchy numaHierarchy;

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
