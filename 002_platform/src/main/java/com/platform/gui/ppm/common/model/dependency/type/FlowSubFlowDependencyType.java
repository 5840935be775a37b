package com.platform.gui.ppm.common.model.dependency.type;

/**
 * 子任务流事件依赖类型<br/>
 */
public enum FlowSubFlowDependencyType
{
    /**
     * 任务流成功完成
     */
    FLOW_COMPLETE_SUCCESS,
    /**
     * 任务流以任意退出码完成
     */
    FLOW_ENDS_ANY_EXIT_CODE,
    /**
     * 任务流以退出码 ___完成
     */
    FLOW_ENDS_EXIT_CODE,
    /**
     * 指定数量的作业成功
     */
    NUMBER_SUCCESS_JOBS,
    /**
     * 指定数量的作业以任何退出码完成
     */
    NUMBER_FINISH_JOBS_ANY_EXIT_CODE,
    /**
     * 指定数量的作业失败
     */
    NUMBER_UNSUCCESS_JOBS,
    /**
     * 指定数量的作业启动
     */
    NUMBER_STARTED_JOBS,
    /**
     * 运行时间大于
     */
    RUNS_MORE_THAN,
    /**
     *运行时间小于
     */
    RUNS_LESS_THAN,
    /**
     * 丢失计划时间
     */
    MISSES_SCHEDULED_TIME,
    /**
     * 任务流失败
     */
    FAIL,
    /**
     * 任务流以退出码 __ 成功完成
     */
    FLOW_COMPLETE_SUCCESS_EXIT_CODE,
    /**
     * 任务流以退出码 __ 失败
     */
    FLOW_FAILS_EXIT_CODE
    
}
