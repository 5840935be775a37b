package com.platform.gui.pac.pacwebservice.clientwebservice.model;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A command a user runs through the client web services, with its output or error.
 */
@XmlRootElement(name = "UserCmd")
public class UserCmd {
	private String cmd;
	private String cmdMsg;
	private String errMsg;

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getCmdMsg() {
		return cmdMsg;
	}

	public void setCmdMsg(String cmdMsg) {
		this.cmdMsg = cmdMsg;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
