/*
 * Serves the details of one workload chosen by type and id, and only FLOW workloads are handled.
 * For any other type, getWorkload returns null, and the history, job and view-XML methods throw an
 * Exception before any service is called. Histories and the view document come from the injected
 * instance service. Instance jobs come from a RealFlowInstanceViewService that the constructor
 * creates with the same user and context service.
 */
package com.platform.gui.pac.workload.service.real;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.workload.model.Workload;
import com.platform.gui.pac.workload.model.WorkloadType;
import com.platform.gui.pac.workload.service.IWorkloadService;
import com.platform.gui.ppm.common.model.FlowHistory;
import com.platform.gui.ppm.common.service.IFlowContextService;
import com.platform.gui.ppm.common.service.real.RealAbstractFlowService;
import com.platform.gui.ppm.instance.model.FlowInstance;
import com.platform.gui.ppm.instance.model.FlowInstanceJob;
import com.platform.gui.ppm.instance.service.IFlowInstanceService;
import com.platform.gui.ppm.view.service.IFlowInstanceViewService;
import com.platform.gui.ppm.view.service.real.RealFlowInstanceViewService;

import java.util.List;

import org.dom4j.Document;

/**
 * 单个Workload用实际的服务
 */
public class RealWorkloadService extends RealAbstractFlowService implements IWorkloadService {
    private IFlowInstanceService instanceService;
    private IFlowInstanceViewService instanceViewService;

    /**
     * 构造Workload服务
     * 
     * @param userInfo
     * @param contextService
     * @param instanceService
     */
    public RealWorkloadService(UserInfo userInfo, IFlowContextService contextService,
            IFlowInstanceService instanceService) {
        super(userInfo, contextService);
        this.instanceService = instanceService;
        // Created here rather than injected, so job lookups run with the same user info and
        // context service given to super and cannot be replaced from outside.
        this.instanceViewService = new RealFlowInstanceViewService(userInfo, contextService);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.platform.gui.pac.workload.service.IWorkloadService#getWorkload(com.platform.gui.pac.workload.model.
     * WorkloadType, java.lang.String)
     */
    @Override
    public Workload getWorkload(WorkloadType workloadType, String workloadId) throws Exception {
        // Stays null for every workload type other than FLOW, so callers must be ready for a null
        // result.
        Workload workload = null;
        // A null workloadType makes this switch throw a NullPointerException instead of returning
        // null.
        switch (workloadType) {
        case FLOW:
            FlowInstance flowInstance = instanceService.getInstance(workloadId);
            workload = new Workload(flowInstance);
            break;
        default:
            break;
        }
        return workload;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.platform.gui.pac.workload.service.IWorkloadService#getHistories(com.platform.gui.pac.workload.model.
     * WorkloadType, java.lang.String)
     */
    @Override
    public List<FlowHistory> getHistories(WorkloadType workloadType, String workloadId) throws Exception {
        // A null type also fails this check, because null is not FLOW; it is rejected with the
        // message "Can not get the chart view for the null!".
        if (workloadType != WorkloadType.FLOW) {
            throw new Exception("Can not get the chart view for the " + workloadType + "!");
        }
        return instanceService.getHistories(workloadId);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.platform.gui.pac.workload.service.IWorkloadService#getInstanceJobs(com.platform.gui.pac.workload.model.
     * WorkloadType, java.lang.String)
     */
    @Override
    public List<FlowInstanceJob> getInstanceJobs(WorkloadType workloadType, String workloadId) throws Exception {
        if (workloadType != WorkloadType.FLOW) {
            throw new Exception("Can not get the chart view for the " + workloadType + "!");
        }
        // Jobs are read through the view service built in the constructor, not through
        // instanceService, which the other two FLOW methods use.
        return instanceViewService.getInstanceJobs(workloadId);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.platform.gui.pac.workload.service.IWorkloadService#getViewXMLDocument(com.platform.gui.pac.workload.model.
     * WorkloadType, java.lang.String)
     */
    @Override
    public Document getViewXMLDocument(WorkloadType workloadType, String workloadId) throws Exception {
        if (workloadType != WorkloadType.FLOW) {
            throw new Exception("Can not get the chart view for the " + workloadType + "!");
        }
        // Returns the dom4j Document for the instance's chart view exactly as the instance service
        // builds it.
        return instanceService.getViewXMLDocument(workloadId);
    }
}
