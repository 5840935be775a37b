package com.platform.gui.common.util;

import com.platform.gui.common.exception.XMLException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads and builds the DOM documents of the configuration files (pmc_conf, UserConf). A document
 * is validated against its DTD when the DTD file lies in the document's folder; every parse or
 * validation error is collected into one XMLException.
 */
public class XMLUtils {

	public static Document ParseXMLFile(String filePath, String nodeName, String dtdFileName) throws XMLException, IOException {
		File file = new File(filePath);
		InputStream in = new FileInputStream(file);
		try {
			return parse(in, nodeName, dtdFileName, file);
		} finally {
			in.close();
		}
	}

	/**
	 * @param systemPath a path in the folder the document belongs to; its DTD is looked up there
	 */
	public static Document ParseXMLStr(InputStream in, String nodeName, String dtdFileName, String systemPath) throws XMLException,
			IOException {
		return parse(in, nodeName, dtdFileName, new File(systemPath));
	}

	/** A new document with the root element rootName, declaring the DTD dtdName. */
	public static Document buildDocument(String rootName, String dtdName) throws XMLException {
		try {
			DOMImplementation impl = DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation();
			return impl.createDocument(null, rootName, impl.createDocumentType(rootName, null, dtdName));
		} catch (ParserConfigurationException e) {
			throw new XMLException(e.getMessage());
		}
	}

	private static Document parse(InputStream in, final String nodeName, String dtdFileName, File file) throws XMLException, IOException {
		File folder = file.getAbsoluteFile().getParentFile();
		boolean validate = dtdFileName != null && new File(folder, dtdFileName).isFile();
		final XMLException errors = new XMLException(nodeName);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(validate);
		try {
			if (!validate) {
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new ErrorHandler() {
				public void warning(SAXParseException e) {
				}

				public void error(SAXParseException e) {
					errors.addError(nodeName + ": line " + e.getLineNumber() + ": " + e.getMessage());
				}

				public void fatalError(SAXParseException e) throws SAXException {
					throw e;
				}
			});
			InputSource source = new InputSource(in);
			source.setSystemId(new File(folder, file.getName()).toURI().toString());
			Document doc = builder.parse(source);
			if (errors.getNumberOfErrors() > 0) {
				throw errors;
			}
			return doc;
		} catch (SAXParseException e) {
			errors.addError(nodeName + ": line " + e.getLineNumber() + ": " + e.getMessage());
			throw errors;
		} catch (SAXException e) {
			errors.addError(e.getMessage());
			throw errors;
		} catch (ParserConfigurationException e) {
			errors.addError(e.getMessage());
			throw errors;
		}
	}
}
