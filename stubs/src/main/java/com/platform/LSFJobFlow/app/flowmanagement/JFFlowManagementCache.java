/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): the flow management
 * cache. Its one view, GLOBAL_VIEW, is a flow that holds every flow definition (default version)
 * as a subflow. The server is a host that is not here; see JFStore for where the flows are kept.
 */
package com.platform.LSFJobFlow.app.flowmanagement;

import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowDefinitionManager;
import com.platform.LSFJobFlow.api.JFPseudoFlow;
import com.platform.LSFJobFlow.ui.JFUtility;

import java.io.IOException;

public class JFFlowManagementCache {

    public JFFlowManagementCache() throws JFException {
    }

    public JFFlow getFlow(int view) throws JFException, IOException {
        if (view != JFUtility.GLOBAL_VIEW) {
            throw new JFException("Unknown view " + view + ".");
        }
        JFFlowDefinitionManager defs = new JFFlowDefinitionManager();
        JFFlow global = new JFFlow("GLOBAL_VIEW");
        for (JFPseudoFlow p : defs.getPseudoFlows(null)) {
            global.addFlow(defs.getFlow(p.getFlowName()), null);
        }
        return global;
    }
}
