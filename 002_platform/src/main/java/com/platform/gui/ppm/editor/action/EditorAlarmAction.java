/*
 * Serves the flow editor's alarm item. toAlarm loads an alarm work item from the current flow
 * diagram for editing, updateAlarm writes the submitted alarm back into that diagram, and
 * getAlarmDetail and refreshAlarms read alarm data from the injected service. Each action method
 * reads alarmId, alarmName or alarm from fields filled through the setters, so those must be set
 * before the call. toAlarm and getAlarmDetail return "success" or "error" and record action
 * errors, while updateAlarm and refreshAlarms return "none" and put a JSON Result into
 * inputStream.
 */
package com.platform.gui.ppm.editor.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.exception.PPMServiceException;
import com.platform.gui.ppm.common.model.FlowAlarm;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.editor.model.Result;
import com.platform.gui.ppm.editor.service.IEditorJobDefinitionService;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.event.FlowAlarmDiagram;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Action that modeling alarm.
 * <p>
 */
public class EditorAlarmAction extends FlowAbstractAction {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger
			.getLogger(EditorAlarmAction.class);
    /**
     * Must be set through setService before any action method runs, since toAlarm, getAlarmDetail
     * and refreshAlarms call it without a null check.
     */
    private IEditorJobDefinitionService service;
    private String alarmId;
    private FlowAlarm alarm;
    /**
     * Starts as an empty list, so the edit page still has a list when toAlarm cannot load the
     * names from the service.
     */
    private List<String> alarmNames = new ArrayList<String>();
    private String alarmName;
    
    /**
     * link to alarm page for edit.
     * <p>
     */
    public String toAlarm() {
        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            addActionError(getText("ppm.editor.error.no.flow", new String[]{flowId}));
            return "error";
        }
        // The item id must resolve to a FlowAlarmDiagram. A missing item or an item of another
        // kind takes the error branch.
        AbstractFlowDiagram itemDiagram = flowDiagram.getWorkItemDiagram(alarmId);
        if (itemDiagram instanceof FlowAlarmDiagram) {
            try {
                alarmNames = service.getAlarmNames();
            } catch (PPMServiceException e) {
                // A failure here is only logged, and the alarm page is still shown with the
                // previous alarmNames.
                logger.error("Get alarm names failed.", e);
            }
            alarm = ((FlowAlarmDiagram)itemDiagram).getFlowAlarm();
            // The stored description is decoded before display, so the edit form shows the plain
            // text.
            alarm.setDesc(FlowUtil.decodeDesc(alarm.getDesc()));
            return "success";
        }
        else {
            addActionError(getText("ppm.editor.error.no.general.info", new String[]{alarmId}));
            return "error";
        }
    }
    
    /**
     * update the alarm item definition.
     * <p>
     */
    public String updateAlarm() throws SerializeException {
        FlowDiagram flowDiagram = findCurrentFlowDiagram();
        if (flowDiagram == null) {
            inputStream = new ByteArrayInputStream(new Result(Result.NO_FLOW_DIAGRAM).toJSONString().getBytes());
        	return "none";
        }
        // The local variable shadows the alarm field. this.alarm is the submitted definition, and
        // the returned object is the item the diagram holds afterwards.
        FlowObject alarm = flowDiagram.updateWorkItemDef(alarmId, this.alarm);
        // A null or non-alarm result is reported as FAIL_TO_UPDATE, because instanceof is false
        // for null.
        if (alarm instanceof FlowAlarm) {
            inputStream = new ByteArrayInputStream(new Result(Result.SUCCESS, alarm.getName()).toJSONString().getBytes());
        }
        else {            
        	inputStream = new ByteArrayInputStream(new Result(Result.FAIL_TO_UPDATE).toJSONString().getBytes());
        }
        return "none";
    }
    
    /**
     * Show the information of the Alarm.
     * <p>
     */
    public String getAlarmDetail() {
        try {
            alarm = service.getFlowAlarm(alarmName);
            return "success";
        } catch (PPMServiceException e) {
            addActionError(e.getMessage());
            return "error";
        }
    }
    
    
    /**
     * load the alarm names from the service and return them as a comma separated result.
     * <p>
     * @return string
     * @throws SerializeException
     */
    public String refreshAlarms() throws SerializeException {
        // List.toString yields text such as "[A1, A2]". Removing every space gives "[A1,A2]", and
        // cutting the first and last character gives "A1,A2". Spaces inside a name are removed as
        // well, and an empty list leaves the result as "".
        List<String> alarms = new ArrayList<String>();
        try {
            alarms = service.getAlarmNames();
            String alarmStr = "";
            if (!alarms.isEmpty()) {
            	// drop spaces and the surrounding brackets of the list text
            	alarmStr = alarms.toString().replaceAll(" ", "");
            	alarmStr = alarmStr.substring(1, alarmStr.length() - 1);
            }
            inputStream = new ByteArrayInputStream(
            		new Result(Result.SUCCESS, alarmStr).toJSONString().getBytes());
        } catch (PPMServiceException e) {
            // The service error message is passed to the client inside a FAILED result rather than
            // thrown.
            inputStream = new ByteArrayInputStream(new Result(Result.FAILED, e.getMessage()).toJSONString().getBytes());
        }        
        return "none";
    }
    /**
     * @return the alarmId
     */
    public String getAlarmId() {
        return alarmId;
    }
    /**
     * @param alarmId the alarmId to set
     */
    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }
    /**
     * @return the alarm
     */
    public FlowAlarm getAlarm() {
        return alarm;
    }
    /**
     * @param alarm the alarm to set
     */
    public void setAlarm(FlowAlarm alarm) {
        this.alarm = alarm;
    }
    /**
     * @return the alarmNames
     */
    public List<String> getAlarmNames() {
        return alarmNames;
    }

    /**
     * @param alarmNames the alarmNames to set
     */
    public void setAlarmNames(List<String> alarmNames) {
        this.alarmNames = alarmNames;
    }
    
    /**
     * @return the alarmName
     */
    public String getAlarmName() {
        return alarmName;
    }

    /**
     * @param alarmName the alarmName to set
     */
    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    /**
     * @param service the service to set
     */
    public void setService(IEditorJobDefinitionService service) {
        this.service = service;
    }

}
