/*
 * Orders flow array elements by ascending index: only the sign of the difference of the two
 * indexes is returned, as -1, 0 or 1.
 */
package com.platform.gui.ppm.instance.util;

import com.platform.gui.ppm.instance.model.FlowArrayElement;

import java.util.Comparator;

public class FlowArrayElementCompare implements Comparator<FlowArrayElement> {

    public int compare(FlowArrayElement element1, FlowArrayElement element2) {
        long res = element1.getIndex() - element2.getIndex();
        if (res < 0) {
            return -1;
        } else if (res > 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
