package com.platform.gui.ppm.common.model.dependency.type;

/**
 * 作业序列事件类型<br/>
 */

public enum FlowJobArrayDependencyType
{
    /**
     * 所有作业均成功完成
     */
    ALL_JOBS_COMPLETE_SUCCESS,
    /**
     * 所有作业均以任何退出码完成
     */
    ALL_JOBS_ENDS_ANY_EXIT_CODE,
    /**
     * 所有作业均以退出码 __完成
     */
    ALL_JOBS_ENDS_EXIT_CODE,
    /**
     * 指定数量的作业成功完成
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
     * 启动失败
     */
    FAILS_START,
    /**
     * 无法运行
     */
    CANNOT_RUN,
    /**
     * 已提交
     */
    SUBMITTED,
    /**
     * 失败
     */
    FAIL,
    
    /**
     * 每个作业已成功
     */
    ELEMENT_SUCCESS_JOBS,
    /**
     * 每个作业以任何退出码完成
     */
    ELEMENT_FINISH_JOBS_ANY_EXIT_CODE,
    /**
     * 每个作业失败
     */
    ELEMENT_UNSUCCESS_JOBS,
    /**
     * 每个作业启动
     */
    ELEMENT_STARTED_JOBS
    
}
