/*
 * Sample plugin built on AbstractPlugin: initialize prints a marker, the output-handling execute
 * prints the id of a job-submit element found in its XML, and the no-output execute prints the
 * command parameter.
 */
package com.platform.gui.pac.service.plugin;

import com.platform.gui.pac.service.action.ActionEvalException;
import com.platform.gui.pac.service.helper.XMLHelper;

import java.util.Map;

import org.dom4j.Element;

public class TestPlugin extends AbstractPlugin {

	@Override
	public void initialize() throws ActionEvalException {
	    System.out.println("init.......");
	}

	public String execute(String xml) throws ActionEvalException {
	    // The id is printed only when a job-submit element is found; the fixed result string is
	    // returned either way.
	    Element e = XMLHelper.findElementByName(xml,"job-submit");
	    if(null != e){
	      System.out.println("plugin is executing after shell scripts. element id "+e.attributeValue("id"));
	    }
		return "the result2";
	}

	@Override
	public String execute() throws ActionEvalException {
		 Map<String, String> params = getParameters();
		 System.out.println("Do not handle output result, parameters --- command: "+params.get("command"));
		return "Get result!";
	}

}
