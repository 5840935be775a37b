package com.platform.gui.ppm.common.model;

/**
 * 任务流任务类型,包括事件类型
 */
public enum FlowType
{
    /**
     * 任务流定义
     */
    DEFINITION,
    /**
     * 任务流运行实例
     */
    INSTANCE,
    /**
     * 作业
     */
    JOB,
    /**
     * 作业序列
     */
    JOB_ARRAY,
    /**
     * 作业脚本
     */
    JOB_SCRIPT,
    /**
     * 作业序列脚本
     */
    JOB_ARRAY_SCRIPT,
    /**
     * 作业表单
     */
    JOB_FORM,
    /**
     * 任务流表单
     */
    FLOW_FORM,
    /**
     * 静态子任务流
     */
    STATIC_SUBFLOW,
    /**
     * 静态任务流序列
     */
    STATIC_FLOW_ARRAY,
    /**
     * 动态子任务流
     */
    DYNAMIC_SUBFLOW,
    /**
     * 动态任务流序列
     */
    DYNAMIC_FLOWARRAY,
    /**
     * 代理事件
     */
    PROXY_EVENT,
    /**
     * 文件事件
     */
    FILE_EVENT,
    /**
     * 时间事件
     */
    TIME_EVENT,
    /**
     * 手工作业
     */
    MANUAL_JOB,
    /**
     * 本地作业
     */
    LOCAL_JOB,
    /**
     * 其他批处理系统作业
     */
    OTHER_BATCH_SYSTEM_JOB,
    /**
     * 应用
     */
    APPLICATION,
    /**
     * 告警
     */
    ALARM,
    /**
     * 变量
     */
    VARIABLE,
    /**
     * 与逻辑
     */
    LINK_AND,
    /**
     * 或逻辑
     */
    LINK_OR,
    /**
     * 作业依赖
     */
    JOB_DEPENDENCY,
    /**
     * 作业序列依赖
     */
    JOB_ARRAY_DEPENDENCY,
    /**
     * 作业脚本依赖
     */
    JOB_SCRIPT_DEPENDENCY,
    /**
     * 作业序列脚本依赖
     */
    JOB_ARRAY_SCRIPT_DEPENDENCY,
    /**
     * 静态子任务流依赖
     */
    STATIC_SUBFLOW_DEPENDENCY,
    /**
     * 静态任务流序列依赖
     */
    STATIC_FLOW_ARRAY_DEPENDENCY,
    /**
     * 动态子任务流依赖
     */
    DYNAMIC_SUBFLOW_DEPENDENCY,
    /**
     * 动态任务流序列依赖
     */
    DYNAMIC_FLOW_ARRAY_DEPENDENCY,
    /**
     * 代理事件依赖
     */
    PROXY_EVENT_DEPENDENCY,
    /**
     * 文件事件依赖
     */
    FILE_EVENT_DEPENDENCY,
    /**
     * 时间事件依赖
     */
    TIME_EVENT_DEPENDENCY,
    /**
     * 手工作业依赖
     */
    MANUAL_JOB_DEPENDENCY,
    /**
     * 本地作业依赖
     */
    LOCAL_JOB_DEPENDENCY,
    /**
     * 应用依赖
     */
    APPLICATION_DEPENDENCY,
    /**
     * 告警依赖
     */
    ALARM_DEPENDENCY,
    /**
     * 变量依赖
     */
    VARIABLE_DEPENDENCY,
    /**
     * 与逻辑依赖
     */
    LINK_AND_DEPENDENCY,
    /**
     * 或逻辑依赖
     */
    LINK_OR_DEPENDENCY,
    
    /**
     * Dependency type for an internal proxy event, with no separate node type of its own in this
     * list. Callers that pair each node type with its dependency type by name will find no
     * INTERNALPROXYEVENT node constant, so they have to handle this entry separately. Since the
     * constants carry no explicit codes, adding or reordering entries changes ordinal values.
     */
    INTERNALPROXYEVENT_DEPENDENCY
}
