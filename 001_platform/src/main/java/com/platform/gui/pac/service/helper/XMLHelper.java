/*
 * Two string-level XML utilities for service results. One wraps a fragment in a namespaced
 * service-result root so it forms a single document; it only concatenates text and does not parse
 * the fragment, so several sibling elements are accepted. The other parses such a document and
 * picks out one direct child of its root by name.
 */
package com.platform.gui.pac.service.helper;

import com.platform.gui.pac.service.ServiceHelper;
import com.platform.gui.pac.service.action.ActionEvalException;

import java.io.StringReader;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.io.SAXReader;

public class XMLHelper
{
    private static Logger logger = Logger.getLogger(XMLHelper.class);

    /**
     * cover the xml to full xml which add header info for schema
     * 
     * @param xmlSegment
     */
    public static String addHeaderToXML(String xmlSegment){

        if (logger.isDebugEnabled()){
            logger.debug("Add header to xml : \n " + xmlSegment);
        }

        // Null and empty input give null rather than an empty wrapper.
        if (StringUtils.isEmpty(xmlSegment)){
            return null;
        }

        // The namespace comes from the agent looked up under "en"; any exception, or a null
        // namespace, leaves ns null and selects the built-in pac prefix and URI below.
        Namespace ns = null;
        try{
            ServiceHelper serviceHelper = ServiceHelper.getInstance();
            ns = (serviceHelper.getAgent("en")).getNamespace();
        }catch (Exception e){
            logger.error("get Namespace error, use pac!");
        }

        String prefix ,uri;
        if (ns != null){
            prefix = ns.getPrefix();
            uri = ns.getURI();
        } else{
            prefix = "pac";
            uri = "http://www.vendor.example/pac/service/schema";
        }
        String xml = null;
        StringBuffer xmlBuff = new StringBuffer();
        // The declaration is only added when missing; an existing one is moved in front of the wrapper
        // element.
        String body = xmlSegment;
        if (!xmlSegment.startsWith("<?xml")){
            xmlBuff.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        } else{
            // The declaration is taken to end at the first "?>": for "<?xml version='1.0'?><a/>"
            // the buffer gets the declaration, then the opening wrapper tag, then "<a/>".
            int declEnd = xmlSegment.indexOf("?>") + 2;
            xmlBuff.append(xmlSegment.substring(0, declEnd));
            body = xmlSegment.substring(declEnd);
        }
        // With the fallback namespace, input "<a/><b/>" becomes the utf-8 declaration, an opening
        // pac:service-result tag declaring xmlns:pac, both elements, and the closing tag.
        xmlBuff.append("<" + prefix + ":service-result xmlns:" + prefix + "=\"" + uri + "\">");
        xmlBuff.append(body);
        xmlBuff.append("</" + prefix + ":service-result>");
        xml = xmlBuff.toString();

        if (logger.isDebugEnabled()){
            logger.debug("Added xml : \n " + xml);
        }

        return xml;
    }

    /**
     * Get sub element by element name in the dom tree
     * 
     * @param xml
     *            which the dom stucture body
     * @param name
     *            sub element name
     * @throws ActionEvalException
     */
    public static Element findElementByName(String xml,String name) throws ActionEvalException{
        StringReader strReader = null;
        SAXReader reader = null;

        try{
            strReader = new StringReader(xml);
            reader = new SAXReader();
            Document document = reader.read(strReader);
            Element rootElement = document.getRootElement();
            // Only the root's direct children are searched, in document order, and the first match
            // wins; getName gives the local name, so a child written pac:foo matches name foo.
            Iterator iterator = rootElement.elements().iterator();
            Element e = null;
            while (iterator.hasNext()){
                Object o = iterator.next();
                e = (Element) o;

                if (name.equals(e.getName())){
                    return e;
                }
            }
        } catch (DocumentException e){
        	
            logger.error(e.getMessage());
            throw new ActionEvalException("parse xml error,",e);
        }finally{
            if (strReader != null){
                strReader.close();
            }
        }
        // Reached when no direct child has the name, including when the root has no children at
        // all.
        return null;

    }
}
