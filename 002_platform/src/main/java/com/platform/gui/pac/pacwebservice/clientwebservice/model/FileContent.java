package com.platform.gui.pac.pacwebservice.clientwebservice.model;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Lines of a file as the internal web service shows them, with the line limit and the error met reading it.
 */
@XmlRootElement(name = "FileContent")
public class FileContent {
	private String[] lines;
	private int maxLineNumber;
	private boolean enableViewData;
	private String errorMsg;

	public String[] getLines() {
		return lines;
	}

	public void setLines(String[] lines) {
		this.lines = lines;
	}

	public int getMaxLineNumber() {
		return maxLineNumber;
	}

	public void setMaxLineNumber(int maxLineNumber) {
		this.maxLineNumber = maxLineNumber;
	}

	public boolean isEnableViewData() {
		return enableViewData;
	}

	public void setEnableViewData(boolean enableViewData) {
		this.enableViewData = enableViewData;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
