/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): a job of a flow
 * definition (a batch job, or a script, local, manual, alarm, form or other-batch job by its
 * execution type), with its attributes and exception handlers. The server is a host that is not
 * here; see JFStore for where this stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFJob extends JFElement {
    private static final long serialVersionUID = 1L;
    public JFJob() {
    }

    public JFJob(String name) {
        set("Name", name);
    }

    /** A job of a kind other than a batch job: "script", "local", "manual", "alarm", "submissionForm", "otherbatch"... */
    public JFJob(String name, String type) {
        set("Name", name);
        set("ExecutionType", type);
    }

    public String getName() {
        return str("Name");
    }

    public void removeAttribute(String name) {
        setAttribute(name, null);
    }

    public void setName(String value) {
        set("Name", value);
    }

    public String getUserName() {
        return str("UserName");
    }

    public void setUserName(String value) {
        set("UserName", value);
    }

    public String getExecutionType() {
        return str("ExecutionType") == null ? "" : str("ExecutionType");
    }

    public void removeHandlers() {
        setKids("Handlers", null);
    }

    public void addHandler(JFHandler value) {
        addKid("Handlers", value);
    }

    public void setExecutionType(String value) {
        set("ExecutionType", value);
    }

    public JFHandler[] getHandlers() {
        return kids(JFHandler.class, "Handlers").toArray(new JFHandler[0]);
    }
}
