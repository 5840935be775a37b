/*
 * Stands in for the workload list with fixed answers: no list at all, and an unrestricted flow
 * chart view.
 */
package com.platform.gui.pac.workload.service.mock;

import com.platform.gui.pac.workload.model.Workload;
import com.platform.gui.pac.workload.service.IWorkloadListService;

import java.util.List;

/**
 * Workload列表用Demo用样本
 */
public class MockFlowWorkloadListService implements IWorkloadListService {
    /*
     * (non-Javadoc)
     * @see com.platform.gui.pac.workload.service.IWorkloadListService#getWorkloads()
     */
    @Override
    public List<Workload> getWorkloads() throws Exception {
        // Returns null rather than an empty list, so callers must check for null before iterating.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.platform.gui.pac.workload.service.IWorkloadListService#isLimitFlowChartView()
     */
    @Override
    public boolean isLimitFlowChartView() throws Exception {
        return false;
    }

}
