/*
 * Builds the workload services for the GUI layer. Each call creates a new service wired to a new
 * flow-instance service, and both share this factory's user info and the context service from the
 * base factory. getListService pairs a flow-instance list service with the workload list service.
 * getService pairs a single flow-instance service with the workload service.
 */
package com.platform.gui.pac.workload.service;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.pac.workload.service.real.RealWorkloadListService;
import com.platform.gui.pac.workload.service.real.RealWorkloadService;
import com.platform.gui.ppm.common.service.FlowServiceFactory;
import com.platform.gui.ppm.instance.service.IFlowInstanceService;
import com.platform.gui.ppm.instance.service.real.RealFlowInstanceListService;
import com.platform.gui.ppm.instance.service.real.RealFlowInstanceService;

/**
 * Workload相关各Service的工厂方法
 */
public class WorkloadServiceFactory extends FlowServiceFactory {

    /**
     * 构造函数
     */
    public WorkloadServiceFactory() {
        super();
    }

    /**
     * 构造函数
     * 
     * @param userInfo
     */
    public WorkloadServiceFactory(UserInfo userInfo) {
        super(userInfo);
    }

    /**
     * 取得workload列表
     * 
     * @return
     * @throws Exception
     * @see com.platform.gui.pac.workload.service.IWorkloadListService
     */
    public IWorkloadListService getListService() throws Exception {
        // A new list service and its backing flow-instance list service are created on every call,
        // so objects returned by separate calls share no state of their own; any exception from
        // construction reaches the caller unchanged.
        try {
            RealFlowInstanceListService flowInstanceList = new RealFlowInstanceListService(this.userInfo,
                    this.getContextService());
            return new RealWorkloadListService(this.userInfo, this.getContextService(), flowInstanceList);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 取得workload
     * 
     * @return
     * @throws Exception
     * @see com.platform.gui.pac.workload.service.IWorkloadService
     */
    public IWorkloadService getService() throws Exception {
        // Same pattern as the list service: the returned workload service forwards flow lookups to
        // the flow-instance service built here.
        try {
            IFlowInstanceService flowInstanceService = new RealFlowInstanceService(this.userInfo,
                    this.getContextService());
            return new RealWorkloadService(this.userInfo, this.getContextService(), flowInstanceService);
        } catch (Exception e) {
            throw e;
        }
    }
}
