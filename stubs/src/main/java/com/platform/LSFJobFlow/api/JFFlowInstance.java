/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): one instance of a flow: its id, flow, version, state (0 waiting, 1 running, 2 done, 3 exit, 4 killed, 5 suspended), times, variables, the definition it runs and its job instances.
 * The server is a host that is not here; this stand-in keeps its data in files (see JFStore).
 */
package com.platform.LSFJobFlow.api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class JFFlowInstance extends JFElement {
    private static final long serialVersionUID = 1L;
    private static final String[] STATES = {"Waiting", "Running", "Done", "Exit", "Killed", "Suspended", "Waiting_Suspended"};

    public static String getStateStr(int state) {
        return state >= 0 && state < STATES.length ? STATES[state] : "Unknown";
    }

    long id() {
        return lng("InstanceId");
    }

    boolean isFinished() {
        int s = getState();
        return s == JFFlowManager.DONE || s == JFFlowManager.EXIT || s == JFFlowManager.KILLED;
    }

    public long getInstanceId() {
        return lng("InstanceId");
    }

    public String getName() {
        return str("Name");
    }

    public String getFlowName() {
        return str("FlowName");
    }

    public String getOwner() {
        return str("Owner");
    }

    public String getSubmitter() {
        return str("Submitter");
    }

    public int getState() {
        return num("State");
    }

    /** The state code the server keeps besides the state; the stand-in keeps them equal. */
    public int getStatus() {
        return num("State");
    }

    public boolean isDraft() {
        return flag("Draft");
    }

    public boolean isFromOwnFlowDefinition() {
        return getOwner() != null && getFlowName() != null && getFlowName().startsWith(getOwner() + ":");
    }

    public JFFlow getFlowDefinition() {
        return kid(JFFlow.class, "FlowDefinition");
    }

    public Date getStartTime() {
        return date("StartTime");
    }

    public Date getFinishTime() {
        return date("FinishTime");
    }

    private static String format(Date d) {
        return d == null ? "" : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(d);
    }

    public String getStartTimeString() {
        return format(getStartTime());
    }

    public String getFinishTimeString() {
        return format(getFinishTime());
    }

    /** The variables given when the instance was started ("name=value" pairs split by ';'). */
    public Properties getInputVariables() {
        Properties p = new Properties();
        String v = str("Variables");
        if (v != null) {
            for (String pair : v.split(";")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    p.setProperty(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
                }
            }
        }
        return p;
    }

    /** The variables of the instance: the input variables plus those set while it runs. */
    public Properties getLocalVariables() {
        Properties p = getInputVariables();
        String v = str("LocalVariables");
        if (v != null) {
            for (String pair : v.split(";")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    p.setProperty(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
                }
            }
        }
        return p;
    }

    public JFEventInstance[] getEventInstances() {
        return kids(JFEventInstance.class, "EventInstances").toArray(new JFEventInstance[0]);
    }

    public List<JFJobInstance> getJobInstances() {
        return kids(JFJobInstance.class, "JobInstances");
    }

    public List<JFJobArrayInstance> getJobArrayInstances() {
        return kids(JFJobArrayInstance.class, "JobArrayInstances");
    }

    public List<JFFlowInstance> getSubFlowInstances() {
        return kids(JFFlowInstance.class, "SubFlowInstances");
    }

    public JFFlowArrayInstance[] getFlowArrayInstances() {
        return kids(JFFlowArrayInstance.class, "FlowArrayInstances").toArray(new JFFlowArrayInstance[0]);
    }
}
