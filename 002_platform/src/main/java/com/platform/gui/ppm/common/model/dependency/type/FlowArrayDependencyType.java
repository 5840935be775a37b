package com.platform.gui.ppm.common.model.dependency.type;

/**
 * 序列事件类型<br/>
 */
public enum FlowArrayDependencyType
{
    /**
     * 所有任务流成功完成
     */
    ALL_FLOWS_COMPLETE_SUCCESS,
    /**
     * 所有任务流以任意退出码完成
     */
    ALL_FLOWS_ENDS_ANY_EXIT_CODE,
    /**
     * 所有任务流以某退出码完成
     */
    NUMBER_ALL_FLOWS_COMPLETE_EXIT_CODE,
    /**
     * 任务流失败
     */
    FAIL
}
