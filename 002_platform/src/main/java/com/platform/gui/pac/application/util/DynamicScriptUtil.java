/*
 * Runs a script through ShellHelper, parses its standard output as XML and turns the root element
 * into a FieldControl holding a visible flag, a type and a list of options. The two
 * executeParseXMlFromScript overloads differ only in how they build the key=value strings handed
 * to executeBatch; both return a visible FieldControl with empty type and no options when the exit
 * value is non-zero. XML parsing goes through parseXMLFieldControl, which turns off external
 * entities and external DTD loading, and readXMLDocument maps the root element.
 */
package com.platform.gui.pac.application.util;

import com.platform.gui.pac.application.entity.FCoption;
import com.platform.gui.pac.application.entity.FieldControl;
import com.platform.gui.pac.util.shell.ShellHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Dynamic Script Util
 * 
 */

public class DynamicScriptUtil {
	
	private static Logger logger = Logger.getLogger(DynamicScriptUtil.class);
	
	/**
	 * Parse the xml format String 
	 * 
	 * @param xmlString
	 * @return
	 * @throws DocumentException
	 */
	@SuppressWarnings("unchecked")
	public static Element parseXMLFieldControl(String xmlString) throws DocumentException{
		SAXReader saxReader = new SAXReader();
		// do not resolve external entities or external DTDs
		try {
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// A reader that rejects one of these features fails the parse as a DocumentException,
			// so callers deal with one exception type.
			throw new DocumentException(e);
		}
		// getBytes uses the platform default charset.
		InputStream is = new ByteArrayInputStream(xmlString.getBytes());
		Document doc = saxReader.read(is);
        return doc.getRootElement();
	}
	
	/**
	 * Read information from xml element
	 * 
	 * @param root
	 * @param fc
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static FieldControl readXMLDocument(Element root, FieldControl fc){
		// When fc is given it is filled in place and its visible, type and options are
		// overwritten.
		if( null == fc ){
			fc = new FieldControl();
		}
		// parseBoolean yields false for a missing attribute or any text other than "true" in any
		// case.
		fc.setVisible(Boolean.parseBoolean(root.attributeValue("visible")));
		String type = root.attributeValue("type");
		fc.setType(type != null ? type : "");
		
		List<FCoption> options = new ArrayList<FCoption>();
		
		// Child elements are read only when type is non-empty; otherwise options stays an empty
		// list.
		if( null != type && !type.equals("") ){
			for (Iterator<Element> it = root.elementIterator(); it.hasNext();){
				Element el = it.next();
				FCoption option = new FCoption();
				// The non-empty value attribute wins over trimmed text: <o value="a">A</o> gives
				// value "a", text "A"; <o>B</o> gives value and text "B".
				option.setValue( (null != el.attributeValue("value") && !"".equals(el.attributeValue("value")))?el.attributeValue("value"):el.getTextTrim() );
				option.setSelect( null != el.attributeValue("selected") && !el.attributeValue("selected").equals("")?Boolean.parseBoolean(el.attributeValue("selected")):false );
				option.setText( "".equals(el.getTextTrim())?el.attributeValue("value"):el.getTextTrim() );
				options.add(option);
			}
		}
		
		fc.setOptions(options);
		return fc;
	}
	
	/**
	 * Get information from shell helper
	 * 
	 * @param shellHelper
	 * @param params
	 * @return
	 * @throws IOException
	 * @throws DocumentException
	 */
	public static FieldControl executeParseXMlFromScript(ShellHelper shellHelper, String... params) throws IOException, DocumentException{
							
		// params[1] and params[2] are joined into one "key=value" string; params[0] and params[3]
		// go to executeBatch as they are.
		int exitvalue = shellHelper.executeBatch( params[0] , new String[]{params[1]+"="+params[2]}, params[3], 1000L);
		
		if( 0 != exitvalue ){
			FieldControl fc = new FieldControl();
			fc.setVisible(true);
			fc.setType("");
			fc.setOptions(new ArrayList<FCoption>());
			return fc;
		}
		
		// Only newlines are stripped before parsing; carriage returns stay in the text.
		Element root = parseXMLFieldControl(shellHelper.getStdout().replaceAll("\n", ""));
		FieldControl fc = readXMLDocument(root, null);
		
		return fc;
	}
	
	/**
	 * Batch call to get the dynamic value
	 * 
	 * @param shellHelper
	 * @param params
	 * @return
	 * @throws IOException
	 * @throws DocumentException
	 */
	public static FieldControl executeParseXMlFromScript(ShellHelper shellHelper, Map<String,String> kvs, String... params) throws IOException, DocumentException{
		
		// A null map gives an empty array, so the script still runs with no key=value strings.
		String[] keyvalues = new String[null != kvs ? kvs.size() : 0];
		
		if( null != kvs ){
			Iterator<String> iterator = kvs.keySet().iterator();
			int index = 0;
			while(iterator.hasNext()){
				String key = iterator.next();
				String value = kvs.get(key);
				keyvalues[index] = key + "=" + value;
				index++;
			}
		}
		
		// Here params[1] takes the place params[3] has in the other overload.
		int exitvalue = shellHelper.executeBatch( params[0] , keyvalues, params[1], 1000L);
		
		if( 0 != exitvalue ){
			FieldControl fc = new FieldControl();
			fc.setVisible(true);
			fc.setType("");
			fc.setOptions(new ArrayList<FCoption>());
			return fc;
		}
		
		Element root = parseXMLFieldControl(shellHelper.getStdout().replaceAll("\n", ""));
		FieldControl fc = readXMLDocument(root, null);
		
		return fc;
	}
}
