/*
 * Reads services.xml under ServiceHelper.sdfPath and selects its pac:service elements, either all
 * of them or only those with a given type attribute. It returns their id attributes, with a prefix
 * prepended when one is given. The four public methods differ only in the prefix (none or
 * URL_PREFIX) and the type (none or submission) they pass to one synchronized worker. The worker
 * keeps its last result in static fields and returns that same list object while the file is
 * unchanged and the same prefix and type are asked for again.
 */
package com.platform.gui.pac.service.helper;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.service.ServiceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class NavigatorHelper
{
    private static Logger logger = Logger.getLogger(NavigatorHelper.class);
    /**
     * Prepended to each id to form a page URL: id abc becomes GUI_CONTEXT_PATH +
     * "/service/pageFactoryAction.action?serviceId=abc".
     */
    private static String URL_PREFIX = GuiHelper.GUI_CONTEXT_PATH + "/service/pageFactoryAction.action?serviceId=";
    private static String SUBMISSION_TYPE = "submission";
    /**
     * The file's modification time when ids was last built; the cache is reused only while the
     * file's current time stamp is not newer.
     */
    private static long lastModified = 0;
    private static File file = new File(ServiceHelper.sdfPath + "services.xml");
    private static List<String> ids;
    private static String cachedPrefix;
    private static String cachedType;

    /**
     * Get the service id list
     * 
     * @param type
     *            , if null, means all
     * @throws NavigatorException 
     */
    @SuppressWarnings("unchecked")
    private static synchronized List<String> getServiceIDs(String prefix, String type) throws NavigatorException{
    	if(logger.isDebugEnabled()){ 
    		logger.debug("Get service ids, prefix: " + prefix + ", type: " + type);
    	}
    	// the cached list is only valid for the same prefix and type
    	if(lastModified>=file.lastModified() && Objects.equals(prefix, cachedPrefix) && Objects.equals(type, cachedType)) 
    		return ids;
        // Only one prefix and type pair is cached, so alternating calls such as getServiceIDs()
        // and getServiceURLs() re-read the file every time.
        SAXReader saxReader = new SAXReader();
        Document document = null;
        List<Element> elements = null;

        try{
            document = saxReader.read(file);
            lastModified = file.lastModified();
            cachedPrefix = prefix;
            cachedType = type;
            if (type != null){
                // Matching on name() compares the literal qualified name, so elements must be
                // written with the pac prefix; the type is inserted into the XPath text as is.
                elements = (List<Element>) (List<?>) document.selectNodes("//*[name()='pac:service' and @type='" + type + "']");
            } else{
                elements = (List<Element>) (List<?>) document.selectNodes("//*[name()='pac:service']");
            }
        }catch (DocumentException e1){
			logger.error(e1);
        	throw new NavigatorException("Get service id failed during parsing service.xml.");
        }

        if (elements != null){
		// A fresh list is built on each reload, so lists handed out earlier keep their old
		// contents.
		ids = new ArrayList<String>();
            for (Element e : elements){
                // Each selected element needs an id attribute, since dom4j's attribute returns
                // null when it is absent.
                String serviceId = e.attribute("id").getText();
                String content = (prefix == null) ? serviceId : prefix + serviceId;
		ids.add(content);
            }
        }
        if(logger.isDebugEnabled()){
    		logger.debug("Get service ids: " + ids);
    	}
        return ids;
    }

    /**
     * @return All submission services IDs
     * @throws NavigatorException 
     */
    public static List<String> getSubmissionServiceIDs() throws NavigatorException{
        return getServiceIDs(null, SUBMISSION_TYPE);
    }

    /**
     * @return All submission services URLs
     * @throws NavigatorException 
     */
    public static List<String> getSubmissionServiceURLs() throws NavigatorException{
        return getServiceIDs(URL_PREFIX, SUBMISSION_TYPE);
    }

    /**
     * @return All services IDs
     * @throws NavigatorException 
     */
    public static List<String> getServiceIDs() throws NavigatorException{
        return getServiceIDs(null, null);
    }

    /**
     * @return All services URLs
     * @throws NavigatorException 
     */
    public static List<String> getServiceURLs() throws NavigatorException{
        return getServiceIDs(URL_PREFIX, null);
    }
}
