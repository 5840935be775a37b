/*
 * Declares the operations behind the general overview. It reads the summary, manual jobs, alarm
 * histories and tasks, one at a time or all together through getGeneralInfo. It also writes global
 * variables and completes a manual job. Global variables come back in two shapes: one text block
 * from getGlobalVariables, and name-value objects from getGlobalVariable.
 */
package com.platform.gui.ppm.general.service;

import com.platform.gui.ppm.common.model.job.FlowManualJob;
import com.platform.gui.ppm.general.model.FlowAlarmHistory;
import com.platform.gui.ppm.general.model.FlowGeneralInfo;
import com.platform.gui.ppm.general.model.FlowGlobalVariable;
import com.platform.gui.ppm.general.model.FlowManagerServer;
import com.platform.gui.ppm.general.model.FlowSummary;
import com.platform.gui.ppm.general.model.FlowTasks;

import java.util.List;

public interface IFlowGeneralService {

    FlowGeneralInfo getGeneralInfo() throws Exception;

    FlowSummary getSummary() throws Exception;

    List<FlowManualJob> getManualJobs() throws Exception;

    List<FlowAlarmHistory> getAlarmHistories() throws Exception;

    FlowTasks getTasks() throws Exception;

    void changeManagerServer(FlowManagerServer server) throws Exception;

    void setGlobalVariables(String variables) throws Exception;

    String getGlobalVariables() throws Exception;

    List<FlowGlobalVariable> getGlobalVariable() throws Exception;

    /**
     * exitCode arrives as text, and the real implementation parses it as an integer.
     */
    void completeManualJob(String flowId, String desc, String exitCode) throws Exception;
}
