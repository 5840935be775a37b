package com.platform.gui.pac.workload.service;

import com.platform.gui.pac.workload.model.Workload;

import java.util.List;

/**
 * workload列表
 */
public interface IWorkloadListService {
    /**
     * 取得workload列表
     * 
     * @return
     * @throws Exception
     */
    List<Workload> getWorkloads() throws Exception;

    /**
     * 是否为有限制模式
     * 
     * @return
     * @throws Exception
     */
    boolean isLimitFlowChartView() throws Exception;
}
