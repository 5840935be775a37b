package com.platform.gui.pac.application;

import com.platform.gui.common.util.cwe.CWESafeFile;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.application.entity.Agent;
import com.platform.gui.pac.application.entity.Application;
import com.platform.gui.pac.application.exception.ADFParseException;
import com.platform.gui.pac.util.LocaleUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ApplicationHelper {

  public static final String sdfPath = GuiHelper.getInstance().getGuiConfDir() + "/application/";

  /** The logger. */
  private Logger logger = Logger.getLogger(ApplicationHelper.class);

  /** The file object for an application.xml file. */
  private File applicationFile = null;

  /** Mapping of each I18N locale to the application agent object for this locale. */
  private Map<String, Agent> agentMap = new HashMap<String, Agent>();

  PatternCompiler compiler = null;

  /**
   * It is a regular expression pattern that used to replace the resource name with the resource
   * value in the application.xml file.
   */
  Pattern varPattern = null;

  /** The relative path to the applications directory. */
  private String relativePath;

  /** The absolute path to the application.xml file. */
  private String applicationTop = null;

  private static Map<String, ApplicationHelper> helpers = null;

  private static ApplicationHelper helper = null;

  /** The last modified time from the application.xml file. */
  private long lastModified = 0;

  /**
   * Protected constructor method for implementation of singleton pattern.
   */
  protected ApplicationHelper() {
    super();
  }

  /**
   * Initial the helper object for an xml file.
   * 
   * @param applicationFileName
   *          the application file name
   * @param relativePath
   *          the relative path
   * @throws FileNotFoundException
   *           the file not found exception
   */
  private void initApplicationHelper(String applicationFileName, String relativePath)
      throws FileNotFoundException {
    try {
      // Init the application file
      applicationFile = new CWESafeFile(sdfPath + relativePath + "/" + applicationFileName);
      applicationTop = applicationFile.getParent();
      if (!applicationFile.exists()) {
        throw new FileNotFoundException();
      }
    } catch (Exception e) {
      logger.error(e.getMessage());
    }

    if (logger.isDebugEnabled()) {
      logger.debug("Initial the application helper for application: "
          + applicationFile.getAbsolutePath());
    }

    compiler = new Perl5Compiler();
    try {
      varPattern = compiler.compile("@\\{(.[^\\}]*)\\}");
    } catch (MalformedPatternException mpe) {
      logger.error("MalformedPatternException!");
    }
  }

  /**
   * Gets the application according to the given application id and locale settings.
   * 
   * @param applicationId
   *          the application id.
   * 
   * @return the application information
   * 
   * @throws ADFParseException
   *           the adf parse exception
   */
  public Application getApplication(String applicationId, String locale) throws ADFParseException {
    return getAgent(locale).getApplicationMap().get(applicationId);
  }

  /**
   * Gets the application from the agent for a specified locale.
   * 
   * @param applicationId
   *          the application id
   * @param locale
   *          the locale
   * 
   * @return it return the application object.
   * 
   * @throws ADFParseException
   *           the adf parse exception
   */
  public Application getApplication(String applicationId, Locale locale) throws ADFParseException {
    return getAgent(locale).getApplicationMap().get(applicationId);
  }

  /**
   * Gets the application helper instance. This method is synchronized to prevent helpers map from
   * threads accessing it.
   * 
   * @param fileName
   *          the file name
   * @param relativePath
   *          the relative path
   * 
   * @return the instance
   * 
   * @throws DocumentException
   *           the document exception
   * @throws FileNotFoundException
   *           the file not found exception
   */
  public static synchronized ApplicationHelper getInstance(String fileName, String relativePath)
      throws DocumentException, FileNotFoundException {

    String key = fileName;

    // Create helpers map.
    if (helpers == null) {
      helpers = new HashMap<String, ApplicationHelper>();
    }

    if (helpers.get(key) == null) {
      helper = new ApplicationHelper();
      helpers.put(key, helper);
    } else {
      helper = helpers.get(key);
    }

    // initialize helper
    helper.initApplicationHelper(fileName, relativePath);

    return helper;

  }

  /**
   * Gets the helper of the specified app.
   * 
   * @param app
   *          the app.
   * 
   * @return the application helper.
   * 
   * @throws Exception
   *           the exception.
   */
  public ApplicationHelper getApplicationHelper(String app) throws Exception {

    String xmlName = app + ".xml";

    return getInstance(xmlName, relativePath);

  }

  /**
   * Gets and load the application.xml file into the memory and parsed the contents into a DOM
   * object.
   * 
   * @return Agent the agent for application.xml file
   * 
   * @throws DocumentException
   *           the document exception
   * @throws FileNotFoundException
   *           if the file can't be found
   * @throws SAXException
   *           SAXException
   */
  public Agent loadApplications(String locale) throws DocumentException, FileNotFoundException,
      SAXException {

    if (logger.isDebugEnabled()) {
      logger.debug("Get the application agent object for file: " + applicationFile.getAbsolutePath());
    }

    SAXReader saxReader = new SAXReader();
    saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

    if (!applicationFile.exists()) {
      throw new FileNotFoundException();
    }

    Document document = saxReader.read(applicationFile);
    Element rootElement = document.getRootElement();

    String resourceName = rootElement.attributeValue("resources");
    resourceName = resourceName == null ? null : resourceName.trim();

    String applicationId = applicationFile.getName();
    applicationId = applicationId.substring(0, applicationId.lastIndexOf("."));

    Locale savedLocale = LocaleUtil.getLocale();
    String[] parts = locale.split("_", 3);
    LocaleUtil.setLocale(new Locale(parts[0], parts.length > 1 ? parts[1] : "",
        parts.length > 2 ? parts[2] : ""));
    Agent agent = new Agent(rootElement, applicationTop, applicationId);
    LocaleUtil.setLocale(savedLocale);

    return agent;
  }

  private String replaceResources(String xml, Map<String, String> resources) {

    if (logger.isDebugEnabled()) {
      logger.debug("Replace the xml I18N attributes with resources.");
    }

    StringBuffer buff = new StringBuffer();
    Perl5Matcher matcher = new Perl5Matcher();
    PatternMatcherInput input = new PatternMatcherInput(xml);
    int begin = 0;
    int size = xml.length();
    while (((PatternMatcher) matcher).contains(input, varPattern)) {
      MatchResult result = ((PatternMatcher) matcher).getMatch();
      int end = result.beginOffset(0);
      String varName = result.group(1);
      buff.append(xml.substring(begin, end));

      String varValue = resources.get(varName);
      if (varValue == null) {
        varValue = result.group(0);
      }
      buff.append(varValue);

      begin = result.endOffset(0);
    }

    if (begin < size) {
      buff.append(xml.substring(begin, size));
    }

    if (logger.isDebugEnabled()) {
      logger.debug("Replaced result: \n" + buff.toString());
    }

    return buff.toString();
  }

  /**
   * Gets the prefix of the locale string. the parameter looks like "xx_region".
   * 
   * @param locale
   *          the locale string, "xx_region"
   * 
   * @return prefix string, it will be "xx" in normal.
   */
  private String getLocalePrefix(String locale) {
    int pos = locale.indexOf('_');
    if (pos >= 0) {
      return locale.substring(0, pos);
    } else {
      return "";
    }
  }

  /**
   * Gets the agent object for application.xml from memory if the file was not modified; if a new
   * locale is used get the agent object from the given locale. Else, it gets the agent object from
   * the file itself.
   * 
   * @param locale
   *          the Locale
   * 
   * @return the Agent
   * 
   * @throws ADFParseException
   *           the adf parse exception
   */
  public Agent getAgent(Locale locale) throws ADFParseException {

    return getAgent(locale == null ? "" : locale.toString());
  }

  /**
   * Gets application.xml agent object from the Map according to the locale, if exist locale, get
   * data from the file, Else, it gets the application.xml agent object from the file. It support
   * agent content changed at running.
   * 
   * @param locale
   *          the locale
   * 
   * @return the agent object for the locale
   * 
   * @throws ADFParseException
   *           the adf parse exception
   */
  public synchronized Agent getAgent(String locale) throws ADFParseException {

    if (logger.isDebugEnabled()) {
      logger.debug("Get the application agent object. I18N locale is " + locale + " for file: "
          + applicationFile.getAbsolutePath());
    }

    Agent agent = null;

    if (locale == null) {
      locale = "";
    }

    if (lastModified != applicationFile.lastModified()) {
      if (logger.isDebugEnabled()) {
        logger.debug("The file " + applicationFile.getAbsolutePath()
            + " is modified. need to get the agent object from the file.");
      }
      agentMap.clear();
    } else {
      agent = agentMap.get(locale);
    }

    if (agent == null) {
      try {
        agent = loadApplications(locale);
      } catch (Exception ex) {
        throw new ADFParseException(ex);
      }
      lastModified = applicationFile.lastModified();
      agentMap.put(locale, agent);
    } else {

      if (logger.isDebugEnabled()) {
        logger.debug("Get the agent object from Host Memory for file: "
            + applicationFile.getAbsolutePath());
      }
    }

    return agent;
  }

  /**
   * Gets the relative path.
   * 
   * @return the relative path
   */
  public String getRelativePath() {
    return relativePath;
  }

  /**
   * Sets the relative path.
   * 
   * @param relativePath
   *          the new relative path
   */
  public void setRelativePath(String relativePath) {
    this.relativePath = relativePath;
  }

  /**
   * Gets the application top.
   * 
   * @return the application top
   */
  public String getApplicationTop() {
    return applicationTop;
  }

  /**
   * Sets the application top.
   * 
   * @param applicationTop
   *          the new application top
   */
  public void setApplicationTop(String applicationTop) {
    this.applicationTop = applicationTop;
  }
}
