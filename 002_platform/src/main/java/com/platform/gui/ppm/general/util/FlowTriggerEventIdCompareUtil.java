package com.platform.gui.ppm.general.util;

import com.platform.gui.ppm.general.model.FlowGlobalVariable;

import java.util.Comparator;

/**
 * Orders global variables by name (a null name first), the order the general page lists them in.
 */
public class FlowTriggerEventIdCompareUtil implements Comparator<FlowGlobalVariable> {

    @Override
    public int compare(FlowGlobalVariable a, FlowGlobalVariable b) {
        if (a.getName() == null) {
            return b.getName() == null ? 0 : -1;
        }
        return b.getName() == null ? 1 : a.getName().compareTo(b.getName());
    }
}
