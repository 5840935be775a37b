package com.platform.gui.pac.util.customjobcolumn;

import com.platform.gui.framework.GuiHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Validates and parses the XML output of custom job column commands.
 */
public class CustomJobColumnOutput {

    private static Logger logger = Logger.getLogger(CustomJobColumnResult.class);

    /**
     * Shared by every instance and built lazily on first use; the compiled schema file is never
     * reloaded afterwards.
     */
    private static Validator validator = null;

    private static final String GUI_CONF_PATH = GuiHelper.getInstance().getGuiConfDir() + File.separator;
    private static final String SCHEMA_PATH = GUI_CONF_PATH + "customJobColumnOutput.xsd";

    private CustomJobColumnResult[] results = null;

    /**
     * Throws when the output is null, fails schema validation or cannot be parsed; no partial
     * results are kept.
     */
    public CustomJobColumnOutput(String output) throws Exception {
        results = readResultsFromXMLString(output);
    }

    public CustomJobColumnResult[] getResults(){
        return results;
    }

    // read custom job column related element from the xml string
    private CustomJobColumnResult[] readResultsFromXMLString(String outputXML) throws Exception {

        // Validated against the schema before parsing, so dom4j only sees documents that passed
        // the schema check.
        validateXMLFromXSD(SCHEMA_PATH, outputXML);

        SAXReader saxReader = new SAXReader();
        // command output is not trusted: refuse DOCTYPE declarations and external entities
        saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // The string is encoded as UTF-8 bytes here, so its Java characters are what get parsed.
        Document document = saxReader.read(new ByteArrayInputStream(outputXML.getBytes("UTF-8")));

        Element jobColumns = document.getRootElement();

        Iterator<Element> iterator = jobColumns.elementIterator();
        // Every direct child of the root is one result row; the array size is taken from the child
        // count, so the iterator never runs out.
        int rowNum = jobColumns.elements().size();
        CustomJobColumnResult[] results = new CustomJobColumnResult[rowNum];

        for (int i = 0; i < rowNum; i++) {
            Element e = iterator.next();
            results[i] = new CustomJobColumnResult();
            results[i].setId(e.attributeValue("JOB_ID"));
            results[i].setType(e.attributeValue("JOB_TYPE"));
            // getText gives the element's text content, used as the column value for that job.
            results[i].setResult(e.getText());
        }

        return results;
    }

    private void validateXMLFromXSD(String schemaPath, String sourceXML) throws Exception {

        if (null == schemaPath) {
            throw new Exception("XML schema path is null");
        }

        if (null == sourceXML) {
            throw new Exception("XML source string is null");
        }

        // Creation and use of the shared validator are serialized, since a Validator is not
        // thread-safe.
        synchronized (CustomJobColumnOutput.class) {
        if (null == validator) {
            // 1. Lookup a factory for the W3C XML Schema language
            SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");

            // 2. Compile the schema. 
            // Here the schema is loaded from a java.io.File, but you could use 
            // a java.net.URL or a javax.xml.transform.Source instead.
            File schemaLocation = new File(schemaPath);
            Schema schema;
            try {
                schema = factory.newSchema(schemaLocation);
            } catch (Exception e) {
                logger.error("XML schema <" + schemaPath + "> is not valid. " + e.getMessage());
                throw e;
            }

            // 3. Get a validator from the schema.
            validator = schema.newValidator();
            // do not let the validated document pull in external DTDs or schemas
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            // An empty string permits no protocol, so any external reference fails validation
            // instead of being fetched.
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        }
        // 4. Parse the document you want to check.
        try {
            StringReader stringReader = new StringReader(sourceXML);
            StreamSource source = new StreamSource(stringReader);
            // 5. Check the document
            validator.validate(source);
        } catch (Exception e) {
            // The whole rejected output string is written to the log along with the error.
            logger.error("XML source string <" + sourceXML + "> is not valid. " + e.getMessage());
            throw e;
        }
        }
    }

}
