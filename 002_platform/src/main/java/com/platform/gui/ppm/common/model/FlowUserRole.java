/*
 * Declares the six user roles the flow model can assign, from administrator to group member.
 */
package com.platform.gui.ppm.common.model;

public enum FlowUserRole
{
    /**
     * 管理员
     */
    ADMIN,
    CONTROL_ADMIN,
    /**
     * 普通用户
     */
    NORMAL_USER,
    /**
     * 群组管理员
     */
    GROUP_ADMIN,
    /**
     * 群组普通用户
     */
    GROUP_NORMAL,
    FLOW_DESIGNER
}
