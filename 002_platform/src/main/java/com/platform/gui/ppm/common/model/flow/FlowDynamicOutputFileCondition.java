package com.platform.gui.ppm.common.model.flow;

/**
 * Says where a dynamic subflow takes its output or error file settings from.
 */
public enum FlowDynamicOutputFileCondition {
    USING_PARENT_SETTINGS,
    USING_INSERTED_SETTINGS,
    OVERRIDE
}
