package com.platform.gui.pac.application.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * Turns a published application template (NAME.xml) into the plain HTML form NAME.html beside
 * it: one field per option of the template, for clients that show the form outside the portal.
 */
public class Xml2HtmlUtil {

	private static Logger logger = Logger.getLogger(Xml2HtmlUtil.class);

	/** Writes NAME.html for the template NAME.xml; a template that cannot be read is logged. */
	public static void convert(String xmlPath) {
		File xml = new File(xmlPath);
		try {
			Document doc = new SAXReader().read(xml);
			String html = toHtml(doc, xml.getName().replaceFirst("\\.xml$", ""));
			FileUtils.writeStringToFile(new File(xml.getParentFile(), xml.getName().replaceFirst("\\.xml$", "") + ".html"), html,
					StandardCharsets.UTF_8);
		} catch (DocumentException | IOException e) {
			logger.error("Cannot convert " + xmlPath + " to HTML: " + e.getMessage());
		}
	}

	/**
	 * Brings a template up to the current format and answers whether it changed (then its HTML
	 * form is made again): a root element without a type or application attribute gets the
	 * template's name there, the value the agent assumes for it.
	 */
	public static boolean updateTemplate(String xmlPath) {
		File xml = new File(xmlPath);
		try {
			Document doc = new SAXReader().read(xml);
			Element root = doc.getRootElement();
			String name = xml.getName().replaceFirst("\\.xml$", "");
			boolean changed = false;
			for (String attr : new String[] { "type", "application" }) {
				if (root.attributeValue(attr) == null || root.attributeValue(attr).isEmpty()) {
					root.addAttribute(attr, name);
					changed = true;
				}
			}
			if (!changed) {
				return false;
			}
			FileUtils.writeStringToFile(xml, doc.asXML(), StandardCharsets.UTF_8);
			return true;
		} catch (DocumentException | IOException e) {
			logger.error("Cannot update template " + xmlPath + ": " + e.getMessage());
			return false;
		}
	}

	private static String toHtml(Document doc, String name) {
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>").append(esc(name))
				.append("</title></head>\n<body>\n<form name=\"").append(esc(name)).append("\" method=\"post\">\n");
		@SuppressWarnings("unchecked")
		List<Node> options = (List<Node>) (List<?>) doc.selectNodes("//*[local-name()='option' and @id]");
		for (Node n : options) {
			Element o = (Element) n;
			if (o.getParent() != null && "option".equals(o.getParent().getName())) {
				continue; // an item of a list option
			}
			sb.append(field(o));
		}
		sb.append("<input type=\"submit\" value=\"Submit\">\n</form>\n</body></html>\n");
		return sb.toString();
	}

	private static String field(Element o) {
		String id = esc(o.attributeValue("id"));
		String type = o.attributeValue("type") == null ? "text" : o.attributeValue("type");
		String label = esc(o.attributeValue("label") == null ? o.attributeValue("id") : o.attributeValue("label"));
		String value = esc(o.attributeValue("defaultValue") != null ? o.attributeValue("defaultValue") : o.getTextTrim());
		String required = "true".equalsIgnoreCase(o.attributeValue("required")) ? " required" : "";
		if ("hidden".equalsIgnoreCase(type) || "true".equalsIgnoreCase(o.attributeValue("hidden"))) {
			return "<input type=\"hidden\" name=\"" + id + "\" value=\"" + value + "\">\n";
		}
		StringBuilder sb = new StringBuilder("<p><label for=\"").append(id).append("\">").append(label).append("</label> ");
		if ("list".equalsIgnoreCase(type) || "multiList".equalsIgnoreCase(type) || "radio".equalsIgnoreCase(type)) {
			sb.append("<select id=\"").append(id).append("\" name=\"").append(id).append("\"")
					.append("multiList".equalsIgnoreCase(type) ? " multiple" : "").append(required).append(">");
			for (Object item : o.elements("option")) {
				Element i = (Element) item;
				String v = esc(i.attributeValue("id") != null ? i.attributeValue("id") : i.getTextTrim());
				sb.append("<option value=\"").append(v).append("\"")
						.append("true".equalsIgnoreCase(i.attributeValue("selected")) ? " selected" : "").append(">")
						.append(esc(i.getTextTrim())).append("</option>");
			}
			sb.append("</select>");
		} else if ("textArea".equalsIgnoreCase(type)) {
			sb.append("<textarea id=\"").append(id).append("\" name=\"").append(id).append("\"").append(required).append(">")
					.append(value).append("</textarea>");
		} else if ("boolean".equalsIgnoreCase(type) || "checkbox".equalsIgnoreCase(type)) {
			sb.append("<input type=\"checkbox\" id=\"").append(id).append("\" name=\"").append(id).append("\" value=\"yes\"")
					.append("yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(o.attributeValue("checked")) ? " checked" : "")
					.append(">");
		} else {
			String inputType = "password".equalsIgnoreCase(type) ? "password"
					: ("file".equalsIgnoreCase(type) || "mfu".equalsIgnoreCase(type)) ? "file" : "text";
			sb.append("<input type=\"").append(inputType).append("\" id=\"").append(id).append("\" name=\"").append(id)
					.append("\" value=\"").append(value).append("\"").append(required).append(">");
		}
		return sb.append("</p>\n").toString();
	}

	private static String esc(String s) {
		return s == null ? "" : StringEscapeUtils.escapeHtml(s);
	}
}
