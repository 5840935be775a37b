/*
 * Loads custom job column definitions from customJobColumn.xml in the GUI configuration directory,
 * after validating the file against customJobColumn.xsd. It also builds a map of resource message
 * keys for each column's name and tooltip. One shared instance is kept. getInstance reloads it
 * when the file's modification time is newer than the recorded one, and clears it when the file no
 * longer exists. An update parses the file first, then rebuilds the messages from the new group,
 * and records the timestamp last.
 */
package com.platform.gui.pac.util.customjobcolumn;

import com.platform.gui.framework.GuiHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * CustomJobColumnConfReader helps to get information of custom job columns.
 */
public class CustomJobColumnConfReader {

    private static Logger logger = Logger.getLogger(CustomJobColumnConfReader.class);

    private static CustomJobColumnConfReader reader = null;

    /**
     * The paths are computed once, when the class loads.
     */
    private static String GUI_CONF_PATH = GuiHelper.getInstance().getGuiConfDir() + File.separator;
    private static String SCHEMA_PATH = GUI_CONF_PATH + "customJobColumn.xsd";
    private static String SOURCE_PATH = GUI_CONF_PATH + "customJobColumn.xml";

    // prefix of resource properties' key of custom job columns 
    public static final String CUSTOM_COLUMN_NAME_PREFIX    = "job.custom.column.name.";
    public static final String CUSTOM_COLUMN_TOOLTIP_PREFIX = "job.custom.column.tooltip.";

    private CustomJobColumnGroup customConf = null;
    private Map<String, String> customMsgs = new HashMap<String, String>();
    /**
     * Zero means nothing has been loaded or the file has gone, because File.lastModified returns 0
     * for a missing file.
     */
    private long lastModifiedTime = 0;

    /**
     * To get the singleton instance of CustomJobColumnConfReader.
     * 
     * @return instance of CustomJobColumnConfReader
     * @throws SAXException
     * @throws DocumentException
     */
    public static synchronized CustomJobColumnConfReader getInstance() throws SAXException, DocumentException {
        // The instance is assigned before update runs. If the first load throws, later calls take
        // the else branch with a timestamp of 0 and retry the load while the file exists.
        if (reader == null) {
            reader = new CustomJobColumnConfReader();
            reader.update();
        } else {
            File source = new File(SOURCE_PATH);
            long newLastModifiedTime = source.lastModified();
            // After a reset the timestamp is 0, so the check below (0 > 0) does not reload. A file
            // that reappears with any positive time is loaded on the next call.
            if (newLastModifiedTime == 0) {
                // XML file is deleted
                reader.reset();
            }
            if (newLastModifiedTime > reader.lastModifiedTime) {
                // XML file is modified
                reader.update();
            }
            source = null;
        }
        return reader;
    }

    /**
     * Checks the shared static instance rather than this one. It returns false when there is no
     * instance, no loaded group, or zero columns.
     */
    public synchronized boolean hasColumns() {
        if (reader == null || reader.getCustomConf() == null || reader.getCustomConf().getColumns() == null
            || reader.getCustomConf().getColumns().length == 0) {
            return false;
        }
        return true;
    }

    public CustomJobColumnGroup getCustomConf() {
        return customConf;
    }

    public Map<String, String> getCustomMsgs() {
        return customMsgs;
    }

    /**
     * The timestamp is recorded only after parsing and message loading both succeed. A parse that
     * throws leaves the old time, so the next getInstance tries again.
     */
    private void update() throws SAXException, DocumentException {
        reader.readCustomJobColumnFromXML();
        reader.loadCustomJobColumnMessages();
        File source = new File(SOURCE_PATH);
        reader.lastModifiedTime = source.lastModified();
        source = null;
    }

    private void reset() {
        reader.customConf = null;
        reader.customMsgs.clear();
        reader.lastModifiedTime = 0;
    }

    // read custom job column element from the xml file
    private void readCustomJobColumnFromXML() throws SAXException, DocumentException {

        // An IOException from validation clears the group and returns, and update then clears the
        // messages. A SAXException propagates and leaves the previous group and messages in place.
        try {
            validateXMLFromXSD(SCHEMA_PATH, SOURCE_PATH);
        } catch (IOException e) {
            logger.error("Configuration file <" + SOURCE_PATH + "> does not exist");
            customConf = null;
            return;
        }

        File sourceFile = new File(SOURCE_PATH);

        SAXReader saxReader = new SAXReader();
        Document document = saxReader.read(sourceFile);

        // Only the first JobColumnGroup child of the root is read. The code depends on schema
        // validation for that element and its children being present.
        Element customColumn = document.getRootElement().element("JobColumnGroup");

        CustomJobColumnGroup columnGroup = new CustomJobColumnGroup();
        columnGroup.setId(customColumn.attributeValue("id"));
        columnGroup.setName(customColumn.attributeValue("name"));

        int columnNum = customColumn.elements().size();
        Iterator<Element> iterator = customColumn.elementIterator();

        //don't read duplicated columns
        Map<String, CustomJobColumn> hashMap = new HashMap<String, CustomJobColumn>();
        for (int i = 0; i < columnNum; i++) {
            Element e = iterator.next();
            // Duplicates are resolved by id, and the first wins. For example, ids a, b, a yield
            // columns a and b, and the second a is ignored.
            if (hashMap.get(e.attributeValue("id")) == null) {
                CustomJobColumn column = new CustomJobColumn();
                column.setId(e.attributeValue("id"));
                // Each column element must contain Command, ColumnName, Tooltip and InputParams
                // children.
                column.setCmdType(e.element("Command").attributeValue("type"));
                column.setCmd(e.element("Command").getText());
                column.setName(e.element("ColumnName").getText());
                column.setTooltip(e.element("Tooltip").getText());
                column.setParams(e.element("InputParams").getText());
                hashMap.put(e.attributeValue("id"), column);
            }
        }
        // The array follows HashMap iteration order, not the order in the file.
        columnGroup.setColumns(hashMap.values().toArray(new CustomJobColumn[0]));

        customConf = columnGroup;
    }

    private void validateXMLFromXSD(String schemaPath, String sourcePath) throws SAXException, IOException {

        // 1. Lookup a factory for the W3C XML Schema language
        SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");

        // 2. Compile the schema. 
        // Here the schema is loaded from a java.io.File, but you could use 
        // a java.net.URL or a javax.xml.transform.Source instead.
        File schemaLocation = new File(schemaPath);
        Schema schema;
        try {
            // The schema is compiled again on every reload. Errors are logged and rethrown so that
            // getInstance callers see them.
            schema = factory.newSchema(schemaLocation);
        } catch (SAXException e) {
            logger.error("Schema <" + schemaPath + "> is not valid. " + e.getMessage());
            throw e;
        }

        // 3. Get a validator from the schema.
        Validator validator = schema.newValidator();

        // 4. Parse the document you want to check.
        Source source = new StreamSource(sourcePath);

        // 5. Check the document
        try {
            validator.validate(source);
        } catch (SAXException e) {
            logger.error("Source <" + sourcePath + "> is not valid. " + e.getMessage());
            throw e;
        } catch (IOException e){
            logger.error("Cannot validate source <" + sourcePath + ">. " + e.getMessage());
            throw e;
        }
    }

    // load message of each custom job column into customMsgs
    private void loadCustomJobColumnMessages() {
        // Clearing first removes the keys of columns that were dropped from the file. A column
        // with id x produces job.custom.column.name.x and job.custom.column.tooltip.x.
        customMsgs.clear();

        if (customConf == null) {
            return;
        }

        CustomJobColumn[] columns = customConf.getColumns();
        if (columns == null || columns.length == 0) {
            return;
        }

        for (CustomJobColumn c : columns) {
            customMsgs.put(CUSTOM_COLUMN_NAME_PREFIX + c.getId(), c.getName());
            customMsgs.put(CUSTOM_COLUMN_TOOLTIP_PREFIX + c.getId(), c.getTooltip());
        }
    }
    
    /**
     * Returns null when nothing is loaded. hasColumns reports the same state as false.
     */
    public CustomJobColumn[] getCustomColumns(){
    	return (customConf!=null ? customConf.getColumns() : null);
    }
}
