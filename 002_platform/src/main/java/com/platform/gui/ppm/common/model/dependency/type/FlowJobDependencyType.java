package com.platform.gui.ppm.common.model.dependency.type;

/**
 * 作业依赖类型<br/>
 */
public enum FlowJobDependencyType
{
    /**
     * 作业必须成功完成
     */
    COMPLETE_SUCCESS,
    /**
     * 作业以任何退出码完成
     */
    ENDS_ANY_EXIT_CODE,
    /**
     * 作业必须以退出码 __完成
     */
    ENDS_EXIT_CODE,
    /**
     * 作业启动
     */
    STARTS,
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
    FAIL
}
