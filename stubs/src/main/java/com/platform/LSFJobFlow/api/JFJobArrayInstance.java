/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): a running job array:
 * its elements and their states. The server is a host that is not here; see JFStore for where
 * this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

import java.util.List;
import java.util.Map;

public class JFJobArrayInstance extends JFElement {
    private static final long serialVersionUID = 1L;
    public String getName() {
        return str("Name");
    }

    public JFJobInstance getJobInstance() {
        return kid(JFJobInstance.class, "JobInstance");
    }

    public JFJobArray getJobArrayDefinition() {
        return kid(JFJobArray.class, "JobArrayDefinition");
    }

    public int getState() {
        return num("State");
    }

    /** Element count by state code. */
    public Map<Integer, Integer> getStates() {
        Map<Integer, Integer> states = new java.util.TreeMap<Integer, Integer>();
        for (JFElement e : kids(JFJobInstance.class, "Elements")) {
            states.merge(e.num("State"), 1, Integer::sum);
        }
        return states;
    }

    public long[] getJobIds() {
        List<JFJobInstance> elements = kids(JFJobInstance.class, "Elements");
        long[] ids = new long[elements.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = elements.get(i).lng("JobId");
        }
        return ids;
    }
}
