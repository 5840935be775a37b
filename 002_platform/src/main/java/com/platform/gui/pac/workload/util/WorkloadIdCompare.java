/*
 * Orders workloads by numeric id, highest first; ids are parsed as integers, so a non-numeric id
 * throws NumberFormatException.
 */
package com.platform.gui.pac.workload.util;

import com.platform.gui.pac.workload.model.Workload;

import java.util.Comparator;

public class WorkloadIdCompare implements Comparator<Workload> {

    @Override
    public int compare(Workload p1, Workload p2) {
        long temp = Integer.parseInt(p1.getId()) - Integer.parseInt(p2.getId());
        if (temp < 0) {
            return 1;
        }

        if (temp > 0) {
            return -1;
        }

        return 0;
    }

}
