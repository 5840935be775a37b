/*
 * Loads one language's XML resource file and turns it into a map from each top-level child's name
 * attribute to that child's inner content. The file path is built as path + name, then "_" + lan
 * when lan is not empty, then ".xml".
 */
package com.platform.gui.pac.application;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ApplicationResources {

  /** The logger. */
  private Logger logger = Logger.getLogger(getClass());

  private String path;

  private String name;

  public ApplicationResources(String path, String name) {
    this.path = path;
    this.name = name;
  }

  /**
   * lan must not be null; for example, path "/a/", name "res" and lan "fr" give "/a/res_fr.xml",
   * and an empty lan gives "/a/res.xml".
   */
  public Map<String, String> getResources(String lan) throws DocumentException, SAXException {
    String resourcesFilePath = path + name;

    if (logger.isDebugEnabled()) {
      logger.debug("Parser the resource file: " + resourcesFilePath);
    }

    if (lan.length() > 0) {
      resourcesFilePath += "_" + lan;
    }
    resourcesFilePath += ".xml";

    File resourceFile = new File(resourcesFilePath);
    // A missing file returns null rather than an empty map, so callers must check.
    if (!resourceFile.exists()) {
      return null;
    }

    Map<String, String> result = new HashMap<String, String>();

    // The reader validates against the schema, and external entities are turned off.
    SAXReader saxReader = new SAXReader(true);
    saxReader.setFeature("http://apache.org/xml/features/validation/schema", true);
    saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    Document document = saxReader.read(resourceFile);
    Element rootElement = document.getRootElement();
    Iterator<Element> iterElem = rootElement.elementIterator();
    while (iterElem.hasNext()) {
      Element elem = iterElem.next();
      String name = elem.attributeValue("name");
      StringBuffer value = new StringBuffer();
      int size = elem.nodeCount();
      // Child nodes are written back with asXML, so nested markup is kept as text.
      for (int index = 0; index < size; index++) {
        Node node = elem.node(index);
        value.append(node.asXML());
      }
      // A repeated name overwrites the earlier value, and a missing name attribute becomes a null
      // key.
      result.put(name, value.toString());
    }
    return result;
  }
}
