/*
 * Carries an integer status code and an optional message, and serializes itself to JSON through
 * the Juno JsonSerializer as a string or a byte stream. The constants form separate groups that
 * reuse 0 and 1 (SUCCESS, SAVED, SYNCHRONIZED and VALID are all 0), so the caller's context
 * decides what val means.
 */
package com.platform.gui.ppm.editor.model;

import com.ibm.juno.core.json.JsonSerializer;

import java.io.ByteArrayInputStream;

public class Result {

	public final static int SUCCESS = 0;
	public final static int WARNING = 1;
	public final static int NO_FLOW_DIAGRAM = 2;
	public final static int FAIL_TO_GET = 3;
	public final static int FAIL_TO_ADD = 4;
	public final static int FAIL_TO_UPDATE = 5;
	public final static int FAIL_TO_DELETD = 6;
	public final static int FAILED = 7;
	public final static int FAIL_FLOW_EXISTING = 8;
	
	public final static int SAVED = 0;
	public final static int UNSAVED = 1;
	
	public final static int SYNCHRONIZED = 0;
	public final static int UNSYNCHRONIZED = 1;
	
	public final static int VALID = 0;
	public final static int INVALID = 1;
	
	public final static int SUCCESS_RUNAS_USERS_UPDATED = 9;
	private int val;
	private String msg;

	public Result(int val) {
		this.val = val;
	}
	
	public Result(int val,String msg){
		this.val = val;
		this.msg = msg;
	}

	public int getVal() {
		return val;
	}

	public void setVal(int val) {
		this.val = val;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	/**
	 * Returns an empty string when serialization throws, instead of propagating the exception.
	 */
	public String toJSONString() {
		String r = "";
		try {
			r = JsonSerializer.DEFAULT.serialize(this).toString();
		} catch (Exception e) {
		}

		return r;
	}

	/**
	 * getBytes() uses the platform default charset; after a serialization failure the stream is
	 * empty.
	 */
	public ByteArrayInputStream toInputStream() {
		String jsonStr = toJSONString();
		return new ByteArrayInputStream(jsonStr.getBytes());
	}

}
