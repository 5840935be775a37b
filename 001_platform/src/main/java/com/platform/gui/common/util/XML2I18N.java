package com.platform.gui.common.util;

import com.platform.gui.common.exception.XMLException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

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
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * this class is used for transfer the i18n data to xml file
 * 
 */
public class XML2I18N
{
    //Instant of the i18n util class
    private static XML2I18N tableviewI18NUtil = null;
    
    PatternCompiler compiler = null;
    Pattern varPattern = null;
    
    static Logger logger = Logger.getLogger(XML2I18N.class);
    
    public XML2I18N()
    {
        compiler  = new Perl5Compiler();
        try
        {
            // matches @{key} placeholders
            varPattern  = compiler .compile("@\\{(.[^\\}]*)\\}");
        }
        catch (MalformedPatternException e)
        {
        }
    }
    
    
    /**
     * This is synchronized so concurrent first calls create only one instance, since the compiled
     * pattern is shared.
     */
    public static synchronized XML2I18N getInstance() {
        if(tableviewI18NUtil==null)
        {
            tableviewI18NUtil = new XML2I18N();
        }
        return tableviewI18NUtil;
    }
    
    /**
     * using i18n to translate xml
     * @param document
     * @param baseName - the message bundle basename
     * @param locale
     * @return
     * @throws XMLException
     */
	public Document getTranslatedXML(Document document, String baseName, Locale locale) throws XMLException {
		return getTranslatedXML(document, this.getResourceBundle(baseName, locale));
	}
    
	/**
	 * using i18n to translate xml
	 * @param xmlPath
	 * @param baseName - the message bundle basename
	 * @param locale
	 * @return
	 * @throws XMLException
	 */
	public Document getTranslatedXML(String xmlPath,String baseName,Locale locale) throws XMLException {
		return getTranslatedXML(xmlPath, this.getResourceBundle(baseName, locale));
    }	
	
    /**
     * using i18n to translate xml
     * @param xmlPath
     * @param rb
     * @return
     * @throws XMLException
     */
    public Document getTranslatedXML(String xmlPath, ResourceBundle rb) throws XMLException
    {
        Document doc = getDocument(xmlPath);
        
        return getTranslatedXML(doc, rb);
    }
    
    /**
     * using i18n to translate xml
     * @param file
     * @param rb
     * @return
     * @throws XMLException
     */
    public Document getTranslatedXML(File file,ResourceBundle rb) throws XMLException
    {
        Document doc = getDocument(file);
        
        return getTranslatedXML(doc, rb);
    }
    
    
    /**
     * using i18n to translate xml
     * @param document
     * @param rb
     * @return
     * @throws XMLException
     */
    public Document getTranslatedXML(Document document, ResourceBundle rb)throws XMLException 
    {
        Document result= null;
        
        try 
        {
        	 // The document is serialised, its placeholders are replaced, and the text is parsed
        	 // again; the input document is not changed.
        	 result = getTranslatedDoc(document.asXML(), rb);
        } catch (FileNotFoundException e) 
        {
            throw new XMLException(e);
        } catch (DocumentException e) 
        {
            throw new XMLException(e);
		}catch(Exception e)
        {
            logger.error("Failed: getTranslatedXML.");
            e.printStackTrace();
            throw new XMLException(e);
        }
        return result;
        
    }

    /**
     * using i18n to translate xml
     * @param asXML
     * @param rb
     * @return
     */
    public String getTranslatedAsStr(String asXML, ResourceBundle rb)
    {
        return replaceResources(asXML, rb);
    }
    
    //===Private Method===//
    
    private Document getDocument( File file) throws XMLException{
        
        try {
            // Validation and schema checks are switched on, and external general entities are not
            // loaded.
            SAXReader reader = new SAXReader(true);  
            reader.setFeature("http://apache.org/xml/features/validation/schema", true);
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            return reader.read(file);
        } catch (DocumentException ex) 
        {
           throw new XMLException(ex);
        } catch (SAXException ex) 
        {
            throw new XMLException(ex);
        }
    }
    
    
    private Document getDocument( String xmlPath) throws XMLException{
        
        File file = new File(xmlPath);
        return getDocument(file);
     
    }

    /** 
     * Returns a resource bundle for the specified <code>baseName</code>
     * and <code>locale</code>.
     * The resource bundle is initialized with the properties from the property file.
     *
     * @param baseName the base name of the resource bundle,
     *		   a fully qualified class name
     * @param locale the locale for which a resource bundle
     *		   is desired
     * @return a resource bundle for the given base name and locale
     *
     * @see ResourceBundle#getBundle(java.lang.String, java.util.Locale)
     */
    private ResourceBundle getResourceBundle(String baseName,Locale locale){  
        return ResourceBundle.getBundle(baseName, locale);          
    }

    private Document getTranslatedDoc(String asXML, ResourceBundle rb) throws FileNotFoundException, DocumentException {
        asXML = replaceResources(asXML, rb);
        StringReader reader = null;
        Document document = null;
        try {
            reader = new StringReader(asXML);
            SAXReader saxReader = new SAXReader();
            // external entities are resolved to empty content
            saxReader.setEntityResolver(new EntityResolver() {
    			public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {  
                    return new InputSource(new StringReader(""));  
                } 
    		});  
            document = saxReader.read(reader);
        }catch (Exception e) {
        	logger.error(e.getMessage());
        	throw new DocumentException(e.getMessage(), e);
		}
        finally {
        	if(reader != null){
        		try {
        			reader.close();
				} catch (Exception e2) {
					logger.error(e2.getMessage());
				}

        	}
        
        }
        
        return document;
    }

    private String replaceResources(String asXML, ResourceBundle rb) {
        StringBuffer buff = new StringBuffer();
        Perl5Matcher matcher = new Perl5Matcher();
        PatternMatcherInput input = new PatternMatcherInput(asXML);
 
        int begin = 0;
        int end = 0;
        String varName = null;
        MatchResult result;
        String varValue = null;
        int size = asXML.length();
        while ((matcher).contains(input, varPattern)) {
            result = matcher.getMatch();
            end = result.beginOffset(0);
            varName = result.group(1);
            // The text between the previous match and this one is copied unchanged before the
            // translated value.
            buff.append(asXML.substring(begin, end));

            try {
                // MessageUtil.getMessage already returns the key when it is missing, so an unknown
                // placeholder becomes its bare key, for example "@{x}" becomes "x".
                varValue = MessageUtil.getMessage(rb, varName);
            }
// What we really want to catch
            catch (MissingResourceException e) {
                varValue = varName;
                logger.error(e.getMessage());
            }
// We need to have a default value for the variable deals with the non-updated I18N RB
            if (varValue == null) {
                varValue = varName;
            }
            buff.append(varValue);
            // The next copy starts just after this placeholder; the Perl5 input keeps its own
            // position, so the search moves forward.
            begin = result.endOffset(0);
            
        }
        if (begin < size) {
//    Add the rest of the asXML string to the buffer
            buff.append(asXML.substring(begin, size));
        }
        
        return buff.toString();
    }
}
