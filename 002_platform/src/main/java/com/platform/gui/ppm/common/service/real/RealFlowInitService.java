/*
 * Constructing this class initializes the flow configuration manager, but only when JFD is
 * installed. Any failure is logged and not thrown, so construction does not fail because of it.
 */
package com.platform.gui.ppm.common.service.real;

import com.platform.LSFJobFlow.api.JFConfigManager;
import com.platform.gui.ppm.common.util.FlowUtil;

import org.apache.log4j.Logger;

public class RealFlowInitService {
    
    private Logger logger = Logger.getLogger(RealFlowInitService.class);
    
    public RealFlowInitService() {
        this.initialize();
    }
    
    private void initialize() {
        if (FlowUtil.isJFDInstalled()) {
            try {
                JFConfigManager.init();
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
    }
    
}
