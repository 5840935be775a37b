/*
 * Builds Agent objects from services.xml in the GUI config service directory, one per locale
 * string, and caches them in agentMap. getAgent is the entry point: it drops the whole cache when
 * the file has changed since the last load, then calls loadServices. loadServices parses the file
 * and, when the root names a resources bundle, looks up locale resources from the full locale down
 * to its language and then the base. It replaces @{name} placeholders in the XML text and parses
 * the result again. getService reads one entry from the chosen Agent's service map.
 */
package com.platform.gui.pac.service;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.service.entity.Agent;
import com.platform.gui.pac.service.entity.Service;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Load SDF files
 * 
 */
public class ServiceHelper {
	private static ServiceHelper helper = null;
	public static final String sdfPath = GuiHelper
			.getInstance().getGuiConfDir() + "/service/";

	private static Logger logger = Logger.getLogger(ServiceHelper.class);
	private File serviceFile = null;
	public static final String serviceFileName = "services.xml";
	private Map<String, Agent> agentMap = null;
	/**
	 * Modification time of services.xml when the cache was last filled; starting at 0 makes the
	 * first call load the file.
	 */
	private long lastModified = 0;
    PatternCompiler compiler = null;
    Pattern varPattern = null;

	protected ServiceHelper() {
		serviceFile = new File(sdfPath + serviceFileName);
		if( logger.isDebugEnabled())
		logger.debug("services.xml path : "
				+ serviceFile.getAbsolutePath());
		agentMap = new HashMap<String, Agent>();

		// initialize matcher patterns
		compiler = new Perl5Compiler();
        try {
			// Group 1 is the placeholder name: one or more characters up to the first "}". If
			// compiling fails, the error is logged and varPattern stays null.
			varPattern = compiler.compile("@\\{(.[^\\}]*)\\}");
		} catch (MalformedPatternException e) {
			logger.error(e.getMessage());
		}
	}

	/**
	 * Get detail service information by referenced serviceId.
	 * 
	 * @param serviceId
	 *            service id.
	 * @return Service entity bean.
	 * @throws SDFParseException if parse sdf file failed.
	 */
	public Service getService(String serviceId, String locale)
			throws SDFParseException {
		// Returns null when the agent has no service under that id.
		return getAgent(locale).getServiceMap().get(serviceId);
	}
	
	public Service getService(String serviceId, Locale locale)
		throws SDFParseException {
		return getAgent(locale).getServiceMap().get(serviceId);
	}

	/**
	 * Get instance of this helper.
	 * 
	 * @return instance.
	 * @throws DocumentException
	 */
	public synchronized static ServiceHelper getInstance()
			throws DocumentException {
		if (helper == null)
			helper = new ServiceHelper();

		return helper;
	}
	/**
	 * Load services information.
	 * 
	 * @param locale
	 *            locale.
	 * @throws DocumentException
	 * @throws FileNotFoundException 
	 * @throws SAXException 
	 */
	public Agent loadServices(String locale) throws DocumentException, FileNotFoundException, SAXException {
		SAXReader saxReader = new SAXReader();
		// External general and parameter entities are turned off, so the parser does not resolve
		// them.
		saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document document = saxReader.read(serviceFile);
		Element rootElement = document.getRootElement();
		String resourceName = rootElement.attributeValue("resources");
		resourceName = (resourceName == null) ? null : resourceName.trim();
		
		//no resources , just load agent from xml document
		if( resourceName == null || resourceName.length() == 0)
			return new Agent(rootElement);
		
		//have resources, load resources first, then load agent
		ServiceResources serviceResources = new ServiceResources( sdfPath, resourceName);
		Map<String,String> resources = null;
		Agent agent = null;
		// Steps down the locale: "zh_CN" with no resources becomes "zh" and then "". After each
		// step a cached agent for the shorter key is reused if one exists.
		do {
			resources = serviceResources.getResources(locale);
			if( resources == null)
			{
				// the base resource file was tried already
				if (locale.length() == 0)
					break;
				locale = getLocalePrefix(locale);
				
				agent = agentMap.get(locale);
			}
		}while( resources == null && agent == null && locale.length() >= 0);

		
		if (agent != null) {
			return agent;
		}
		// Without any resources the XML is parsed as is, leaving @{...} placeholders in the text.
		if( resources == null)
			return new Agent(rootElement);
		
		// The document is serialized and substituted as text, so resource values are parsed as
		// part of the XML.
		return loadServices(document.asXML(), resources );
	}
	
	
	private Agent loadServices( String xml, Map<String,String> resources ) throws FileNotFoundException, DocumentException, SAXException
	{
		xml = replaceResources( xml, resources);
		
		//parse service xml
		StringReader reader = null;
		Document document = null;
		try
		{
			reader = new StringReader( xml);
			SAXReader saxReader = new SAXReader();
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The substituted text goes through the same entity-restricted parse as the file.
			document = saxReader.read( reader);
		}finally {
			if( reader != null)
			try {reader.close(); } catch( Exception ex) { logger.error(ex.getMessage()); }
		}
		
		return new Agent(document.getRootElement() );
	}

	/**
	 * replace key word
	 * @param xml
	 * @param resources
	 * @return
	 */
	private String replaceResources(String xml, Map<String, String> resources) {
		StringBuffer buff = new StringBuffer();
		
        Perl5Matcher matcher = new Perl5Matcher();
        PatternMatcherInput input = new PatternMatcherInput(xml);
        int begin = 0;
        int size = xml.length();
        
        // Text between matches is copied, and each @{name} is replaced by its resource value.
        // Unknown names are kept as written; e.g. "a@{x}b" with x=1 gives "a1b", with no x gives
        // "a@{x}b".
        while (matcher.contains(input, varPattern)) {
        	MatchResult result = matcher.getMatch();
        	
        	//do replacement
        	int end = result.beginOffset(0);
        	String varName = result.group(1);
        	buff.append( xml.substring(begin, end) );
        	
        	String varValue = resources.get(varName);
            if (varValue == null) 
            {
              varValue = result.group(0);
            }
            buff.append(varValue);
            
            // Copying resumes after the closing "}" of the current match.
            begin = result.endOffset(0);
        }
        
        // Appends whatever follows the last placeholder, or the whole text if none matched.
        if( begin < size)
        {
        	buff.append( xml.substring(begin, size) );
        }
        
		return buff.toString();
	}
	
	private String getLocalePrefix(String local)
	{
		// Cuts at the first underscore: "en_US_WIN" gives "en", and "en" with no underscore gives
		// "".
		int pos = local.indexOf('_');
		if( pos >= 0)
			return local.substring(0,pos);
		else
			return "";
	}
	
	public Agent getAgent(Locale locale) throws SDFParseException
	{	
		// A null Locale maps to the base key "". Otherwise Locale.toString() gives keys such as
		// "en_US".
		return getAgent(  (locale == null) ? "" : locale.toString());
	}

	/**
	 * Get agent information by locale.
	 * 
	 * @param locale
	 *            locale
	 * @return agent information Agent
	 * @throws SDFParseException
	 *             if any parsing error occurred.
	 */
	public synchronized Agent getAgent(String locale) throws SDFParseException {
		Agent agent = null;
		if( locale == null)
			locale = "";
		
		//check whether need to clear the buffer
		if( lastModified < serviceFile.lastModified())
		{
			agentMap.clear();
		}

		// find agent in bufferred agent map
		agent = agentMap.get(locale);
		
		if( agent == null)
		{
			// parse and generate agent
			try {
				agent = loadServices(locale);
			} catch (Exception e) {
				// DocumentException , FileNotFoundException , SAXException
				throw new SDFParseException(e);
			}
			// The time is read again after the load, so the cache matches the file as it was just
			// read.
			lastModified = serviceFile.lastModified();
			// bufferred agent for speed up.
			agentMap.put(locale, agent);
		}

		return agent;
	}
}
