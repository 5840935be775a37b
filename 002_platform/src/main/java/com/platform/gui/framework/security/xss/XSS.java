/*
 * Encodes XSS-sensitive characters in request values as HTML entities. It does so only when the
 * URL-decoded value holds a listed special character together with an HTML tag, a listed script
 * word or an on...= attribute. encodeMap, encodeObject and encodeArray route each string through
 * encodeString, which picks the character table for the request URI and asks needHandleXSS whether
 * to encode. Static setup fills the per-URI bypass table and lets configuration replace the tag
 * and event lists before any call.
 */
package com.platform.gui.framework.security.xss;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.PMCConfig;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Class for handling XSS issue
 * 
 */
public class XSS {

  private static Logger logger = Logger.getLogger(XSS.class);

  private static final String HTMLTAGKEY = "GUI_HTML_TAG";
  private static final String JSEVENTKEY = "GUI_JS_EVENT";

  // This is the default special characters, will be used for
  // all URIs without their own entry
  private static final String[][] xssCommonChars = { { "<", "&lt;" }, { ">", "&gt;" }, { "\\(", "&#40;" }, { "\\)", "&#41;" }, { "'", "&#39;" }, { "\"", "&quot;" }, { "%", "&#37;" } };

  // Per-URI exceptions; a null table means values on that URI are not encoded.
  private static HashMap<String, String[][]> xssSpecialChars = new HashMap<String, String[][]>();
  static {
    // Every entry shares this null table, so each listed URI skips encoding entirely; keys are
    // compared exactly with the request URI.
    String[][] specChar = null;
    xssSpecialChars.put(GuiHelper.GUI_CONTEXT_PATH + "/job/openContentAction.action", specChar);
    xssSpecialChars.put(GuiHelper.GUI_CONTEXT_PATH + "/ppm/definition/doSubmit.action", specChar);
    xssSpecialChars.put(GuiHelper.GUI_CONTEXT_PATH + "/ppm/general/doSetVariables.action", specChar);
    xssSpecialChars.put(GuiHelper.GUI_CONTEXT_PATH + "/ppm/editor/validateVarValue.action", specChar);
    xssSpecialChars.put(GuiHelper.GUI_CONTEXT_PATH + "/ppm/editor/doFlowAttribute.action", specChar);
    xssSpecialChars.put(GuiHelper.GUI_CONTEXT_PATH + "/ppm/editor/updateSubflowAttributes.action", specChar);
    xssSpecialChars.put(GuiHelper.GUI_CONTEXT_PATH + "/ppm/editor/updateFlowJob.action", specChar);
    xssSpecialChars.put(GuiHelper.GUI_CONTEXT_PATH + "/ppm/editor/updateFlowJobScript.action", specChar);
    xssSpecialChars.put(GuiHelper.GUI_CONTEXT_PATH + "/ppm/editor/updateFlowLocalJob.action", specChar);
    xssSpecialChars.put(GuiHelper.GUI_CONTEXT_PATH + "/ppm/instance/doSetVariablesJSON.action", specChar);
    xssSpecialChars.put(GuiHelper.GUI_CONTEXT_PATH + "/ppm/instance/doSetInstanceVariables.action", specChar);
    xssSpecialChars.put(GuiHelper.GUI_CONTEXT_PATH + "/ppm/instance/doRerunJSON.action", specChar);
    xssSpecialChars.put(GuiHelper.GUI_CONTEXT_PATH + "/ppm/instance/doRerunInChart.action", specChar);
    xssSpecialChars.put(GuiHelper.GUI_CONTEXT_PATH + "ppm/editor/doSubmitDraftFlowJSON.action",
        specChar);
  }

  /**
   * Matched as plain substrings of the lowercased decoded value, so "eval" also hits "evaluate".
   */
  private static String[] jsEvents = { "javascript", "function", "window[", "href=", "style=",
      "eval", "alert", "onclick", "ondblclick", "onmousedown", "onmouseup", "onmouseover",
      "onmousemove", "onmouseout", "onkeypress", "onkeydown", "onkeyup", "onabort",
      "onbeforeunload", "onerror", "onload", "onmove", "onresize", "onscroll", "onstop",
      "onunload", "onblur", "onchange", "onfocus", "onreset", "onsubmit", "onbounce", "onfinish",
      "onstart", "onbeforecopy", "onbeforecut", "onbeforeeditfocus", "onbeforepaste",
      "onbeforeupdate", "oncontextmenu", "oncopy", "oncut", "ondrag", "ondragdrop", "ondragend",
      "ondragenter", "ondragleave", "ondragover", "ondragstart", "ondrop", "onlosecapture",
      "onpaste", "onselect", "onselectstart", "onafterupdate", "oncellchange", "ondataavailable",
      "ondatasetchanged", "ondatasetcomplete", "onerrorupdate", "onrowenter", "onrowexit",
      "onrowsdelete", "onrowsinserted", "onafterprint", "onbeforeprint", "onfilterchange",
      "onhelp", "onpropertychange", "onreadystatechange", "Content-Type" };

  /**
   * Each name is checked after "<" or "</", so a short name such as "a" also matches longer tags
   * like "<abbr".
   */
  private static String[] htmltags = { "a", "ul", "li", "ol", "dt", "tr", "td", "th", "button",
      "div", "span", "form", "img", "script", "body", "map", "iframe", "style", "input", "frame",
      "frameset", "textarea", "button", "select", "applet", "area", "tbody", "thead", "tfoot",
      "table", "object", "video", "param", "option", "menu", "link", "label", "audio", "fieldset",
      "html", "body" };

  static {
    // Static initializers run in textual order, so this block runs after the array initializers
    // above and a configured list replaces the default rather than being overwritten by it. A
    // failed lookup is logged and keeps the defaults.
    String filterWords = "";
    try {
      filterWords = PMCConfig.getInstance().getParamValueByName(HTMLTAGKEY);
      if (filterWords != null && !"".equals(filterWords)) {
        // Entries are trimmed only where they are used, so spaces after commas are harmless; an
        // empty entry, as from ",,", would match every value.
        htmltags = filterWords.trim().split(",");
        if (logger.isDebugEnabled()) {
          logger.debug("Read " + htmltags.length + " HTML tags from pmc.conf by key=" + HTMLTAGKEY);
        }
      } else {
        // if no property from conf file, then no need to handle HTML tag retrieving
        if (logger.isDebugEnabled()) {
          logger.debug("Use default HTML tags list.");
        }
      }
    } catch (Exception e) {
      logger.error(e);
    }

    try {
      filterWords = "";
      filterWords = PMCConfig.getInstance().getParamValueByName(JSEVENTKEY);
      if (filterWords != null && !"".equals(filterWords)) {
        jsEvents = filterWords.trim().split(",");
        if (logger.isDebugEnabled()) {
          logger.debug("Read " + jsEvents.length + " JS events from pmc.conf by key=" + JSEVENTKEY);
        }
      } else {
        // if no property from conf file, then no need to handle JS events retrieving
        if (logger.isDebugEnabled()) {
          logger.debug("Use default JS events list.");
        }
      }
    } catch (Exception e) {
      logger.error(e);
    }
  }

  /**
   * Encode the XSS sensitive characters in the user's input
   * 
   * @param key
   *          The parameter name, used for logging
   * @param value
   *          The value to encode
   * @param uri
   *          The request URI
   * @return The encoded value, or the unchanged value if no encoding is needed
   */
  public static String encodeString(String key, String value, String uri) {
    if (value == null || "".equals(value.trim())) {
      return value;
    }

    String returnStr = value;
    String[][] currChars = xssCommonChars;
    // A listed URI maps to null, which the next check turns into returning the value unchanged.
    if (xssSpecialChars.containsKey(uri)) {
      currChars = xssSpecialChars.get(uri);
    }
    if (currChars == null || currChars.length < 1) {
      return returnStr;
    }
    // if not sensitive data then no need to do encode
    if (!needHandleXSS(currChars, returnStr)) {
      return returnStr;
    }

    // The first column is a regex for replaceAll, hence the escaped parentheses, and the second is
    // a replacement string, so it must not contain $ or a backslash. The check uses the decoded
    // value but replacement acts on the raw one. So "<script>alert(1)</script>" becomes
    // "&lt;script&gt;alert&#40;1&#41;&lt;/script&gt;", while "%3Cscript%3E" only has its percent
    // signs replaced, giving "&#37;3Cscript&#37;3E".
    for (int i = 0; i < currChars.length; i++) {
      returnStr = returnStr.replaceAll(currChars[i][0], currChars[i][1]);
    }
    if (logger.isDebugEnabled()) {
      logger.debug("For key=" + key + " to encode [" + value + "] to [" + returnStr + "] on " + uri);
    }
    return returnStr;
  }

  // handle different object type
  public static Object encodeObject(String key, Object str, String uri) {
    if (str == null) {
      return str;
    }
    if (str instanceof String) {
      return encodeString(key, String.valueOf(str), uri);
    } else if (str instanceof String[]) {
      String[] temp = (String[]) str;
      if (temp.length < 1) {
        return str;
      }
      String[] array = new String[temp.length];
      if (temp != null && temp.length > 0) {
        for (int i = 0; i < temp.length; i++) {
          array[i] = encodeString(key, temp[i], uri);
        }
      }
      return array;
    }
    return str;
  }

  // handle map
  public static Map encodeMap(Map m, String uri) {
    if (m != null && m.size() >= 1) {
      Iterator it = m.entrySet().iterator();
      Map map = new HashMap();
      while (it.hasNext()) {
        Map.Entry pairs = (Map.Entry) it.next();
        Object key = pairs.getKey();
        Object value = null;
        value = encodeObject(String.valueOf(key), pairs.getValue(), uri);
        map.put(key, value);
      }
      return map;
    }
    return m;
  }

  // handle String array
  public static String[] encodeArray(String key, String[] values, String uri) {
    if (values == null || values.length < 1) {
      return values;
    }
    String[] InterValues = new String[values.length];
    for (int i = 0; i < values.length; i++) {
      InterValues[i] = encodeString(key, values[i], uri);
    }
    return InterValues;
  }

  // True only if the decoded value holds a special character together with an HTML tag or JS event
  private static boolean needHandleXSS(String[][] speciaChars, String str) {
    if (str == null || "".equals(str.trim())) {
      return false;
    }

    boolean hasSpecialChar = false;
    String specChar = "";

    String decodeStr = "";
    try {
      // URLDecoder throws on malformed escapes such as a trailing lone "%", in which case the raw
      // string is checked instead.
      decodeStr = URLDecoder.decode(str, "UTF-8");
    } catch (Exception e) {
      decodeStr = str;
    }

    for (int i = 0; i < speciaChars.length; i++) {
      specChar = speciaChars[i][0];
      // The table keys are regexes; stripping the leading backslash turns the escaped parenthesis
      // back into a literal for indexOf.
      if (specChar.startsWith("\\") && specChar.length() > 1) {
        specChar = specChar.substring(1);
      }
      if (decodeStr.indexOf(specChar) > -1) {
        hasSpecialChar = true;
        break;
      }
    }
    if (!hasSpecialChar) {
      return false;
    }

    String temp = decodeStr.trim().toLowerCase();
    if (htmltags != null) {
      for (String word : htmltags) {
        if (temp.indexOf("<" + word.trim()) > -1 || temp.indexOf("</" + word.trim()) > -1) {
          return true;
        }
      }
    }

    if (jsEvents != null) {
      for (String event : jsEvents) {
        if (temp.indexOf(event.trim()) > -1) {
          return true;
        }
      }
    }

    // an event attribute that is not in the list
    if (temp.matches("(?s).*\\bon[a-z]+\\s*=.*")) {
      return true;
    }

    return false;
  }

}
