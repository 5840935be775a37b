/*
 * Turns a service's XML reply into an ApplicationResult subtype. The public createResult trims the
 * string and wraps a bare fragment in a declaration and a namespaced root. It parses the result
 * with external entity and DTD loading switched off. It then passes the root's first child element
 * to the private overload, which picks the subtype by element name. Null or blank input, a root
 * with no children, and an unknown element name all yield null.
 */
package com.platform.gui.pac.application.result;

import java.io.StringReader;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Create result object from xml
 * 
 */
public class ApplicationResultFactory {
	/**
	 * redirect result element
	 */
	public static final String REDIRECT = "redirect";
	
	/**
	 * job submit result element
	 */
	public static final String JOB_SUBMIT = "job-submit";

	/**
	 * Create result object
	 * 
	 * @param xml
	 * @return
	 * @throws DocumentException 
	 */
	public static final ApplicationResult createResult(String xml) throws DocumentException {
		if (xml == null) {
			return null;
		}

		xml = xml.trim();

		if (xml.length() == 0) {
			return null;
		}
		
		// A fragment such as <hpcportal:redirect url="..."/> needs the hpcportal prefix declared,
		// so it is placed inside a service-result root; input already starting with a declaration
		// is parsed as it is.
		if(!xml.startsWith("<?xml")){
			StringBuffer xmlBuff = new StringBuffer();
			xmlBuff.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			xmlBuff.append("<hpcportal:service-result xmlns:hpcportal=\"http://www.ibm.com/2008/hpcportal/schema\">");
			xmlBuff.append(xml);
			xmlBuff.append("</hpcportal:service-result>");
			xml = xmlBuff.toString();
		}

		StringReader strReader = null;
		SAXReader reader = null;

		try {
			strReader = new StringReader(xml);
			reader = new SAXReader();
			// do not resolve external entities or external DTDs
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (SAXException e) {
				throw new DocumentException(e);
			}

			Document document = reader.read(strReader);
			Element rootElement = document.getRootElement();
			Iterator<Element> elemIter = rootElement.elementIterator();
			// jobsubmit/service
			if (!elemIter.hasNext()) {
				return null;
			}
			// Only the first child is used; any later siblings are ignored.
			Element elemResult = elemIter.next();
			return createResult(elemResult);
		} finally {
			if (null != strReader) {
				strReader.close();
			}
		}
	}

	/**
	 * Create result
	 * 
	 * @param elem
	 * @return
	 */
	private static ApplicationResult createResult(Element elem) {
		// dom4j returns the local name without its prefix, so "hpcportal:job-submit" matches
		// JOB_SUBMIT.
		String name = elem.getName();
		
		if(JOB_SUBMIT.equals(name)){
			return new JobSubResult(elem);
		}else if(REDIRECT.equals(name)){
			return new RedirectResult(elem);
		}else if(ApplicationRedirectResult.TYPE.equals(name)){
			return new ApplicationRedirectResult(elem);
		}else if(JobFlowSubResult.TYPE.equals(name)){
			return new JobFlowSubResult(elem);
		}
		return null;
	}
}
