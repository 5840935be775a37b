/*
 * Reads one locale variant of a named resource XML file into a map from each child element's name
 * attribute to that element's inner content serialized as XML. A null return signals that the
 * variant file does not exist, which ServiceHelper uses to fall back to a less specific locale.
 */
package com.platform.gui.pac.service;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ServiceResources {

	private String path;
	private String name;

	public ServiceResources(String path, String name) {
		this.path = path;
		this.name = name;
	}

	public Map<String, String> getResources(String local)
			throws DocumentException, SAXException {
		// File names follow the pattern name_locale.xml. An empty locale selects the base file
		// name.xml.
		String fileName = path + "/" + name;
		if (local.length() > 0)
			fileName += "_" + local;
		fileName += ".xml";

		File resourceFile = new File(fileName);
		if (!resourceFile.exists())
			return null;

		Map<String, String> resources = new HashMap<String, String>();

		// parse xml to resources
		SAXReader saxReader = new SAXReader(true);
		saxReader.setFeature("http://apache.org/xml/features/validation/schema",
				true);
		saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document document = saxReader.read(resourceFile);

		Element rootElement = document.getRootElement();

		Iterator<Element> iterElem = rootElement.elementIterator();
		while (iterElem.hasNext()) {
			Element elem = iterElem.next();
			// For a child element with name="title" and content "Job <b>list</b>", the value
			// becomes "Job <b>list</b>", with inner markup kept as XML text.
			String name = elem.attributeValue("name");

			StringBuffer value = new StringBuffer();
			int index = 0;
			Node node;
			int size = elem.nodeCount();
			for (; index < size; index++) {
				node = elem.node(index);
				value.append(node.asXML());
			}

			// Entries with the same name overwrite earlier ones, so the last one in the file wins.
			resources.put(name, value.toString());
		}

		return resources;
	}
}
