package com.platform.gui.pac.pacwebservice.clientwebservice.model;

import jakarta.xml.bind.annotation.XmlRootElement;
import java.util.List;

/**
 * The jobs a client web service query found (with their total count), or the error met.
 */
@XmlRootElement(name = "Jobs")
public class JobInfoList {
	private List<JobInfoAll> job;
	private String totalRecords;
	private String note;
	private String errMsg;

	public List<JobInfoAll> getJob() {
		return job;
	}

	public void setJob(List<JobInfoAll> job) {
		this.job = job;
	}

	public String getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(String totalRecords) {
		this.totalRecords = totalRecords;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
