package com.platform.gui.ppm.view.action;

import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.model.Result;
import com.platform.gui.ppm.view.service.IFlowDefinitionViewService;
import com.platform.gui.ppm.view.service.IFlowGeneralViewService;

import java.io.ByteArrayInputStream;

import org.apache.log4j.Logger;

/**
 * Flow global controller<br>
 * 
 * 
 * 
 */
public class FlowGeneralViewAction extends FlowAbstractAction {

    /**
     * Sun advices
     */
    private static final long serialVersionUID = 1L;

    /**
     * logger
     */
    private Logger logger = Logger.getLogger(getClass());

    /**
     * Action name<br>
     */
    private static final String ACTION_NAME = "FLOW_GENERAL_VIEW";

    /**
     * Injected flow general view service<br>
     */
    private IFlowGeneralViewService service;

    /**
     * Injected flow definition view service<br>
     */
    private IFlowDefinitionViewService definitionViewService;

    /**
     * The flow chart data<br>
     */
    private String flowDiagramJSONStr;

    /**
     * The start flow item ID<br>
     */
    private String startFlowId;

    /**
     * The end flow item ID<br>
     */
    private String endFlowId;

    /**
     * Navigate to map view<br>
     * 
     * @return SUCCESS
     */
    public String toMapView() {

        if (logger.isDebugEnabled()) {
            logger.debug("Go to flow global view page....");
        }
        try {
            // Records the show-dependency setting under this action's name before the diagram is
            // built.
            updateShowDependency(ACTION_NAME);
            FlowDiagram flowDiagram = service.getGlobalDiagram();
            // The diagram is kept in the session under its own id so later requests can find it.
            session.setAttribute(flowDiagram.getId(), flowDiagram);
            flowDiagramJSONStr = flowDiagram.toJSONString();
            if (logger.isDebugEnabled()) {
                logger.debug("Flow global view page : \n" + flowDiagramJSONStr);
            }
        } catch (Exception e) {
            logger.error("Failed to go to flow global view page.... Return " + e.getMessage());
        }
        return SUCCESS;
    }

    /**
     * Complete dependency<br>
     * 
     * @return NONE
     */
    public String doCompleteDependency() {

        if (logger.isDebugEnabled()) {
            logger.debug(" Get flow do complete dependency page with startFlowId: "
                    + startFlowId + ", endFlowId: " + endFlowId);
        }
        try {
            service.doCompleteDependency(flowType, startFlowId, endFlowId);
            // Code 0 marks success in the JSON written to the response stream; getBytes uses the
            // platform default charset.
            inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, "SUCCESS").toJSONString().getBytes());
        } catch (Exception e) {
            String msg = e.getMessage();
            // Code 7 signals failure, and the exception message, possibly null, goes to the
            // client.
            inputStream = new ByteArrayInputStream(new Result(Result.FAILED, msg).toJSONString().getBytes());
            logger.error("Failed to complete dependency.... Retrun " + e.getMessage());
        }
        // NONE is returned because the reply is the JSON stream itself, not a page.
        return NONE;
    }

    /**
     * @return the definitionViewService
     */
    public IFlowDefinitionViewService getDefinitionViewService() {
        return definitionViewService;
    }

    /**
     * @return the service
     */
    public IFlowGeneralViewService getService() {
        return service;
    }
    
    /**
     * @param definitionViewService
     *            the definitionViewService to set
     */
    public void setDefinitionViewService(
            IFlowDefinitionViewService definitionViewService) {
        this.definitionViewService = definitionViewService;
    }

    /**
     * @param service
     *            the service to set
     */
    public void setService(IFlowGeneralViewService service) {
        this.service = service;
    }

    /**
     * @return the flowDiagramJSONStr
     */
    public String getFlowDiagramJSONStr() {
        return flowDiagramJSONStr;
    }

    /**
     * @param flowDiagramJSONStr
     *            the flowDiagramJSONStr to set
     */
    public void setFlowDiagramJSONStr(String flowDiagramJSONStr) {
        this.flowDiagramJSONStr = flowDiagramJSONStr;
    }

    /**
     * @return the endFlowId
     */
    public String getEndFlowId() {
        return endFlowId;
    }

    /**
     * @param endFlowId
     *            the endFlowId to set
     */
    public void setEndFlowId(String endFlowId) {
        this.endFlowId = endFlowId;
    }

    /**
     * @return the startFlowId
     */
    public String getStartFlowId() {
        return startFlowId;
    }

    /**
     * @param startFlowId
     *            the startFlowId to set
     */
    public void setStartFlowId(String startFlowId) {
        this.startFlowId = startFlowId;
    }
}
