package com.platform.gui.ppm.view.action;

import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.gui.pac.category.model.FlowDefinition;
import com.platform.gui.pac.category.service.CategoryFlowDefinitionService;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowProxyDependency;
import com.platform.gui.ppm.common.util.FlowDataTable;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.view.service.IFlowDefinitionViewService;
import com.platform.gui.ppm.view.util.FlowDefinitionViewUtil;

import org.apache.log4j.Logger;

/**
 * The controller for Flow definition view<br>
 * 
 * 
 * 
 */
public class FlowDefinitionViewAction extends FlowAbstractAction {

    /**
     * Sun advices
     */
    private static final long serialVersionUID = 1L;

    /**
     * Logger for this class
     */
    private Logger logger = Logger.getLogger(getClass());

    /**
     * Injected flow definition view service<br>
     */
    private IFlowDefinitionViewService service;

    /**
     * Injected category view service<br>
     */
    private CategoryFlowDefinitionService categoryService;

    /**
     * The proxy dependents data table<br>
     */
    protected FlowDataTable<FlowProxyDependency> pdDataTable;

    /**
     * The definition view name<br>
     */
    private String name;

    /**
     * The definition view owner<br>
     */
    private String owner;

    /**
     * Flow diagram json string<br>
     */
    private String flowDiagramJSONStr;

    /**
     * Get proxy dependents<br>
     * 
     * @return string
     */
    public String getProxyDependents() {

        if (logger.isDebugEnabled()) {
            logger.debug("Get flow item's proxy's dependents page with flowId: " + flowId
                    + ", flowType: " + flowType);
        }
        try {
            // flowId arrives encoded and is replaced in place, so the error log below shows the
            // decoded id if decoding succeeded.
            flowId = FlowUtil.decodeFlowId(flowId);
            pdDataTable = FlowDefinitionViewUtil.transferProxyDependents(service.getProxyDependents(
                    flowType, flowId));
        } catch (Exception e) {
            logger.error("Failed to get proxy's dependents with flowType: " + flowType + ", flowId: " + flowId
                    + ". Return " + e.getMessage());
        }
        return SUCCESS;
    }

    /**
     * get flow chart and flow name from for flow definitions <br>
     * 
     * @return String
     */
    public String toDefinitionFlowChart() {
        try {
            FlowDiagram flowDiagram = null;
            // Here flowId is the category key of the definition; it is overwritten below with a
            // versioned flow id.
            FlowDefinition fd = categoryService.get(flowId);
            // Draft definitions have no diagram, which leads to the exception below and a logged
            // error.
            if (!fd.getDraft()) {
                // The flow is looked up as "owner:name".
                JFFlow jfFlow = service.getJFFlow(fd.getOwner() + ":" + fd.getName());
                flowDiagram = new FlowDiagram(fd.getOwner() + ":" + fd.getName(),
                        jfFlow);
            }
            if (flowDiagram == null) {
                throw new PPMServiceException("Failed to get the flow diagram");
            }
            flowDiagramJSONStr = flowDiagram.toJSONString();
            name = fd.getName();
            owner = fd.getOwner();
            flowName = fd.getOwner() + ":" + fd.getName();
            // Example: owner "u1", name "f", default version 3 gives "u1:f:3". This key stores the
            // diagram in the session.
            flowId = flowName + ":" + fd.getDefaultVersion();
            session.setAttribute(flowId, flowDiagram); 
        } catch (Exception e) {
            logger.error("Failed to go to definition view ....", e);
        }
        return SUCCESS;
    }

    /**
     * get flow chart and flow name from no-draft flow definitions <br>
     * 
     * @return String
     */
    public String toDefinitionFlowChartByName() {

        try {
            FlowDiagram flowDiagram = null;
            int mainFlowIndex = 0;
            int semicolonNum = 0;
            // keep only the part before the second ':' separator
            while (mainFlowIndex < flowId.length()) {
                // The counter only moves on ':', and the loop stops at the second one, so
                // mainFlowIndex then marks that ':'.
                if (flowId.charAt(mainFlowIndex) == ':'
                        && ++semicolonNum == 2) {
                    break;
                }
                mainFlowIndex++;
            }
            if (semicolonNum == 2) {
                flowId = flowId.substring(0, mainFlowIndex);
            }
            JFFlow jfFlow = service.getJFFlow(flowId);
            flowDiagram = new FlowDiagram(flowId, jfFlow);
            flowDiagramJSONStr = flowDiagram.toJSONString();
            name = flowDiagram.getName();
            owner = flowDiagram.getOwner();
            // flowName here is the diagram name, while toDefinitionFlowChart uses "owner:name";
            // the session key depends on which form that name has.
            flowName = flowDiagram.getName();
            flowId = flowName + ":"
                    + jfFlow.getFlowVersion().getVersion();
            session.setAttribute(flowId, flowDiagram);
        } catch (Exception e) {
            logger.error("Failed to go to definition view ....", e);
        }
        return SUCCESS;
    }

    /**
     * @return the service
     */
    public IFlowDefinitionViewService getService() {
        return service;
    }

    /**
     * @param service
     *            the service to set
     */
    public void setService(IFlowDefinitionViewService service) {
        this.service = service;
    }

    /**
     * @return the pdDataTable
     */
    public FlowDataTable<FlowProxyDependency> getPdDataTable() {
        return pdDataTable;
    }

    /**
     * @param pdDataTable
     *            the pdDataTable to set
     */
    public void setPdDataTable(FlowDataTable<FlowProxyDependency> pdDataTable) {
        this.pdDataTable = pdDataTable;
    }

    /**
     * @return return the flowDiagramJSONStr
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
     * @return return the categoryService
     */
    public CategoryFlowDefinitionService getCategoryService() {
        return categoryService;
    }

    /**
     * @param categoryService
     *            the categoryService to set
     */
    public void setCategoryService(CategoryFlowDefinitionService categoryService) {
        this.categoryService = categoryService;
    }

    /**
     * @return return the owner
     */
    public String getOwner() {
        return owner;
    }

    /**
     * @param owner
     *            the owner to set
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * @return return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
}
