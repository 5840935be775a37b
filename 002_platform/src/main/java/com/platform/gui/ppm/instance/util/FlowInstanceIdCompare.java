/*
 * Orders flow instances by their ids parsed as integers, largest first, so id 12 sorts before 9; a
 * non-numeric id makes parseInt throw.
 */
package com.platform.gui.ppm.instance.util;

import com.platform.gui.ppm.instance.model.FlowInstance;

import java.util.Comparator;

public class FlowInstanceIdCompare implements Comparator<FlowInstance> {

    public int compare(FlowInstance instance1, FlowInstance instance2) {
        long res = Integer.parseInt(instance1.getId()) - Integer.parseInt(instance2.getId());
        if (res < 0) {
            return 1;
        } else if (res > 0) {
            return -1;
        } else {
            return 0;
        }
    }
}
