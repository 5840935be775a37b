package com.platform.gui.pac.service.plugin;

import com.platform.gui.pac.service.action.ActionEvalException;
import com.platform.gui.pac.service.action.IActionPlugin;
import com.platform.gui.pac.service.helper.ActionHelper;
import com.platform.gui.pac.service.helper.XMLHelper;

import java.util.Map;

/**
 * Base for action plugins: the caller-facing execute overloads delegate to the two abstract
 * execute methods, so a subclass only implements those.
 */
public abstract class AbstractPlugin implements IActionPlugin {

	/**
	 * Do nothing by default. Override this method if necessary.
	 */
	public void initialize() throws ActionEvalException {
		// do nothing
	}

	/**
	 * When calling services without output, this method will be invoked.
	 * 
	 * @param caller
	 *            -- The caller of this plugin
	 * @param actionId
	 *            -- The id of the calling action
	 * @throws ActionEvalException
	 *             -- Throws this exception when the execution failed. When this exception is thrown, it indicates the
	 *             action is failed.
	 * @return -- The result of this plugin.
	 */
	public String execute(Object caller, String actionId) throws ActionEvalException {
		// The caller and actionId are dropped here; a subclass that needs them must override this
		// overload.
		return execute();
	}

	/**
	 * When executing plugin with output, this method will be called.
	 * 
	 * @param caller
	 *            -- The caller of this plugin
	 * @param actionId
	 *            -- The id of the calling action
	 * @param output
	 *            -- Output passed to the plugin; an XML header is added before it is handed to
	 *            {@link #execute(String)}.
	 * @throws ActionEvalException
	 *             -- Throws this exception when the execution failed. When this exception is thrown, it indicates the
	 *             action is failed.
	 * @return -- The result of this plugin.
	 */
	public String execute(Object caller, String actionId, String output) throws ActionEvalException {
		// The output arrives as a bare XML segment; the header is added so the subclass receives a
		// complete XML document.
		String xml = XMLHelper.addHeaderToXML(output);
		return execute(xml);
	}

	/**
	 * When executing plugin with output, this method will be called.
	 * 
	 * @return the result of this execution
	 */
	public abstract String execute(String output) throws ActionEvalException;

	/**
	 * When executing plugin without output, this method will be called.
	 * 
	 * @return the result of this execution
	 */
	public abstract String execute() throws ActionEvalException;

	/**
	 * Get the parameters of this plugin
	 */
	public Map<String, String> getParameters() {
		// Parameters come from the shared environment map, not from anything stored on the plugin
		// instance.
		return ActionHelper.prepareEnvMap();
	}
}
