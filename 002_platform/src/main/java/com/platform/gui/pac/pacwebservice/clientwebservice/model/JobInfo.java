package com.platform.gui.pac.pacwebservice.clientwebservice.model;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A job as the client web services answer a submission or a job action: id, name, status and the message of the action.
 */
@XmlRootElement(name = "Job")
public class JobInfo {
	private int id;
	private String name;
	private String status;
	private String extStatus;
	private String cmd;
	private String actionMsg;
	private String errMsg;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getExtStatus() {
		return extStatus;
	}

	public void setExtStatus(String extStatus) {
		this.extStatus = extStatus;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getActionMsg() {
		return actionMsg;
	}

	public void setActionMsg(String actionMsg) {
		this.actionMsg = actionMsg;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
