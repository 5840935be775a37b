/*
 * Escapes request values that carry markup or script before they are used further. encodeMap,
 * encodeArray and encodeObject all reduce to encodeString, which picks a replacement table by
 * request URI, asks needHandleXSS whether the value looks like an attack, and only then replaces
 * each table character with its HTML entity. needHandleXSS reads the tag and event word lists that
 * the static initializer fills from defaults or from PMCConfig, so loading the class triggers the
 * configuration read. A value with no table character, or with one but no listed tag, event word
 * or on...= attribute, comes back unchanged.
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
 * Encodes request values that look like XSS attempts.
 * 
 */
public class XSS {
	private static Logger logger = Logger.getLogger(XSS.class);
	
	private static final String HTMLTAGKEY = "GUI_HTML_TAG";
	private static final String JSEVENTKEY = "GUI_JS_EVENT";
	/**
	 * Each row is a regex pattern and its entity, applied in this order by replaceAll, which is
	 * why the parentheses are escaped. '%' comes last, so the entities produced earlier, which
	 * contain no '%', are not encoded a second time.
	 */
	private static final String[][] xssCommonChars = {{"<", "&lt;"},
			{">", "&gt;"}, {"\\(", "&#40;"},
			{"\\)", "&#41;"}, {"'", "&#39;"},
			{"\"", "&quot;"}, {"%", "&#37;"}
			};
	/**
	 * Maps a request URI to its own replacement table. A URI mapped to null skips encoding
	 * entirely, because encodeString returns the value as is when the chosen table is null.
	 */
	private static HashMap<String, String[][]> xssSpecialChars = new HashMap<String, String[][]>();
	private static String[] jsEvents;
	private static String[] htmltags;
	static {
		String specUrl = GuiHelper.GUI_CONTEXT_PATH + "/job/openContentAction.action"; 
		String[][] specChar = null;
		// The content action maps to a null table, so values posted to that URI are never encoded.
		xssSpecialChars.put(specUrl, specChar);
		
		//default filter words, may be overridden from pmc.conf below
		jsEvents = new String[]{"javascript", "function", "window[","href=","style="
				,"eval","alert","onclick","ondblclick","onmousedown","onmouseup","onmouseover"
				,"onmousemove","onmouseout","onkeypress","onkeydown","onkeyup"
				,"onabort","onbeforeunload","onerror","onload","onmove"
				,"onresize","onscroll","onstop","onunload","onblur"
				,"onchange","onfocus","onreset","onsubmit","onbounce"
				,"onfinish","onstart","onbeforecopy","onbeforecut","onbeforeeditfocus"
				,"onbeforepaste","onbeforeupdate","oncontextmenu","oncopy","oncut"
				,"ondrag","ondragdrop","ondragend","ondragenter","ondragleave"
				,"ondragover","ondragstart","ondrop","onlosecapture","onpaste"
				,"onselect","onselectstart","onafterupdate","oncellchange","ondataavailable"
				,"ondatasetchanged","ondatasetcomplete","onerrorupdate","onrowenter","onrowexit"
				,"onrowsdelete","onrowsinserted","onafterprint","onbeforeprint","onfilterchange"
				,"onhelp","onpropertychange","onreadystatechange","Content-Type"};
		htmltags = new String[]{"a","ul","li","ol","dt","tr","td","th","button"
				,"div","span","form","img","script","body","map","iframe","style"
				,"input","frame","frameset","textarea","button","select","applet"
				,"area","tbody","thead","tfoot","table","object","video","param"
				,"option","menu","link","label","audio","fieldset","html","body"};		
		
		String filterWords = "";
		try {
			// A non-empty comma-separated value replaces the whole default list rather than
			// extending it. Entries are trimmed only when matched, and an empty entry such as the
			// middle one in "a,,b" matches every '<'.
			filterWords = PMCConfig.getInstance().getParamValueByName(HTMLTAGKEY);
			if (filterWords != null && !"".equals(filterWords)) {
				htmltags = filterWords.trim().split(",");
				if(logger.isDebugEnabled()) {
					logger.debug("Read " + htmltags.length + " HTML tags from pmc.conf by key=" + HTMLTAGKEY);
				}
			} else {
				if(logger.isDebugEnabled()) {
					logger.debug("Use default HTML tags list.");
				}
			}
		} catch (Exception ex){
			// A failure while reading the setting is logged and the default list stays in place.
			logger.error(ex);
		}
		
		try {
			filterWords = "";
			filterWords = PMCConfig.getInstance().getParamValueByName(JSEVENTKEY);
			if (filterWords != null && !"".equals(filterWords)) {
				jsEvents = filterWords.trim().split(",");
				if(logger.isDebugEnabled()) {
					logger.debug("Read " + jsEvents.length + " JS events from pmc.conf by key=" + JSEVENTKEY);
				}
			} else {
				if(logger.isDebugEnabled()) {
					logger.debug("Use default JS events list.");
				}
			} 
		} catch (Exception ex){
			logger.error(ex);
		}
	}

	/**
	 * change the String according to uri: 
	 * <br> Generally: use array xssCommonChars 
	 * <br> Special: use array corr from xssSpecialChars by uri
	 */
	public static String encodeString(String key, String value, String uri) {
		// Null and blank values are returned unchanged, surrounding whitespace included.
		if (value == null || "".equals(value.trim())) {
			return value;
		}
		String returnStr = value;
		// pick the replacement table for this uri
		String[][] currChars = xssCommonChars;
		// A URI found in xssSpecialChars overrides the common table, even when its table is null.
		if (xssSpecialChars.containsKey(uri)) {
			currChars = xssSpecialChars.get(uri);
		}
		
		if (currChars == null || currChars.length < 1) {
			return returnStr;
		}
		
		// Detection looks at the URL-decoded value, but the replacement below runs on the raw
		// value. "%3Cscript%3E" is flagged as "<script>", yet only its '%' characters are
		// rewritten, giving "&#37;3Cscript&#37;3E".
		if (!needHandleXSS(currChars, returnStr)) {
			return returnStr;
		}

		// Example: "<script>" becomes "&lt;script&gt;", while "a(b)" passes through unchanged
		// because no tag, event word or on...= pattern is found.
		for (int i = 0; i < currChars.length; i++) {
			returnStr = returnStr.replaceAll(currChars[i][0],
					currChars[i][1]);
		}
		if(logger.isDebugEnabled()) {
			logger.debug("For key=" + key + " to encode [" + value + "] to [" + returnStr + "] on " + uri);
		}
		return returnStr;
	}

	/**
	 * if str instanceof String, call encodeString()<br>
	 * if str instanceof String[], call encodeString() for each element<br>
	 * otherwise, return str
	 */
	@SuppressWarnings("rawtypes")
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
			// The result goes into a new array, so the caller's array is not modified; null
			// elements stay null because encodeString returns them as is.
			String array[] = new String[temp.length];
			if (temp != null && temp.length > 0) {
				for (int i = 0; i < temp.length; i++) {
					array[i] = encodeString(key,temp[i], uri);
				}
			}
			return array;
		} else {
			return str;
		}
	}

	/**
	 * encodeing Map
	 * <br>each entry value is encoded by encodeObject()
	 */
	@SuppressWarnings("unchecked")
	public static Map encodeMap(Map m, String uri) {
		if (m == null || m.size() < 1)
			return m;
		// The result is a new HashMap, so the input map is left untouched and its iteration order
		// is not kept. The key is turned into a String only for encodeString's debug log.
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

	/**
	 * encodeing String[]<br>
	 * call encodeString()
	 */
	public static String[] encodeArray(String key, String[] values, String uri) {
		if (values == null || values.length < 1)
			return values;
		// Each element is encoded into a new array; null and empty input come back as the same
		// reference.
		String[] InterValues = new String[values.length];

		for (int i = 0; i < values.length; i++) {
			InterValues[i] = encodeString(key, values[i], uri);
		}

		return InterValues;
	}

	/**
	 * Uses two stages. First it checks whether the decoded text holds any first-column character,
	 * searching "\\(" as "(". Then it requires an opening or closing listed tag, any listed event
	 * word, or an on<letters>= attribute.
	 */
	private static boolean needHandleXSS(String[][] speciaChars, String str) {
		if (str != null && !"".equals(str.trim())) {
			boolean hasSpecialChar = false;
			String specChar = "";
			String decodeStr = "";
			try {
				// URLDecoder also turns '+' into a space. It throws on a malformed escape such as
				// the trailing '%' in "100%", and in that case the raw string is searched instead.
				decodeStr = URLDecoder.decode(str, "UTF-8");
			} catch (Exception e) {
				decodeStr = str;
			}
			for (int i=0; i < speciaChars.length; i++){
				specChar = speciaChars[i][0];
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
			
			// Matching runs on the lower-cased text, so "<SCRIPT" is caught by the entry "script".
			String temp = decodeStr.trim().toLowerCase();
			
			if (htmltags != null) {
				for (String word : htmltags) {
					// Only a tag-name prefix is checked, so the entry "a" also matches "<abbr" or
					// "<audio".
					if (temp.indexOf("<" + word.trim()) > -1 || temp.indexOf("</" + word.trim()) > -1) {
						return true;
					}
				}				
			}
			
			if (jsEvents != null) {
				for (String event : jsEvents) {
					if (temp.indexOf(event.trim()) > -1) {
						return true ;
					}
				}
			}
			
			// an event attribute that is not in the list
			if (temp.matches("(?s).*\\bon[a-z]+\\s*=.*")) {
				return true;
			}
			
			return false;
		} else {
			return false;
		}
		
	}
}
