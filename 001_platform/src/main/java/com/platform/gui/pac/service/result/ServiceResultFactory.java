/*
 * Turns a result XML segment into a ServiceResult subclass. The public createResult adds an XML
 * header and parses the text with a SAXReader whose external-entity features are turned off. It
 * then walks the root's child elements in document order, and the first child whose name the
 * private createResult maps to a type wins. If no child maps, an empty DefaultServiceResult is
 * returned. The Namespace argument is not read.
 */
package com.platform.gui.pac.service.result;

import com.platform.gui.pac.service.helper.XMLHelper;

import java.io.StringReader;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ServiceResultFactory {
	public static final String REDIRECT = "redirect";

	public static final ServiceResult createResult(Namespace ns, String xmlSegment) throws DocumentException {
		// convert xmlSegment to xml file with a xml header
		String xml = XMLHelper.addHeaderToXML(xmlSegment);
		StringReader strReader = null;
		SAXReader reader = null;
		try {
			strReader = new StringReader(xml);
			reader = new SAXReader();
			disableExternalEntities(reader);
			Document document;

			document = reader.read(strReader);
			Element rootElement = document.getRootElement();
			// An empty root counts as a parse failure, so callers get DocumentException rather
			// than a DefaultServiceResult.
			if (rootElement.elements().size() == 0) {
				throw new DocumentException();
			}
			Iterator iterator = rootElement.elements().iterator();
			while (iterator.hasNext()) {
				Object o = iterator.next();
				Element e = (Element) o;
				if (createResult(e) != null) {
					return createResult(e);
				}
			}
		} catch (DocumentException e) {
			throw e;
		} finally {
			if (strReader != null) {
				strReader.close();
			}
		}
		return new DefaultServiceResult();
	}

	// keep the parser from resolving external entities and DTDs
	private static void disableExternalEntities(SAXReader reader) {
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// parser does not support these features
		}
	}

	/**
	 * Matches on the element's local name only; for example both job-submit and job-details give a
	 * JobSubResult, and an unknown name gives null so the caller tries the next sibling.
	 */
	private static ServiceResult createResult(Element elem) {
		String name = elem.getName();
		if (JobFlowResult.TYPE.equals(name) || JobFlowResult.TYPE_ALIAS.equals(name)) {
			return new JobFlowResult(elem);
		} else if (ServiceResultFactory.REDIRECT.equals(name)) {
			return new RedirectResult(elem);
		} else if (ServiceRedirectResult.TYPE.equals(name)) {
			return new ServiceRedirectResult(elem);
		} else if (SpoolerRedirectResult.TYPE.equals(name)) {
			return new SpoolerRedirectResult(elem);
		} else if (JobSubResult.TYPE.equals(name) || JobSubResult.TYPE_ALIAS.equals(name)) {
			return new JobSubResult(elem);
		} else if (JobGroupSubResult.TYPE.equals(name)) {
			return new JobGroupSubResult(elem);
		}
		return null;
	}
}
