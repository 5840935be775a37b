/*
 * Column identifiers, each paired with a camelCase key; seven of the nine keys, such as runTime,
 * pendReason and nthreads, match BjobsPACAtt property names.
 */
package com.platform.gui.pac.workload.model;

public enum WorkloadDynamicColumn {
    RUNTIME("runTime"), REMAININGTIME("remainingTime"), ESTIMATEDRUNTIME("estimatedRunTime"), PENDREASON("pendReason"), MEM("mem"), SWAP("swap") , NTHREADS ("nthreads"),PRIORITY ("priority"),ENDTIME ("endTime");

    private final String value;

    private WorkloadDynamicColumn(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
