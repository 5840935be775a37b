package com.platform.gui.pac.util.customjobcolumn;

/**
 * The value a custom job column command gave for one job.
 */
public class CustomJobColumnResult {
	private String id;
	private String type;
	private String result;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
