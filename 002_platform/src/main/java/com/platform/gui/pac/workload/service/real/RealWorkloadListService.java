/*
 * Builds one combined workload list for display, with flow instances from the injected flow
 * instance list service first, then batch jobs from the LSFService singleton, each converted
 * through a WorkloadUtil helper. Whether the flow-chart view is limited is not decided here; the
 * context service inherited from RealAbstractFlowService answers it. The flow instance list
 * service is set in the constructor and can be replaced through the setter, so it must be set
 * before getWorkloads is called.
 */
package com.platform.gui.pac.workload.service.real;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.gui.pac.workload.model.Workload;
import com.platform.gui.pac.workload.service.IWorkloadListService;
import com.platform.gui.pac.workload.util.WorkloadUtil;
import com.platform.gui.ppm.common.service.IFlowContextService;
import com.platform.gui.ppm.common.service.real.RealAbstractFlowService;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.service.IFlowInstanceListService;

import java.util.ArrayList;
import java.util.List;

/**
 * Workload列表用实际的服务
 */
public class RealWorkloadListService extends RealAbstractFlowService implements IWorkloadListService {
    /**
     * Source of the flow instances that getWorkloads places first; it can be swapped at runtime
     * through setFlowInstanceList.
     */
    private IFlowInstanceListService flowInstanceList;

    /**
     * 构造函数
     * 
     * @param userInfo
     * @param contextService
     * @param flowInstanceList
     */
    public RealWorkloadListService(UserInfo userInfo, IFlowContextService contextService,
            IFlowInstanceListService flowInstanceList) {
        super(userInfo, contextService);
        this.flowInstanceList = flowInstanceList;
    }

    /*
     * (non-Javadoc)
     * @see com.platform.gui.pac.workload.service.IWorkloadListService#getWorkloads()
     */
    @Override
    public List<Workload> getWorkloads() throws Exception {
        // Result order is all flow workloads first, then all job workloads; an exception from
        // either source propagates and no partial list is returned.
        List<Workload> workloads = new ArrayList<Workload>();

        // 流程
        List<FlowInstance> flowInstances = flowInstanceList.getInstances();
        for (FlowInstance flowInstance : flowInstances) {
            Workload workload = WorkloadUtil.transferToFlowWorkload(flowInstance);
            workloads.add(workload);
        }
        // 任务
        List<Job> jobs = getJobList();
        for (Job job : jobs) {
            // The Job overload of the same conversion method is picked by the argument type, so
            // jobs and flows end up as the same Workload type.
            Workload workload = WorkloadUtil.transferToFlowWorkload(job);
            workloads.add(workload);
        }

        return workloads;
    }

    /*
     * (non-Javadoc)
     * @see com.platform.gui.pac.workload.service.IWorkloadListService#isLimitFlowChartView()
     */
    @Override
    public boolean isLimitFlowChartView() throws Exception {
        return contextService.isLimitFlowChartView();
    }

    private List<Job> getJobList() throws Exception {
        // Asks for jobs of user "all" with no queue or host filter.
        return getJobList("all", null, null);
    }

    private List<Job> getJobList(String userName, String queueName, String hostName) throws Exception {
        LSFService lsfService = LSFService.getInstance();
        // Passes null for the first two arguments and empty strings for the last two; what these
        // mean is decided by getCombinedJobList.
        return lsfService.getCombinedJobList(null, null, userName, queueName, hostName, "", "");
    }

    public IFlowInstanceListService getFlowInstanceList() {
        return flowInstanceList;
    }

    public void setFlowInstanceList(IFlowInstanceListService flowInstanceList) {
        this.flowInstanceList = flowInstanceList;
    }
}
