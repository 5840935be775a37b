package com.platform.gui.pac.workload.service;

import com.platform.gui.pac.workload.model.Workload;
import com.platform.gui.pac.workload.model.WorkloadType;
import com.platform.gui.ppm.common.model.FlowHistory;
import com.platform.gui.ppm.instance.model.FlowInstanceJob;

import java.util.List;

import org.dom4j.Document;

/**
 * 单个Workload服务
 */
public interface IWorkloadService {
    /**
     * 取得指定的Workload
     * 
     * @param workloadType
     * @param workloadId
     * @return
     * @throws Exception
     */
    Workload getWorkload(WorkloadType workloadType, String workloadId) throws Exception;

    /**
     * 取得指定的Workload的状态改变的历史列表
     * 
     * @param workloadType
     * @param workloadId
     * @return
     * @throws Exception
     */
    List<FlowHistory> getHistories(WorkloadType workloadType, String workloadId) throws Exception;

    /**
     * 取得指定的Workload的任务（Job）列表
     * 
     * @param workloadType
     * @param workloadId
     * @return
     * @throws Exception
     */
    List<FlowInstanceJob> getInstanceJobs(WorkloadType workloadType, String workloadId) throws Exception;

    /**
     * 取得指定的Workload的定义的流程图
     * 
     * @param workloadType
     * @param workloadId
     * @return
     * @throws Exception
     */
    Document getViewXMLDocument(WorkloadType workloadType, String workloadId) throws Exception;
}
