/*
 * Serves the editor's environment variable pages and checks single fields for them. The two to
 * methods only pick the SUCCESS result. Each validate method reads one request property, judges it
 * with JFCommon or JFVariableExpression, and writes a VALID or INVALID Result to inputStream. It
 * then returns NONE, so the stream is the whole reply.
 */
package com.platform.gui.ppm.editor.action;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.LSFJobFlow.api.JFCommon;
import com.platform.LSFJobFlow.api.JFException;
import com.platform.LSFJobFlow.api.JFVariableExpression;
import com.platform.gui.ppm.common.action.FlowAbstractAction;
import com.platform.gui.ppm.common.util.FlowUtil;
import com.platform.gui.ppm.editor.model.Result;

public class EditorEnvVarsAction extends FlowAbstractAction {

	private static final long serialVersionUID = 1L;

	private String varName;

	private String varValue;

	private String varRef;

	private String varExpr;

	public String toEnvVars() {
		return SUCCESS;
	}

	public String toEnvVar() {
		return SUCCESS;
	}

	public String validateVarName() throws SerializeException {
		// A name passes if it is valid as typed, or if it becomes valid once removeUserVar has
		// stripped it.
		if (!JFCommon.isValidVarName(varName)) {
			String varNameTrim = JFCommon.removeUserVar(varName);
			if (!JFCommon.isValidVarName(varNameTrim)) {
				this.inputStream = new Result(Result.INVALID,
						getText("ppm.editor.env.var.name.invalid")).toInputStream();
				return NONE;
			}
		}
		this.inputStream = new Result(Result.VALID).toInputStream();
		return NONE;
	}

	public String validateVarValue() throws SerializeException {
		// A non-empty value that is empty after removeUserVar is rejected with its own message,
		// before the general value check runs.
		if (varValue != null && varValue.length() != 0) {
			String varValueTrim = JFCommon.removeUserVar(varValue);
			if (varValueTrim == null || varValueTrim.length() == 0) {
				this.inputStream = new Result(Result.INVALID,
						getText("ppm.editor.env.var.user.var.invalid")).toInputStream();
				return NONE;
			}
		}
		// The value is checked in its XSS-encoded form from FlowUtil, not as typed.
		if (!JFCommon.isValidVarValue(FlowUtil.encodeXssStrInVariable(varValue))) {
			this.inputStream = new Result(Result.INVALID,
					getText("ppm.editor.env.var.val.invalid")).toInputStream();
			return NONE;
		}
		this.inputStream = new Result(Result.VALID).toInputStream();
		return NONE;
	}

	public String validateVarRef() throws SerializeException {
		// Valid only when containsValidVarRef is true and containsInvalidVarRef is false. No
		// message text is sent in either case.
		if (!JFCommon.containsValidVarRef(varRef) || JFCommon.containsInvalidVarRef(varRef)) {
			this.inputStream = new Result(Result.INVALID).toInputStream();
		} else {
			this.inputStream = new Result(Result.VALID).toInputStream();
		}
		return NONE;
	}

	public String validateVarExpr() throws SerializeException {
		JFVariableExpression jfVarExpr = null;
		// A missing expression is validated as the empty string. When validate throws, the
		// JFException message becomes the INVALID Result's text.
		if (varExpr == null) {
			jfVarExpr = new JFVariableExpression("");
		} else {
			jfVarExpr = new JFVariableExpression(varExpr);
		}
		try {
			jfVarExpr.validate();
			this.inputStream = new Result(Result.VALID).toInputStream();
		} catch (JFException e) {
			this.inputStream = new Result(Result.INVALID, e.getMessage()).toInputStream();
		}
		return NONE;
	}

	public String getVarName() {
		return varName;
	}

	public void setVarName(String varName) {
		this.varName = varName;
	}

	public String getVarValue() {
		return varValue;
	}

	public void setVarValue(String varValue) {
		this.varValue = varValue;
	}

	public String getVarRef() {
		return varRef;
	}

	public void setVarRef(String varRef) {
		this.varRef = varRef;
	}

	public String getVarExpr() {
		return varExpr;
	}

	public void setVarExpr(String varExpr) {
		this.varExpr = varExpr;
	}
}
